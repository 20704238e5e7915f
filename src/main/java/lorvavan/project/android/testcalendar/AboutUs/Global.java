/*
 * Keeps one static context and lazily loads two asset fonts from it, caching each Typeface in a
 * static field so later calls reuse it.
 */
package lorvavan.project.android.testcalendar.AboutUs;

import android.content.Context;
import android.graphics.Typeface;

public class Global {

public Global(){}

    private static Context aContext ;	// context used to load the font assets


    private static Typeface fontSegoeui;
    private static Typeface fontSegoeuib;


    /**
     * Must run before either getter is first called. A later call replaces the context but leaves
     * fonts that are already cached unchanged.
     */
    public static void registerContext(Context context){
        aContext = context;

    }

    public static Typeface getFontSegoeui() {

        if(fontSegoeui == null) {

            fontSegoeui = Typeface.createFromAsset(aContext.getAssets(),  "fonts/SEMI_DRAWER.ttf") ;

        }

        return fontSegoeui;
    }


    public static Typeface fontSegoeuib() {

        if(fontSegoeuib == null) {

            fontSegoeuib = Typeface.createFromAsset(aContext.getAssets(), "fonts/SEMIBOLD.ttf") ;

        }

        return fontSegoeuib;
    }

}

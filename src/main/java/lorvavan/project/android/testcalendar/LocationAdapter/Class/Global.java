/*
 * Holds one application Context and loads four typefaces from the app's assets. Each typeface is
 * created on its first request, cached in a static field, and returned from the cache after that.
 * registerContext must be called before any getter, because every loader reads the stored context;
 * LocationAdapter's constructor does this.
 */
package lorvavan.project.android.testcalendar.LocationAdapter.Class;

import android.content.Context;
import android.graphics.Typeface;

public class Global {
    private static Context aContext;

    /**
     * This replaces any earlier context. Typefaces already cached stay as they are and are not
     * reloaded.
     */
    public static void registerContext(Context context) {
        aContext = context;
    }

    private static Typeface fontSegoeuib = null, fontSegoeui = null, fontSegoeuil = null, iconify_material_font = null;


    public static Typeface SegoeuibFont() {
        if (fontSegoeuib == null) {
            fontSegoeuib = Typeface.createFromAsset(aContext.getAssets(), "fonts/SEMIBOLD.ttf");
        }
        return fontSegoeuib;
    }

    public static Typeface SegoeuiFont() {
        if (fontSegoeui == null) {
            fontSegoeui = Typeface.createFromAsset(aContext.getAssets(), "fonts/SEMI_DRAWER.ttf");
        }
        return fontSegoeui;
    }

    public static Typeface SegoeuilFont() {
        if (fontSegoeuil == null) {
            fontSegoeuil = Typeface.createFromAsset(aContext.getAssets(), "fonts/segoeuil.ttf");
        }
        return fontSegoeuil;
    }

    public static Typeface IconifyMaterialFont() {
        if (iconify_material_font == null) {
            iconify_material_font = Typeface.createFromAsset(aContext.getAssets(), "fonts/android-iconify-material.ttf");
        }
        return (iconify_material_font);
    }
}

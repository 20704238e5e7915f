/*
 * A TextView subclass that passes each of its four constructors straight to TextView and adds no
 * behavior of its own. The public static IRANSansWeb_Bold typeface starts null and is neither read
 * nor set in this class.
 */
package lorvavan.project.android.testcalendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IranSansWebBoldTextView extends TextView {
    public static Typeface IRANSansWeb_Bold = null;

    public IranSansWebBoldTextView(Context context) {
        super(context);
    }

    public IranSansWebBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IranSansWebBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * The four-argument super constructor exists from API 21 onward.
     */
    @TargetApi(21)
    public IranSansWebBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
    }

} // end Class

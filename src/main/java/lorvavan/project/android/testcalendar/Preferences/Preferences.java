/*
 * Writes single values to preferences through one editor shared by all four methods. Each call
 * puts one key and then calls apply, which saves asynchronously and reports no failure.
 */
package lorvavan.project.android.testcalendar.Preferences;

import android.content.SharedPreferences;

import lorvavan.project.android.testcalendar.G;

public class Preferences {

    /**
     * Obtained once, at class initialization, so G.preferences must be set before any method here
     * is first called.
     */
    final static SharedPreferences.Editor editor = G.preferences.edit();

    public static void BooleanEditor(String tag, boolean data) {
        editor.putBoolean(tag, data);
        editor.apply();
    }

    public static void StringEditor(String tag, String data) {
        editor.putString(tag, data);
        editor.apply();
    }

    public static void IntegerEditor(String tag, int data) {
        editor.putInt(tag, data);
        editor.apply();
    }

    public static void LongEditor(String tag, long data) {
        editor.putLong(tag, data);
        editor.apply();
    }
}

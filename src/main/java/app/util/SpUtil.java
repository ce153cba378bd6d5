/*
 * Wraps the typed getters so that a type mismatch gives the default instead of an exception.
 */
package app.util;

import android.content.SharedPreferences;

/** Reads SharedPreferences values, giving the default when a value is missing or of another type. */
public class SpUtil {

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defaultValue) {
        try {
            // SharedPreferences throws ClassCastException when the stored value has another type,
            // e.g. an int read by getBoolean. A null prefs still throws NullPointerException.
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getString(SharedPreferences prefs, String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static int getInt(SharedPreferences prefs, String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}

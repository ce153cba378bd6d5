/*
 * Static access to one private SharedPreferences file, obtained afresh through d.k().e() on every
 * call. Writes use apply, so they return before the data reaches disk.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.d;

/** The game SDK's small settings store (SharedPreferences "ysdk_pref_store"). */
public class PrefStore {

    private static SharedPreferences prefs() {
        return d.k().e().getSharedPreferences("ysdk_pref_store", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        // Reads through getAll, so a value of any stored type comes back as stored. Only a missing
        // key gives the default.
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Long, Integer and Boolean keep their types. Anything else, including Float and null, is
        // stored as text, e.g. 1.5f as "1.5" and null as "null".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}

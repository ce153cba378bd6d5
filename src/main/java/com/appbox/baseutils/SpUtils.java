/*
 * Every method forwards to PrefsUtils, so both classes read and write the same keys.
 */
package com.appbox.baseutils;

/**
 * Another front to the store of {@link PrefsUtils}.
 */
public class SpUtils {

    /**
     * Overloaded on the type of the default: get(key, "") reads a string and get(key, false) reads
     * a boolean. Reading a key as the wrong type makes SharedPreferences throw ClassCastException.
     */
    public static String get(String key, String defValue) {
        return PrefsUtils.getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return PrefsUtils.getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        PrefsUtils.putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefsUtils.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PrefsUtils.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefsUtils.putString(key, value);
    }
}

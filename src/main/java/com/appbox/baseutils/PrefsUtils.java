/*
 * Each call fetches the default preferences through the context held by UnionBiddingLoader, so
 * this class works only after UnionBiddingLoader.init has run.
 */
package com.appbox.baseutils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The base utilities' one preferences store (the application's default preferences), shared by
 * {@link SpUtils}.
 */
public class PrefsUtils {

    /**
     * Package-private, so only classes in this package reach the store directly.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(UnionBiddingLoader.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // that follows sees the new value even before it is saved.
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}

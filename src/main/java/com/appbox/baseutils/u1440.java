package com.appbox.baseutils;

/**
 * Writes a flag to the store of {@link PrefsUtils}.
 */
public class u1440 {

    public static void ࡖ(String key, boolean value) {
        PrefsUtils.prefs().edit().putBoolean(key, value).apply();
    }
}

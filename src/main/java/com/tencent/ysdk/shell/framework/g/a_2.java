/*
 * Typed reads over the strings that b stores; each read returns the caller's default when the key
 * is absent.
 */
package com.tencent.ysdk.shell.framework.g;

import app.storage.Logger2;

import java.util.Map;

/** Reads the server's settings (see {@link b}), with the caller's default for a missing value. */
public class a_2 {

    public static boolean a(String key, boolean defaultValue) {
        String value = b.a().value(key);
        if (value == null) {
            return defaultValue;
        }
        // "true" in any letter case, or "1", gives true; any other text, such as "yes" or "0",
        // gives false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int a(String key, int defaultValue) {
        String value = b.a().value(key);
        try {
            // Trims first, so " 42 " gives 42; "4.2" or "" fails to parse and gives the default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String a(String key, String defaultValue) {
        String value = b.a().value(key);
        return value == null ? defaultValue : value;
    }

    /** Logs every setting. */
    public static void b() {
        // Also logs the _platform and _openid entries that b stores beside the settings.
        for (Map.Entry<String, ?> entry : b.a().all().entrySet()) {
            Logger2.i("YSDK_CONFIG", entry.getKey() + "=" + entry.getValue());
        }
    }
}

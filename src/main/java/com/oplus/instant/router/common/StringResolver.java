/*
 * Two static helpers that each return one of the two given strings unchanged: resolveCurrent
 * always the first, resolveLegacy always the second.
 */
package com.oplus.instant.router.common;

/**
 * Picks the string of a pair that a platform version understands: the current form from 4.1 on,
 * the legacy form before it.
 */
public class StringResolver {
    public static String resolveCurrent(String current, String legacy) {
        return current;
    }

    public static String resolveLegacy(String current, String legacy) {
        return legacy;
    }
}

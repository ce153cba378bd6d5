/*
 * Combines several small helpers: a fixed log text for calls into an unloaded module with four
 * aliases, int and long parsing that never throws, a same-day check, and a conversion of Bundle
 * extras into texts.
 */
package app.util;

import android.os.Bundle;

import java.util.Calendar;
import java.util.HashMap;

/** Texts for the logs and lenient number parsing. */
public class ErrorText {

    /** The log text for an API method called while its module is not loaded. */
    public static String format(String method) {
        // E.g. "login" gives "login failed: the module is not loaded".
        return method + " failed: the module is not loaded";
    }

    public static String message(String method) {
        return format(method);
    }

    public static String describe(String method) {
        return format(method);
    }

    public static String forMethod(String method) {
        return format(method);
    }

    public static String methodError(String method) {
        return format(method);
    }

    /**
     * Surrounding spaces are trimmed, so " 12 " gives 12. Any failure gives the default, e.g. null
     * text, "1.5", or an overflowing "3000000000".
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseOrDefault(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** True when the time (milliseconds) falls on today's date. */
    public static boolean isSameDay(long time) {
        // Compares year and day of year in the default time zone. The year check keeps the same
        // date a year earlier from matching.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The extras of a launch intent as texts. */
    public static HashMap<String, String> toExtInfo(Bundle extras) {
        // Null extras give an empty map. Values become text, and null values become "null".
        HashMap<String, String> info = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                info.put(key, String.valueOf(extras.get(key)));
            }
        }
        return info;
    }
}

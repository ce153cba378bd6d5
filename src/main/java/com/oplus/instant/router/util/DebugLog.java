/*
 * Wraps Android logging behind one process-wide debug switch: errors are always logged, while info
 * and debug messages appear only after enableDebug is called.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class DebugLog {
    /**
     * Starts false, and no shown method sets it back once it is enabled.
     */
    private static boolean debugEnabled = false;

    public static void enableDebug() {
        debugEnabled = true;
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        logThrowable(tag, "", throwable);
    }

    public static void logThrowable(String tag, String hint, Throwable throwable) {
        String msg = null;
        if (throwable == null) {
            msg = "throwable is null";
        } else if (debugEnabled) {
            Log.d(tag, hint + "##Throwable##" + Log.getStackTraceString(throwable));
        } else {
            Log.d(tag, hint + throwable.getMessage());
        }
        logError(tag, hint + msg);
    }
}

// Stand-in for the device-register SDK's logger (outside SDK): writes to logcat.
package com.bytedance.bdinstall;

import android.util.Log;

/**
 * Each call writes to logcat under one tag, regardless of debug.
 */
public class Logger {
    private static final String TAG = "bdinstall";
    public static boolean debug = false;

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable error) {
        Log.w(TAG, error);
    }

    public static void log(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

/*
 * Static wrappers over android.util.Log. The two-argument forms pass force as false, so they log
 * only when AdTool reports debug.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * The ad SDKs' log: written in debug builds, or always when the caller forces it.
 */
public class BLogger {

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            // String.valueOf logs a null message as "null" instead of handing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

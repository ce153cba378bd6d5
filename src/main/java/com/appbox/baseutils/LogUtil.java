/*
 * Thin wrappers over android.util.Log, where String.valueOf turns a null message into the text
 * "null".
 */
package com.appbox.baseutils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

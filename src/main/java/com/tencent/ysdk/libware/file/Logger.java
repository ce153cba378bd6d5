/*
 * Short static logging forms that all delegate to Logger2.
 */
package com.tencent.ysdk.libware.file;

import app.storage.Logger2;

/** The SDK's short log forms; they write through {@link Logger2}. */
public class Logger {
    public static void d(String msg) {
        Logger2.d(msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void e(String msg) {
        // The one-argument error form adds a fixed tag, unlike the one-argument debug form.
        Logger2.e("YSDK", msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}

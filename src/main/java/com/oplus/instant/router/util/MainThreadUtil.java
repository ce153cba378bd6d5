/*
 * Reports whether the calling thread's looper is the main looper.
 */
package com.oplus.instant.router.util;

import android.os.Looper;

public class MainThreadUtil {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

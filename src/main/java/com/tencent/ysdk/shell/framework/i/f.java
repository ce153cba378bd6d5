/*
 * a stamps the start time in a static field that b reads, so overlapping pulls share one start
 * time. If b runs before any a, the figure is measured from 0.
 */
package com.tencent.ysdk.shell.framework.i;

import app.storage.Logger2;

import java.util.HashMap;

/** Logs the config pulls: when one starts, and its answer with the time it took. */
public class f {
    private static long started;

    public static void a() {
        started = System.currentTimeMillis();
        Logger2.i("YSDK_NEW_CONFIG", "config pull start");
    }

    public static void b(HashMap data) {
        Logger2.i("YSDK_NEW_CONFIG", "config pull answer after " + (System.currentTimeMillis() - started) + " ms: " + data);
    }
}

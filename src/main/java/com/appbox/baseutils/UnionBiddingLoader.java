/*
 * getContext returns null until init runs.
 */
package com.appbox.baseutils;

import android.content.Context;

/**
 * Holds the application context for the base utilities; the application sets it first thing.
 */
public class UnionBiddingLoader {
    private static Context context;

    public static void init(Context appContext) {
        // Keeps only the application context, never an activity passed in, so no activity is held
        // for the life of the process.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

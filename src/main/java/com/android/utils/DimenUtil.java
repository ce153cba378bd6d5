/*
 * Converts the display's pixel sizes into density-independent units by dividing by the display
 * density.
 */
package com.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp.
 */
public class DimenUtil {

    /** The whole screen's height in dp, system bars included. */
    public static int getTotalHeightDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The cast truncates: 2340 px at density 2.75 gives 850.9, returned as 850.
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Not rounded: 1080 px at density 3.0 gives 360.0.
        return metrics.widthPixels / metrics.density;
    }
}

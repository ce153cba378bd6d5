/*
 * Reads width and height from the activity's resource DisplayMetrics, fetched afresh on each call
 * rather than cached.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an activity, in pixels.
 */
public class DeviceUtil {

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}

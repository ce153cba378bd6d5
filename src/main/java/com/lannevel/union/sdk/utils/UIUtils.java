/*
 * Every value comes from the context's display metrics, read fresh on each call.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and dp, and dp/pixel conversions.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidthDp(Context context) {
        // Divides pixels by density: 1080 px at density 2.75 gives about 392.7 dp.
        return metrics(context).widthPixels / metrics(context).density;
    }

    /** The screen's height in dp. */
    public static float getHeight(Context context) {
        return metrics(context).heightPixels / metrics(context).density;
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static float px2dip(Context context, int px) {
        return px / metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5, so 23 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }
}

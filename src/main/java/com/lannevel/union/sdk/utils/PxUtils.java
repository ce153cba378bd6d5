/*
 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

/**
 * dp to pixels on the device's screen.
 */
public class PxUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * One null-safe check that callers use before touching an activity's window.
 */
package com.appbox.baseutils;

import android.app.Activity;

public class ActivityUtils {

    /** Whether a dialog can still be shown over the activity: it exists and is neither finishing nor gone. */
    public static boolean isValid(Activity activity) {
        // Short-circuits on null before calling any method on the activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

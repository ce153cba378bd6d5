/*
 * Looks up the running app's own version code through the package manager, giving -1 instead of
 * throwing.
 */
package com.oplus.instant.router.util;

import android.content.Context;

public class VersionUtil {
    /**
     * The version code of the context's package; -1 when it cannot be read.
     */
    public static int readVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            // Any Throwable, including a missing package, ends up here.
            DebugLog.logException("VersionUtil", e);
            return -1;
        }
    }
}

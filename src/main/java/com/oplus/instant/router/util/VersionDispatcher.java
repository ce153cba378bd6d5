/*
 * Chooses between the current and legacy string resolvers by comparing the version read for the
 * context against 40100; a version equal to 40100 takes the current path.
 */
package com.oplus.instant.router.util;

import android.content.Context;

public class VersionDispatcher {
    public static String resolveString(Context context, String first, String second) {
        return VersionUtil.readVersion(context) >= 40100 ? com.oplus.instant.router.common.StringResolver.resolveCurrent(first, second) : com.oplus.instant.router.common.StringResolver.resolveLegacy(first, second);
    }
}

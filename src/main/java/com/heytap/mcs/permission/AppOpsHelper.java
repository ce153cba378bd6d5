package com.heytap.mcs.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * 权限相关的操作API
 * （1）封装的Android中操作权限的方法，以供使用
 */
class AppOpsHelper {
    /**
     * Convenience for note proxy op.
     *
     * @param context   context
     * @param op        op
     * @param proxyName proxyName
     */
    public static final int noteProxyOp(Context context, String op, String proxyName) {
        // getSystemService(Class) and noteProxyOpNoThrow need API 23. Older releases get
        // MODE_IGNORED, which counts as not allowed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, proxyName);
        }
        return AppOpsManager.MODE_IGNORED;
    }

    /**
     * Convert a platform permissions into an app op name. There is only permission-app op messaging
     * on M+.
     *
     * @param permission The platform permission name
     * @return The name of the app op or {@code null} if there is no app op for the permission
     */
    static String permissionToOpName(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns null when the permission has no matching app op.
            return AppOpsManager.permissionToOp(permission);
        } else {
            return null;
        }
    }
}

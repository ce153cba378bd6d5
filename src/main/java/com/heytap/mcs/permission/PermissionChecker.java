package com.heytap.mcs.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

/**
 * 1、首先确保用权限，如果没有授权，则返回权限检测失败
 * 2、如果有授权，则进入通过ops wrap api 判断，如果校验失败，返回权限检测失败，如果通过，则给予权限；
 * 3、暴露给外部使用的方法
 */

public class PermissionChecker {
    /**
     * Convenience method for calling
     * {@link #checkPermissionWithOps(android.content.Context, String, int, int, String)}
     * with the calling pid and uid.
     *
     * @param context         used to access the package manager and appops manager to
     *                        check access
     * @param permission      The permission to check.
     * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED} if the calling
     * pid/uid is allowed that permission,
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED} if it is not,
     * or -2 if the app op is not allowed.
     */
    public static int checkPermission(Context context, String permission) {
        // The package name is used only when the caller is this process; other callers look it up by uid.
        final String packageName = (Binder.getCallingPid() == Process.myPid()) ?
                context.getPackageName() : null;
        return checkPermission(context, permission, Binder.getCallingPid(),
                Binder.getCallingUid(), packageName);
    }

    /**
     * Checks the permission for the given pid/uid and then the matching app op for the package.
     */
    private static int checkPermission(Context context, String permission, int pid, int uid,
                                       String packageName) {
        // Anything other than PERMISSION_DENIED moves on to the app op check.
        final int permissionValue = context.checkPermission(permission, pid, uid);
        if (permissionValue != PackageManager.PERMISSION_DENIED) {
            final String appOp = AppOpsHelper.permissionToOpName(permission);

            // Permissions without an app op, which includes every permission before M, are decided
            // by the runtime check alone.
            if (appOp == null) {
                return PackageManager.PERMISSION_GRANTED;
            }

            if (packageName == null) {
                final String[] packageNames = context.getPackageManager().getPackagesForUid(uid);

                // A shared uid can map to several packages; the first one is used for the op
                // check.
                if (packageNames == null) {
                    return PackageManager.PERMISSION_DENIED; // Package name cannot be null to perform an
                    // AppOp check
                } else if (packageNames.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                } else {
                    packageName = packageNames[0];
                }
            }

            // This is noted as a proxy op, so the check itself is recorded against the package. A
            // denied op returns -2, which callers comparing with PERMISSION_GRANTED treat as
            // refused.
            if (AppOpsHelper.noteProxyOp(context, appOp, packageName)
                    != AppOpsManager.MODE_ALLOWED) {
                // app op not allowed
                return -2;
            }
            return PackageManager.PERMISSION_GRANTED;
        }

        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Convenience method for calling
     * {@link #checkPermission(android.content.Context, String, int, int, String)}
     * with the pid and uid for the current process.
     *
     * @param context         used to access the package manager and appops manager to
     *                        check access
     * @param permission      The permission to check.
     * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED} if the current
     * process is allowed that permission,
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED} if it is not,
     * or -2 if the app op is not allowed.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Always checks this process itself, whatever process is calling in.
        return checkPermission(context, permission, Process.myPid(), Process.myUid(),
                context.getPackageName());
    }
}

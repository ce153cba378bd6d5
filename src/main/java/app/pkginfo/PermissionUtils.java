/*
 * Checks permissions through checkCallingOrSelfPermission, with wrappers for phone state, network
 * state and storage built on the shared hasPermissions check.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {
    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermissions(context, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Returns true only if every named permission is granted. A null or empty array, or any empty
     * name, counts as not granted, and the loop stops at the first failure.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                return false;
            }
            boolean allow = false;
            // Any result other than PERMISSION_GRANTED is a denial.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                allow = true;
            }
            if (!allow) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasNetworkStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        return hasPermissions(context, "android.permission.ACCESS_NETWORK_STATE");
    }

    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        // Storage permissions are only checked on API levels 16 to 28.
        if (Build.VERSION.SDK_INT < 16 || Build.VERSION.SDK_INT >= 29) {
            // Outside that range the permission is reported as held without any check, so for
            // example SDK 29 returns true at once.
            return true;
        }
        return hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}

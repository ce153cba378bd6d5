/*
 * Reads the version name, version code, install state and label of packages through the context's
 * PackageManager, and caches the app's own package name. Each package manager lookup catches its
 * own exceptions and returns a fallback of "", 0 or false.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    private static String cachedPackageName = "";

    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * A missing package or any exception gives an empty string, while a null versionName is passed
     * back as null.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, 0);
            }
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getCachedPackageName(Context context) {
        // An empty or null value counts as not yet loaded, so the name is fetched again until the
        // context returns a non-empty one.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, 0);
            }
            // 0 is also the result for any failure, so a real version code of 0 looks the same as
            // a missing package.
            return packageInfo != null ? packageInfo.versionCode : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAppLabel(Context context) {
        String label = "";
        try {
            // Throwable is caught, so any failure in this chain, including a null applicationInfo,
            // yields the empty label.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Throwable e) {
            return label;
        }
    }
}

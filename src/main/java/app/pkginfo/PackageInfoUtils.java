/*
 * Fetches package info for a named package with no extra flags; a null or empty name, or any
 * exception such as an uninstalled package, gives null.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageInfoUtils {
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        try {
            if (packageName != null) {
                if (!packageName.isEmpty()) {
                    return context.getPackageManager().getPackageInfo(packageName, 0);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

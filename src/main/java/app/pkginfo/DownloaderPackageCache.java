/*
 * Looks up package info for com.tencent.android.qqdownloader and keeps the first successful result
 * in a static field, so later calls skip the package manager.
 */
package app.pkginfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.p.a_2;

public class DownloaderPackageCache {
    private static PackageInfo cachedInfo;

    public static PackageInfo getQqDownloaderPackageInfo() {
        PackageInfo packageInfo = cachedInfo;
        if (packageInfo != null) {
            return packageInfo;
        }
        PackageManager pm = a_2.a(d.k().e());
        try {
            PackageInfo packageInfo2 = pm.getPackageInfo("com.tencent.android.qqdownloader", 0);
            cachedInfo = packageInfo2;
            return packageInfo2;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is not cached, so each later call retries the lookup.
            return null;
        }
    }
}

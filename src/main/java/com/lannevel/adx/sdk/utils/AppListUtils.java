/*
 * An eagerly created singleton whose one method copies each installed package's name into a new
 * list.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device that the app can see.
 */
public class AppListUtils {
    private static final AppListUtils INSTANCE = new AppListUtils();

    public static AppListUtils getInstance() {
        return INSTANCE;
    }

    public List<String> listInstalledPackages(Context context) {
        List<String> packages = new ArrayList<>();
        // Flag 0 asks for no extra package details; only packageName is kept, in the order the
        // manager returns.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}

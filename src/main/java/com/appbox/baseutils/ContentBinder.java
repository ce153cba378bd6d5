/*
 * Looks up this package's own application info with its meta-data and returns the channel entry as
 * text. It returns an empty string when the package or the meta-data is missing.
 */
package com.appbox.baseutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the install channel from the application's "channel" meta-data.
 */
public class ContentBinder {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Any value type becomes its text, so an integer 100 gives "100". If meta-data
                // exists but has no channel key, the result is the text "null", not "".
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("getChannel " + e.getMessage());
        }
        return "";
    }
}

/*
 * Static getters for app and device values. The package name and label come from the given
 * Context. The device id and OAID come from the AdTool singleton, and the Android id and MAC come
 * from its custom controller. Each call reads AdTool afresh, so a value always matches what AdTool
 * holds at that moment.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;

/**
 * The app and device values the ad SDKs hand to the ad networks, as the app gave them to AdTool.
 */
public class GlobalConfig {

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel gives a CharSequence, which String.valueOf turns into a plain
        // String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getDeviceId(Context context) {
        // The Context argument is not used; the id is the one the app passed to AdTool.
        return AdTool.getAdTool().getDeviceId();
    }

    public static String getOAID() {
        return AdTool.getAdTool().getOaid();
    }

    /** The app does not read the IMEI (the platform no longer lets apps read it). */
    public static String getImei() {
        return "";
    }

    public static String getAndroidId() {
        UnionCustomController controller = AdTool.getAdTool().getCustomController();
        // Without a custom controller this gives an empty string, not null; the same rule holds
        // for the MAC below.
        return controller == null ? "" : controller.getDevAndroidId();
    }

    public static String getMac() {
        UnionCustomController controller = AdTool.getAdTool().getCustomController();
        return controller == null ? "" : controller.getDevMacAddress();
    }
}

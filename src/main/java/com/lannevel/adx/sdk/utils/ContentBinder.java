/*
 * Builds the JSON description from Build fields, display metrics, the package version and the ids
 * held by AdTool and GlobalConfig. getInfo is just the string form of info, and a fresh object is
 * built on every call, so values read at call time are current.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app description that the app's servers receive with a config or ad request.
 */
public class ContentBinder {

    public static String getInfo(Context context) {
        return info(context).toString();
    }

    /** The same description as a JSON object. */
    public static JSONObject info(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // In org.json, put with a null value removes the key, so a null oaid, channel, version
            // name or id leaves that key out rather than sending null.
            info.put("package_name", context.getPackageName())
                    .put("app_version", versionName(context))
                    .put("os", "android")
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("screen_width", metrics.widthPixels)
                    .put("screen_height", metrics.heightPixels)
                    .put("device_id", AdTool.getAdTool().getDeviceId())
                    .put("oaid", GlobalConfig.getOAID())
                    .put("android_id", GlobalConfig.getAndroidId())
                    .put("mac", GlobalConfig.getMac())
                    .put("channel", AdTool.getAdTool().getChannel());
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, which these literal keys and
            // int sizes cannot produce, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return info;
    }

    private static String versionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package the manager cannot find gives an empty version string.
            return "";
        }
    }
}

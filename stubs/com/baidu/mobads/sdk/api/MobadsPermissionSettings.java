// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.MobadsPermissionSettings: the SDK's permission switches.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    /**
     * Empty here, unlike the SDK, which applies these switches.
     */
    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }

    public static void setPermissionDeviceInfo(boolean allow) {
    }
}

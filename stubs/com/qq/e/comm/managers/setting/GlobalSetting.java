// Stand-in for the ad network SDK class com.qq.e.comm.managers.setting.GlobalSetting: the SDK-wide privacy switches.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }
}

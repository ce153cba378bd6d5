// Stand-in for the ad network SDK class com.qq.e.comm.managers.setting.GlobalSetting: the SDK-wide privacy switches (recorded in standin.AdNetworks).
package com.qq.e.comm.managers.setting;

import java.util.Map;
import java.util.TreeMap;
import standin.AdNetworks;

public class GlobalSetting {

    /**
     * The switch is ignored here, while the SDK uses it to allow or stop reading installed apps.
     */
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        AdNetworks.record("gdt", "privacy " + new TreeMap<>(info));
    }
}

// Stand-in for the ad network SDK class com.huawei.hms.ads.HwAds: the SDK start.
package com.huawei.hms.ads;

import android.content.Context;
import standin.AdNetworks;

public class HwAds {

    public static void init(Context context) {
        // Only records the call; nothing is started, unlike the SDK.
        AdNetworks.record("hw", "init");
    }
}

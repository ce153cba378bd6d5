// Stand-in for the ad network SDK class com.qq.e.comm.managers.GDTAdSdk: the SDK start.
package com.qq.e.comm.managers;

import android.content.Context;
import standin.AdNetworks;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
        // This only records the call; the SDK's init starts the SDK itself.
        AdNetworks.record("gdt", "init " + appId);
    }
}

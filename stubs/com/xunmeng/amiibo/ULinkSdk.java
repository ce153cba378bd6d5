// Stand-in for the ad network SDK class com.xunmeng.amiibo.ULinkSdk: the SDK start.
package com.xunmeng.amiibo;

import android.app.Application;
import standin.AdNetworks;

public class ULinkSdk {

    public static void init(Application application, String appId, String secretKey, boolean debug) {
        AdNetworks.record("pdd", "init " + appId);
    }
}

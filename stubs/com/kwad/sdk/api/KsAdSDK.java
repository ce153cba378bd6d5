// Stand-in for the ad network SDK class com.kwad.sdk.api.KsAdSDK: the SDK entry: start and the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import standin.AdNetworks;

public class KsAdSDK {
    private static KsLoadManager loadManager;

    /**
     * Always returns true here, while the SDK can report a failed start.
     */
    public static boolean init(Context context, SdkConfig config) {
        AdNetworks.record("ks", "init " + config.getAppId());
        loadManager = new KsLoadManager();
        return true;
    }

    /** Null until the SDK was started. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}

// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTAdSdk: the SDK entry: start (answers at once on the main looper) and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import standin.AdNetworks;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        AdNetworks.record("tt", "init " + config.getAppId());
        // This stub always reports success and never calls fail. The SDK can report a failed
        // start.
        AdNetworks.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

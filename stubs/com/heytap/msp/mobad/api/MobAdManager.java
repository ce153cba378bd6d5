// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.MobAdManager: the SDK entry: start (answers on the main looper).
package com.heytap.msp.mobad.api;

import android.content.Context;
import com.heytap.msp.mobad.api.listener.IInitListener;
import standin.AdNetworks;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        AdNetworks.record("op", "init " + appId);
        // This stub always reports success. The SDK can report a failed start.
        AdNetworks.post(listener::onSuccess);
    }
}

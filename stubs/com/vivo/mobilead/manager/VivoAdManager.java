// Stand-in for the ad network SDK class com.vivo.mobilead.manager.VivoAdManager: the SDK entry: start (answers on the main looper).
package com.vivo.mobilead.manager;

import android.app.Application;
import com.vivo.mobilead.model.VAdConfig;
import standin.AdNetworks;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, final VInitCallback callback) {
        AdNetworks.record("vv", "init " + config.getMediaId());
        // This always answers success, while the SDK can call failed instead.
        AdNetworks.post(callback::suceess);
    }
}

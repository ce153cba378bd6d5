// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.BDAdConfig: the SDK start settings; init starts the SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import standin.AdNetworks;

public class BDAdConfig {
    private String appSid;

    /**
     * Only records the app id, unlike the SDK, which starts itself here.
     */
    public void init() {
        AdNetworks.record("ssp", "init " + appSid);
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appSid) {
            config.appSid = appSid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}

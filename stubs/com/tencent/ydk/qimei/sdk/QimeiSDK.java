// Stand-in for the device-id SDK: one instance per app key, holding what it was told; after
// init it answers ids computed from the Android id and model (see Qimei).
package com.tencent.ydk.qimei.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QimeiSDK {
    private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();

    private final Strategy strategy = new Strategy();
    private String appVersion = "";
    private boolean inited;

    public static synchronized QimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK();
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public QimeiSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public void init(Context context) {
        inited = true;
    }

    /** The ids once init ran, else null. */
    public Qimei getQimei() {
        return inited ? Qimei.of(strategy.androidId, strategy.buildModel) : null;
    }

    /** What the SDK may collect by itself, and the values it is given instead. */
    public static class Strategy {
        private String androidId = "";
        private String buildModel = "";

        /**
         * Every enable switch is ignored here, while the Qimei SDK uses each one to allow or
         * forbid collecting that value itself.
         */
        public Strategy enableOAID(boolean enable) {
            return this;
        }

        public Strategy enableIMEI(boolean enable) {
            return this;
        }

        public Strategy enableIMSI(boolean enable) {
            return this;
        }

        public Strategy enableAndroidId(boolean enable) {
            return this;
        }

        public Strategy enableMAC(boolean enable) {
            return this;
        }

        public Strategy enableCid(boolean enable) {
            return this;
        }

        public Strategy enableProcessInfo(boolean enable) {
            return this;
        }

        public Strategy enableBuildModel(boolean enable) {
            return this;
        }

        public Strategy setAndroidId(String androidId) {
            this.androidId = androidId == null ? "" : androidId;
            return this;
        }

        public Strategy setBuildModel(String buildModel) {
            this.buildModel = buildModel == null ? "" : buildModel;
            return this;
        }
    }
}

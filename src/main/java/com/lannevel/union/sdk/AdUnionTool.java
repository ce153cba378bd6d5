package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDropManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union ad SDK's front. The app builds it with its values and starts it (initialize): that
 * starts the ad exchange SDK, fetches the ad config and answers with the config's answer slot
 * ids; then the manager (getAdManager) loads, caches and serves the ads.
 */
public class AdUnionTool {
    private static final String SDK_VERSION_NAME = "1.0.0";
    private static AdUnionTool adTool = new AdUnionTool();

    private Context context;
    private boolean debug;
    private String oaid;
    private String channel;
    private String deviceId;
    private String baseUrl;
    private UnionCustomController customController;
    private final Map<String, String> appKeys = new HashMap<>();

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Starts the SDK with the built tool, then fetches the ad config: the listener gets the
     * config's answer slot ids, or onFailed. With a config, the slots the config buffers start
     * loading.
     */
    public static void initialize(AdUnionTool tool, final UnionConfigBackListener listener) {
        adTool = tool;
        AdTool.getAdTool().init(tool.context, tool.debug, tool.baseUrl, tool.deviceId, tool.oaid,
                tool.channel, tool.customController);
        if (tool.context.getApplicationContext() instanceof Application) {
            ((Application) tool.context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        }
        AdDropManager.loadDropCounts();
        AdTool.getAdTool().getAdxManager().uploadConfig(new ConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                if (listener != null) {
                    listener.onSuccess(sidN, sidF);
                }
                List<Long> buffered = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                if (buffered != null && !buffered.isEmpty()) {
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, buffered, true);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public AdCacheStore getAdManager() {
        return AdCacheStore.getInstance();
    }

    public Context getContext() {
        return context != null ? context : AdTool.getAdTool().getContext();
    }

    /** The app id (key) of one network: the app's own, else the ad config's. */
    public String getAppId(String source) {
        String appId = appKeys.get(source);
        if (appId == null) {
            Map<String, String> configIds = AdTool.getAdTool().getAdxManager().getAppIds();
            appId = configIds != null ? configIds.get(source) : null;
        }
        return appId;
    }

    public static class Builder {
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context.getApplicationContext();
            return this;
        }

        public Builder setAppKey(String source, String appKey) {
            tool.appKeys.put(source, appKey);
            return this;
        }

        public Builder setOaid(String oaid) {
            tool.oaid = oaid;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            tool.customController = controller;
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}

/*
 * Keeps one static current tool, which starts as an empty instance and is replaced by initialize
 * with the built one. Startup order in initialize matters: AdTool gets the app values first, then
 * the install receiver and stored drop counts are set up, and only after the config arrives do the
 * networks start and the buffered slots preload. App ids come from the keys set on the builder
 * and, failing that, from the config.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDropManager;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.HuaweiRewardAdManager;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union ad SDK's front. The app builds it with its values and starts it (initialize): that
 * starts the ad exchange SDK, fetches the ad config, starts the ad networks and answers with the
 * config's answer slot ids; then the manager (getAdManager) loads, caches and serves the ads.
 */
public class AdUnionTool {
    private static final String SDK_VERSION_NAME = "1.0.0";
    /**
     * Until initialize runs, getAdTool returns an empty tool whose fields are null or false.
     */
    private static AdUnionTool adTool = new AdUnionTool();

    private Context context;
    private boolean debug;
    private String oaid;
    private String channel;
    private String deviceId;
    private String baseUrl;
    private UnionCustomController customController;
    /**
     * Maps a network key to the app's key for it; setting the same network twice keeps the later
     * key.
     */
    private final Map<String, String> appKeys = new HashMap<>();

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Starts the SDK with the built tool, then fetches the ad config: the listener gets the
     * config's answer slot ids, or onFailed. With a config, each ad network starts (once) and the
     * slots the config buffers start loading. An installed app is reported to the network whose
     * download ad was clicked.
     */
    public static void initialize(AdUnionTool tool, final UnionConfigBackListener listener) {
        // Set first, so getAdTool returns the built tool to any code that runs during the steps
        // below.
        adTool = tool;
        // tool.context is dereferenced a few steps below, so Builder.setContext must be called
        // before initialize, or registerReceiver throws.
        AdTool.getAdTool().init(tool.context, tool.debug, tool.baseUrl, tool.deviceId, tool.oaid,
                tool.channel, tool.customController);
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so without this data scheme the
        // filter would match none of them.
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installs.addDataScheme("package");
        tool.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The installed package name is the URI's scheme-specific part; an intent without
                // a URI passes null on.
                String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                // The first network's reportInstall tells whether it took the package; only an
                // install it did not take goes to the second reporter.
                if (!GdtAdHelper.reportInstall(packageName)) {
                    BaiduSspAds.reportInstalled(packageName);
                }
            }
        }, installs);
        AdDropManager.loadDropCounts();
        AdTool.getAdTool().getAdxManager().uploadConfig(new ConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                // Networks start before the listener runs, so ads the app requests from onSuccess
                // find them already started.
                initNetworks(tool);
                if (listener != null) {
                    listener.onSuccess(sidN, sidF);
                }
                List<Long> buffered = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                // Preloading runs only when the config lists buffered slots, and only after the
                // listener has been told.
                if (buffered != null && !buffered.isEmpty()) {
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, buffered, true);
                }
            }

            @Override
            public void onFailed() {
                // On failure no network starts and nothing preloads; only the listener hears of
                // it, and with a null listener the failure goes unreported.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Starts each ad network whose app id is known (the app's key, else the config's); the
     * networks read the config's privacy switch (isForbidPerm) and start only once.
     */
    private static void initNetworks(AdUnionTool tool) {
        // getContext falls back to AdTool's context when the builder was given none.
        Context context = tool.getContext();
        // Each key ("gdt", "tt", "ks", "ssp", "vv", "op", "hw", "pdd") goes through getAppId and
        // gives null when neither the app nor the config knows it.
        GdtAdHelper.initSdk(context, tool.getAppId("gdt"));
        PangleAdapter.init(context, tool.getAppId("tt"), tool.debug, tool.customController);
        KsAdHelper.init(context, tool.getAppId("ks"), tool.debug);
        BaiduSspAds.initSdk(context, tool.getAppId("ssp"));
        // This network's init takes an Application, so it is skipped for any other Context; the
        // context from Builder.setContext is the application context.
        if (context instanceof Application) {
            VivoAdAdapter.initVivoSdk((Application) context, tool.getAppId("vv"), tool.debug);
        }
        OppoRewardVideoUtil.init2(context, tool.getAppId("op"), tool.debug);
        HuaweiRewardAdManager.initSdk(context, tool.getAppId("hw"));
        PddRewardAdManager.initSdk(context, tool.getAppId("pdd"), tool.debug);
    }

    public AdCacheStore getAdManager() {
        return AdCacheStore.getInstance();
    }

    public Context getContext() {
        // A tool built without setContext answers with AdTool's context.
        return context != null ? context : AdTool.getAdTool().getContext();
    }

    /** The app id (key) of one network: the app's own, else the ad config's. */
    public String getAppId(String source) {
        // A key set to null on the builder counts as missing, so the config's id is used instead.
        String appId = appKeys.get(source);
        if (appId == null) {
            Map<String, String> configIds = AdTool.getAdTool().getAdxManager().getAppIds();
            // With no config map from AdTool, the result is null.
            appId = configIds != null ? configIds.get(source) : null;
        }
        return appId;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build returns it without copying, so
         * setters called after build still change the built tool.
         */
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            // Only the application context is kept, so a passed Activity is not retained; a null
            // argument throws here.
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

/*
 * Holds the test helpers that every union SDK test starts through. start calls fresh and then
 * AdUnionTool.initialize, and blocks until the config listener has answered once. fresh records
 * how many report events already exist in firstEvent, so events returns only those sent since
 * then. loadedInOrder and notices read AdNetworks' event log, which fresh resets.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDropManager;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.g.is.AppReportEngine;
import com.weltaria.xyfdc.Waits;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdNetworks;
import standin.AdxRoutes;
import standin.StandInServer;

/** Starts the union SDK as the app does, on the ad server stand-in, with a given ad config. */
public final class UnionTests {
    /**
     * This is an index into AppReportEngine's event list taken at the last fresh; events slices
     * from it.
     */
    private static int firstEvent;

    private UnionTests() {
    }

    /** Clears what earlier tests left in the SDK's static caches, then starts it with the config. */
    public static List<String> start(String config) {
        fresh(config);
        // The listener may answer on another thread. start returns as soon as the first answer is
        // in, so the list holds one entry.
        final List<String> answers = new ArrayList<>();
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setAppKey("tt", "tt-app").setAppKey("gdt", "gdt-app").setAppKey("ks", "ks-app")
                .setAppKey("ssp", "ssp-app").setAppKey("vv", "vv-app").setAppKey("op", "op-app")
                .setAppKey("hw", "hw-app").setAppKey("pdd", "pdd-app&pdd-key")
                .setDeviceId("device-1")
                .setBaseUrl("weltaria.example")
                .build(), new UnionConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                answers.add("config " + sidN + " " + sidF);
            }

            @Override
            public void onFailed() {
                answers.add("config failed");
            }
        });
        Waits.until("the ad config", () -> !answers.isEmpty());
        return answers;
    }

    /**
     * As in a new process: the SDK's static caches are empty and the networks fresh; the exchange,
     * in dev mode (plain http, the server stand-in), will answer with the config.
     */
    public static void fresh(String config) {
        // Every static cache the SDK keeps has to be listed here. A cache left out would carry ads
        // or counts from one test into the next.
        for (Map<?, ?> cache : new Map[]{AdCacheStore.wfSoLists, AdCacheStore.highPriceWfMap, AdCacheStore.rtyAds,
                AdCacheStore.biddingAds, AdCacheStore.highAds, AdCacheStore.otherAds, AdCacheStore.waterfallAds,
                AdCacheStore.loadingFlags, AdCacheStore.retryingFlags, AdCacheStore.retryCounts, AdCacheStore.successCounts,
                AdCacheStore.rewardCache, AdCacheStore.fullScreenCache, AdCacheStore.biddingCache, AdCacheStore.newBiddingCache,
                AdCacheStore.interBiddingCache, AdCacheStore.pendingCache, AdCacheStore.feedCache, AdCacheStore.slotCache,
                AdCacheStore.feedBiddingCache, AdCacheStore.slotIdCache, AdCacheStore.drawCache, BannerPreloader.biddingCache,
                BannerPreloader.waterfallCache, AdDropManager.dropCounts, AdDropManager.replaceUnitIds, AdDropManager.replaceIndexes}) {
            cache.clear();
        }
        AdCacheStore.vivoMultiStageCache.clear();
        AdNetworks.reset();
        firstEvent = AppReportEngine.getAppReportEngine().getEvents().size();
        StandInServer.start();
        AdxRoutes.setFill(true);
        AdxRoutes.setAdStatus(200);
        AdxRoutes.setCpm("100");
        AdxRoutes.setConfig(config);
        AdTool.getAdTool().getAdxManager().setDevMode(true);
    }

    /** The ad networks forget that they were started (their loaders' start flags), as in a new process. */
    public static void forgetNetworkStarts() throws ReflectiveOperationException {
        // Each pair names a loader class in the loader package and its static start flag. Renaming
        // either makes Class.forName or getDeclaredField throw, which fails the test.
        String[][] flags = {{"GdtAdHelper", "sdkInitialized"}, {"PangleAdapter", "sdkReady"}, {"KsAdHelper", "initialized"},
                {"BaiduSspAds", "sdkInitialized"}, {"VivoAdAdapter", "initialized"}, {"OppoRewardVideoUtil", "sdkInitialized"},
                {"HuaweiRewardAdManager", "sdkInitialized"}, {"PddRewardAdManager", "sdkInitialized"}};
        for (String[] flag : flags) {
            Field field = Class.forName("com.lannevel.union.sdk.loader." + flag[0]).getDeclaredField(flag[1]);
            field.setAccessible(true);
            // The null target works only because these fields are static.
            field.setBoolean(null, false);
        }
    }

    /** A tt reward video as the tt loader hands it on: its holder and AdInfo. */
    public static BiddingRewardVideoHolder ttReward(long slotId, String cpm, long validTime) {
        // The cpm and validTime are set on the AdInfo after it is created. The holder wraps a
        // second, separate TTRewardVideoAd.
        AdInfo info = AdInfo.createReward(slotId, "tt-" + cpm, new TTRewardVideoAd());
        info.cpm = cpm;
        info.validTime = validTime;
        return new BiddingRewardVideoHolder(new TTRewardVideoAd(), info);
    }

    /**
     * Whether the networks were asked for ads in this order since the start; other loads (such
     * as those an earlier test left running) may come between.
     */
    public static boolean loadedInOrder(String... networks) {
        // This is a greedy subsequence match. Events [ks load, gdt load, vv load] match ("ks",
        // "vv"): next advances on ks, skips gdt and advances on vv to reach 2.
        int next = 0;
        for (String event : AdNetworks.events()) {
            if (next < networks.length && event.equals(networks[next] + " load")) {
                next++;
            }
        }
        return next == networks.length;
    }

    /** The bidding notices (wins and losses) the networks heard. */
    public static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (String event : AdNetworks.events()) {
            // A notice is recognised only by " win " or " loss " inside the event text.
            if (event.contains(" win ") || event.contains(" loss ")) {
                notices.add(event);
            }
        }
        return notices;
    }

    /** The names of the report events sent since the start. */
    public static List<String> events() {
        List<String> names = new ArrayList<>();
        List<AppReportEngine.Event> events = AppReportEngine.getAppReportEngine().getEvents();
        for (AppReportEngine.Event event : events.subList(firstEvent, events.size())) {
            names.add(event.name);
        }
        return names;
    }
}

/*
 * Wraps the Baidu mobads SDK for the union ad layer. It initializes the SDK once, loads splash,
 * reward video, interstitial, full-screen video and feed ads, and sends bidding win and loss
 * results back to the SDK. Each load method wraps the SDK ad in a union holder and turns SDK
 * callbacks into union listener calls and AdReporter events. Once the ad is ready it builds an
 * AdInfo with price and waterfall fields from the UnionAdSlot. On a load failure each method asks
 * the WaterfallLoader for the next network, or calls the caller's onError when none is left. All
 * calls share static state: the init flag and app sid, the dsp code and ecpm last taken from a
 * cached ad, and the ads waiting for an app install.
 */
package com.lannevel.union.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingReporter;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.FullScreenAdHolder;
import com.lannevel.union.sdk.feed.InteractionAdImpl;
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.feed.UnionFeedAdImpl;
import com.lannevel.union.sdk.security.AdExposureTracker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.backup.WaterfallLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every member is static and there is no instance state, so all callers share one init flag, one
 * pair of dsp values and one install map.
 */
public final class BaiduSspAds {
    /**
     * Set to the appId only after SDK init succeeds on the background thread; loadRewardVideoAd
     * reads it when it builds the ad's extra info.
     */
    private static String appSid;
    /**
     * Becomes true only after bdAdConfig.init() returns normally. A failed init leaves it false,
     * so a later initSdk call tries again. Reward and full-screen loads fail at once while it is
     * false.
     */
    private static boolean sdkInitialized;
    /**
     * Sent to the SDK as custom extra "A" on reward loads. It starts empty, which keeps "A" and
     * "B" out of requests until reportDspEcpm has run; after that it keeps its last value for
     * every later request.
     */
    public static String dspCode = "";
    /**
     * The cached ad's cpm in hundredths as an integer string, sent as custom extra "B" only
     * together with dspCode.
     */
    public static String reportEcpm = "";
    /**
     * Maps a package name to the AdInfo of a clicked ad that won bidding. addInstallWatch creates
     * the map on first use, and reportInstalled removes one entry at a time.
     */
    private static WeakHashMap<String, AdInfo> pendingInstallAds;

    /**
     * Applies the privacy permission settings on every call with a non-empty appId, even after
     * init, so the current forbid flag reaches the SDK each time. Storage permission is always
     * granted, and the other four follow the inverse of isForbidPerm. Any exception in this block
     * is swallowed, so init still goes ahead.
     */
    public static void initSdk(final Context context, final String appId) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean permission = !isForbid;
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(permission);
                MobadsPermissionSettings.setPermissionLocation(permission);
                MobadsPermissionSettings.setPermissionAppList(permission);
                MobadsPermissionSettings.setPermissionDeviceInfo(permission);
                Log.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception ignored) {
        }
        // These guards run after the permission block, so a repeated call still updates
        // permissions but starts no second init thread.
        if (sdkInitialized) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Log.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
        // SDK init runs on its own thread named "baiduInitThread", and initSdk returns before it
        // ends. Loads issued right after this call can still find sdkInitialized false.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String errorMessage = "";
                try {
                    BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                            .setAppName(GlobalConfig.getAppName(context))
                            .setAppsid(appId)
                            .setDialogParams(new BDDialogParams.Builder()
                                    .setDlDialogType(1)
                                    .setDlDialogAnimStyle(0)
                                    .build())
                            .build(context);
                    // sdkInitialized and appSid are set only if init() returns normally. An
                    // exception skips them and sends an init report with status 0 instead of 1.
                    bdAdConfig.init();
                    sdkInitialized = true;
                    appSid = appId;
                    AdReporter.reportInit("ssp", 1, "");
                    BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                    Log.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                } catch (Exception e) {
                    // errorMessage is always empty at this point, so an exception with no message
                    // is reported with an empty string.
                    AdReporter.reportInit("ssp", 0, e.getMessage() != null ? e.getMessage() : errorMessage);
                    BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                    e.printStackTrace();
                }
            }
        }, "baiduInitThread").start();
    }

    /**
     * Loads one splash ad for the current non-ad activity and passes the timeout in the request
     * extras. The caller's onLoad fires only from onAdCacheSuccess, after the SDK has cached the
     * creative; onADLoaded only logs. When isBuff is true, SDK load failures are not sent to
     * AdReporter, but the waterfall still advances or onError(1, ...) still fires.
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final long timeout, final boolean isBuff) {
        // A null slot fails at once with code 60001. No SDK call is made and the waterfall is not
        // advanced.
        if (unionAdSlot == null) {
            if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        // Any exception while building the request moves on to the next waterfall network, or
        // reaches the caller as onError.
        try {
            // The request is reported before any SDK object is built, so a later failure in this
            // try still follows a request report.
            AdReporter.reportRequest(unionAdSlot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + unionAdSlot.getUnitId() + " timeout=" + timeout);
            // SplashAdImpl holds both the SDK SplashAd, which is set below before load(), and the
            // AdInfo, which every callback reads through it.
            final UnionSplashAd splashAd = new SplashAdImpl("ssp");
            SplashInteractionListener bdSplashInteractionListener = new SplashInteractionListener() {
                // Makes the bidding click report and the install listener fire once per splash.
                // The plain click report still goes out on every click.
                private boolean isClick;

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportClick(splashAd.getAdInfo());
                    // The AdInfo stays null until onAdCacheSuccess, so a click before that sends
                    // only the plain click report.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().biddingWin && !isClick) {
                        AdReporter.reportBiddingClick(splashAd.getAdInfo());
                        GdtAdHelper.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdReporter.reportSplashDismissed(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    if (!isBuff) {
                        AdReporter.reportLoadError(unionAdSlot, "ssp", message);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + message, true);
                    // The waterfall gets precedence: the caller's onError fires only when no
                    // loader exists or the loader is exhausted.
                    if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                        waterfallLoader.loadNextSdk("ssp");
                    } else if (unionSplashAdListener != null) {
                        unionSplashAdListener.onError(1, "请求ssp开屏广告失败 " + message);
                    }
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportShow(splashAd.getAdInfo());
                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // The AdInfo is built from the SDK splash ad stored on splashAd. It exists
                    // because setBdSplashAd runs before load().
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), splashAd.getBdSplashAd());
                    adInfo.requestTag = requestTag;
                    try {
                        // When wf_switch is "2", which the success log labels bidding, the price
                        // comes from the ad's own ECPM level; otherwise the slot's configured cpm
                        // is used. The level is in hundredths: "1234" gives ecpm 1234 and cpm
                        // "12.34". The replace turns the comma that String.format writes under
                        // some default locales back into a dot.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel())) / 100.0f)}).replace(",", ".");
                            adInfo.ecpmLevel = splashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    // If parsing fails, the price fields keep what AdInfo.create gave them. For
                    // example, a level of "12.5" fails Integer.parseInt first, so neither cpm nor
                    // ecpmLevel is set.
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.unitId = unionAdSlot.getUnitId();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    // fetchDuration runs from the slot's start fetch time to now. It is reset to 0
                    // right after reportAdLoaded, so only that load report carries it.
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    splashAd.setAdInfo(adInfo);
                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (unionSplashAdListener != null) {
                        // onLoad comes after setAdInfo, so the splash the caller receives already
                        // carries its AdInfo.
                        unionSplashAdListener.onLoad(splashAd);
                    }
                    BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" + adInfo.cpm : "请求SSP开屏广告成功 cpm=" + adInfo.cpm);
                }
            };
            RequestParameters.Builder extras = new RequestParameters.Builder();
            // The timeout goes to the SDK as a string extra; the other two extras are fixed "true"
            // flags.
            extras.addExtra("timeout", String.valueOf(timeout));
            extras.addExtra("displayDownloadInfo", "true");
            extras.addExtra("use_dialog_frame", "true");
            // The SDK gets the size in dp. The width is read in dp directly, while the height is
            // read in pixels and converted with px2dip; both are then truncated to int.
            float screenWidthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float px2dip = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
            extras.setWidth((int) screenWidthDp);
            extras.setHeight((int) px2dip);
            // The ad is bound to the current non-ad activity. setBdSplashAd must come before
            // load() because onAdCacheSuccess reads it back.
            SplashAd splashAd2 = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), extras.build(), bdSplashInteractionListener);
            splashAd.setBdSplashAd(splashAd2);
            splashAd2.load();
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + e.getMessage(), true);
            if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                waterfallLoader.loadNextSdk("ssp");
            } else if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }
    }

    /**
     * Loads one reward video ad and hands a BiddingRewardVideoHolder to the caller. It needs both
     * a slot and a finished SDK init; otherwise it fails at once with 60001. On success the
     * waterfall is released, and on failure it advances. Closing the ad triggers a preload of the
     * next video for the same slot or its fallback.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        // Reward loads always ask the slot for exactly one ad.
        unionAdSlot.setAdCount(1);
        // a buffered request is skipped when this unit already has a cached ad
        if (!isBuff || !AdCacheHelper.hasCacheForUnit(unionAdSlot.getUnitId())) {
            BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + unionAdSlot.getUnitId());
            try {
                // The request report carries isBuff, so buffered and normal requests can be told
                // apart.
                AdReporter.reportRequest(unionAdSlot, "ssp", isBuff);
                // The holder is created before the listener so the callbacks can read baiduAd and
                // the AdInfo from it. baiduAd is assigned further down, before load().
                final BiddingRewardVideoHolder biddingRewardVideoHolder = new BiddingRewardVideoHolder("ssp");
                RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
                    // Set in onAdShow and used in onAdClose to compute the play duration; it stays
                    // 0 if no show callback arrived.
                    private long showTime = 0;

                    @Override
                    public void onAdLoaded() {
                        Log.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), biddingRewardVideoHolder.baiduAd);
                        adInfo.requestTag = requestTag;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        try {
                            String cpm;
                            // This uses the same price rule as splash: with wf_switch "2", the
                            // ECPM level "850" gives ecpm 850 and cpm "8.50"; otherwise cpm is the
                            // slot's. A parse failure is swallowed and leaves cpm unset.
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = Integer.parseInt(biddingRewardVideoHolder.baiduAd.getECPMLevel());
                                adInfo.ecpmLevel = biddingRewardVideoHolder.baiduAd.getECPMLevel();
                                cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) Float.parseFloat(biddingRewardVideoHolder.baiduAd.getECPMLevel())) / 100.0f)}).replace(",", ".");
                            } else {
                                cpm = unionAdSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        // As with splash, the fetch time is attached only for the loaded report
                        // and then cleared.
                        adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        adInfo.reqCount = unionAdSlot.getReq_count();
                        adInfo.rtyCn = unionAdSlot.getRty_cn();
                        adInfo.isForce = unionAdSlot.isIs_force();
                        biddingRewardVideoHolder.setAdInfo(adInfo);
                        AdReporter.reportAdLoaded(adInfo);
                        adInfo.fetchDuration = 0;
                        // Only non-buffered loads send the cache store report; both kinds report
                        // the load itself.
                        if (!isBuff) {
                            AdReporter.reportCacheStore(adInfo);
                        }
                        if (unionRewardVideoAdListener != null) {
                            unionRewardVideoAdListener.onLoad(biddingRewardVideoHolder);
                        }
                        BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !isBuff);
                        // The waterfall is released only after the caller has received the ad
                        // through onLoad.
                        if (waterfallLoader != null) {
                            waterfallLoader.release();
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }

                    @Override
                    public void onAdShow() {
                        AdReporter.reportShow(biddingRewardVideoHolder.getAdInfo());
                        // Marks the start of playback for the duration reported on close.
                        showTime = System.currentTimeMillis();
                        if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                            biddingRewardVideoHolder.getAdInteractionListener().onAdShow();
                        }
                        if (biddingRewardVideoHolder.getAdInfo() != null) {
                            // Exposure tracking is set up with the ad's package name. It is
                            // skipped while the AdInfo is still null.
                            AdExposureTracker.setup(biddingRewardVideoHolder.getAdInfo().packageName);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        // The try swallows any exception from the caller's listener or the
                        // reports, so none reaches the SDK callback.
                        try {
                            if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                                biddingRewardVideoHolder.getAdInteractionListener().onAdVideoBarClick();
                            }
                            AdReporter.reportClick(biddingRewardVideoHolder.getAdInfo());
                            // Only a bidding winner is added to this class's install watch and
                            // gets a bidding click report. No once-only flag is kept here, so this
                            // repeats on each click.
                            if (biddingRewardVideoHolder.getAdInfo().biddingWin) {
                                BaiduSspAds.addInstallWatch(biddingRewardVideoHolder.getAdInfo().packageName, biddingRewardVideoHolder.getAdInfo());
                                AdReporter.reportBiddingClick(biddingRewardVideoHolder.getAdInfo());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdClose(float progress) {
                        try {
                            AdReporter.reportClose(biddingRewardVideoHolder.getAdInfo());
                            // The play duration is the current time minus the show time taken in
                            // onAdShow.
                            AdReporter.reportPlayDuration(biddingRewardVideoHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                            if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                                biddingRewardVideoHolder.getAdInteractionListener().onAdClose();
                            }
                            // The preload list always holds one slot id. If the ad's slot is the
                            // manager's bidding, highest or other slot and fallbackSlotId is
                            // positive, the fallback is preloaded; otherwise the ad's own slot is.
                            // For example, slotId 101 equal to the bidding slot with
                            // fallbackSlotId 205 gives [205]; with fallbackSlotId 0 it gives
                            // [101].
                            List<Long> wfSlots = new ArrayList<>();
                            long bidId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                            long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                            wfSlots.add((bidId == biddingRewardVideoHolder.getAdInfo().slotId || highId == biddingRewardVideoHolder.getAdInfo().slotId || otherId == biddingRewardVideoHolder.getAdInfo().slotId) && biddingRewardVideoHolder.getAdInfo().fallbackSlotId > 0 ? Long.valueOf(biddingRewardVideoHolder.getAdInfo().fallbackSlotId) : Long.valueOf(biddingRewardVideoHolder.getAdInfo().slotId));
                            AdCacheStore.getInstance().preLoadWfVideoAd(0, wfSlots, true);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdFailed(String message) {
                        BLogger.d("UAD_THIRD", "百度激励视频 onAdFailed s=" + message + " isBackupList=" + (waterfallLoader != null && !waterfallLoader.isExhausted()));
                        // Buffered loads skip the error report, but the waterfall still advances
                        // or onError(-1, message) still fires.
                        if (!isBuff) {
                            AdReporter.reportLoadError(unionAdSlot, "ssp", message);
                        }
                        if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                            waterfallLoader.loadNextSdk("ssp");
                        } else if (unionRewardVideoAdListener != null) {
                            unionRewardVideoAdListener.onError(-1, message);
                        }
                    }

                    @Override
                    public void playCompletion() {
                        AdReporter.reportVideoComplete(biddingRewardVideoHolder.getAdInfo());
                        if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                            biddingRewardVideoHolder.getAdInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onAdSkip(float progress) {
                        AdReporter.reportSkip(biddingRewardVideoHolder.getAdInfo());
                        if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                            biddingRewardVideoHolder.getAdInteractionListener().onSkippedVideo();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        if (biddingRewardVideoHolder.getAdInteractionListener() != null) {
                            biddingRewardVideoHolder.getAdInteractionListener().onRewardVerify(rewardVerify, 0, "");
                        }
                        AdReporter.reportRewardVerify(biddingRewardVideoHolder.getAdInfo());
                    }
                };
                // The listener is attached in the constructor, and baiduAd is assigned before
                // load(), so every callback finds it non-null.
                biddingRewardVideoHolder.baiduAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), rewardVideoAdListener, false);
                // The confirm policy, user id and extra info are set before load() so they apply
                // to this request. The device id serves as the user id.
                biddingRewardVideoHolder.baiduAd.setDownloadAppConfirmPolicy(3);
                biddingRewardVideoHolder.baiduAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
                biddingRewardVideoHolder.baiduAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appSid, unionAdSlot));
                // The best cached ad for the slot, if any, updates dspCode and reportEcpm before
                // the custom extras are built. With no cached ad, the values from an earlier call
                // stay.
                AdInfo cacheAd = AdCacheHelper.getBestCachedAdInfo(unionAdSlot.getSlotId());
                if (cacheAd != null) {
                    reportDspEcpm(cacheAd);
                }
                // pass the dsp code and ecpm of the best cached ad to Baidu
                RequestParameters.Builder addCustExt = new RequestParameters.Builder().addCustExt("S", GlobalConfig.getOAID());
                // "A" and "B" are added only together, when both are non-empty. "S" carries
                // GlobalConfig.getOAID() on every request.
                if (!(TextUtils.isEmpty(dspCode) || TextUtils.isEmpty(reportEcpm))) {
                    addCustExt.addCustExt("A", dspCode).addCustExt("B", reportEcpm);
                }
                biddingRewardVideoHolder.baiduAd.setRequestParameters(addCustExt.build());
                biddingRewardVideoHolder.baiduAd.load();
            } catch (Exception e) {
                // A failure while creating or configuring the ad is sent as event "ad_error_ssp"
                // with the slot id, source and message, then handled like a load failure.
                long slotId = unionAdSlot.getSlotId();
                String message = e.getMessage();
                Map<String, String> map = AdReporter.buildParams(null);
                map.put("slot_id", String.valueOf(slotId));
                map.put("source", "ssp");
                map.put("error_message", message);
                ReportHandler.onEvent("ad_error_ssp", map);
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("ssp");
                } else if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onError(-1, message);
                }
            }
        } else if (waterfallLoader != null) {
            // Reached only for a buffered request whose unit already has a cached ad. Nothing is
            // loaded and the waterfall is released.
            waterfallLoader.release();
        }
    }

    /**
     * Loads one express interstitial ad; only a null slot fails at once with 60001. The caller
     * gets onLoad with a one-element list only after onAdCacheSuccess. onAdFailed and onNoAd are
     * handled the same way. Closing the ad preloads the slot's interstitial waterfall again.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionInteractionAdListener != null) {
                unionInteractionAdListener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "ssp");
        final UnionInteractionAd interactionAd = new InteractionAdImpl("ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {
            // Makes the bidding click report and the install listener fire once per interstitial,
            // however often it is clicked.
            private boolean isClicked;
            // Set on exposure and read on close to compute the play duration.
            private long showTime = 0;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public void onAdFailed(int code, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + code + " : " + message + " isBuff:" + isBuff + " unitId=" + unionAdSlot.getUnitId());
                    if (isBuff) {
                        new StringBuilder().append(code).append(":").append(message);
                    } else {
                        AdReporter.reportLoadError(unionAdSlot, "ssp", code + ":" + message);
                    }
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionInteractionAdListener != null) {
                            unionInteractionAdListener.onError(code, message);
                        }
                    } else {
                        waterfallLoader.loadNextSdk("ssp");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                // This is handled exactly like onAdFailed; only the log text differs.
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + code + " : " + message + " isBuff:" + isBuff + " unitId=" + unionAdSlot.getUnitId());
                    if (isBuff) {
                        new StringBuilder().append(code).append(":").append(message);
                    } else {
                        AdReporter.reportLoadError(unionAdSlot, "ssp", code + ":" + message);
                    }
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionInteractionAdListener != null) {
                            unionInteractionAdListener.onError(code, message);
                        }
                    } else {
                        waterfallLoader.loadNextSdk("ssp");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    AdReporter.reportPlayDuration(interactionAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdReporter.reportClose(interactionAd.getAdInfo());
                    // After the close is reported, AdCacheStore preloads this slot's interstitial
                    // waterfall again.
                    AdCacheStore.getInstance().preloadInteractionAdWf(unionAdSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(interactionAd.getAdInfo());
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().biddingWin && !isClicked) {
                    AdReporter.reportBiddingClick(interactionAd.getAdInfo());
                    GdtAdHelper.addInstallListener(interactionAd.getAdInfo().packageName, interactionAd.getAdInfo());
                    isClicked = true;
                }
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The interstitial AdInfo also carries the screen type, template and express view
                // size from the slot.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), interactionAd.getBdExpressInterstitialAd());
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.screenType = unionAdSlot.getScreenType();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                // As in the other loads, wf_switch "2" takes the price from the ad's ECPM level,
                // so "300" gives 300 and "3.00". Here a parse failure falls back to the slot cpm,
                // so cpm is set on both paths.
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(interactionAd.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) Float.parseFloat(interactionAd.getBdExpressInterstitialAd().getECPMLevel())) / 100.0f)}).replace(",", ".");
                        adInfo.ecpmLevel = interactionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = unionAdSlot.getCpm();
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                interactionAd.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (unionInteractionAdListener != null) {
                    // The listener API takes a list, so the single ad is wrapped in a new
                    // one-element list.
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(interactionAd);
                    unionInteractionAdListener.onLoad(list);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // Starts the clock for the play duration reported in onAdClose.
                showTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(interactionAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }
        };
        // setBdExpressInterstitialAd must run before load() because onAdCacheSuccess builds the
        // AdInfo from it.
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId());
        interstitialAd.setLoadListener(interstitialListener);
        interactionAd.setBdExpressInterstitialAd(interstitialAd);
        interstitialAd.load();
    }

    /**
     * Shows the ad only when the SDK reports it ready. A null ad sends a no-show report; an ad
     * that is not ready returns without showing or reporting.
     */
    public static void showInterstitialAd(ExpressInterstitialAd expressInterstitialAd, AdInfo adInfo, Activity activity) {
        if (expressInterstitialAd != null) {
            if (expressInterstitialAd.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                expressInterstitialAd.show(activity);
                return;
            }
            return;
        }
        AdReporter.reportNoShow(adInfo, "ssp");
    }

    public static void showFullScreenVideoAd(FullScreenVideoAd fullScreenVideoAd) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.show();
        }
    }

    /**
     * Turns off the skip dialog and turns on the reward countdown right before showing; a null ad
     * does nothing.
     */
    public static void showRewardVideoAd(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.setUseRewardCountdown(true);
            rewardVideoAd.show();
        }
    }

    /**
     * Loads one full-screen video ad into a FullScreenAdHolder. It follows the reward load, but
     * has no cache check and sets no custom extras. The price is always the slot's configured cpm,
     * with no ECPM level read. Success calls onLoad and releases the waterfall; failure advances
     * it or calls onError(-1, message).
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(60006, "请求ssp全屏视频广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                // The caller always gets 60006, but the report code tells the causes apart. With
                // the SDK initialized, the only way here is a null slot, reported as 60001; an
                // uninitialized SDK is reported as 60006. Buffered requests send no report.
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求ssp全屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求ssp全屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + isBuff);
        AdReporter.reportRequest(unionAdSlot, "ssp", isBuff);
        final FullScreenAdHolder fullScreenAdHolder = new FullScreenAdHolder("ssp");
        // The listener refers to fullScreenAdHolder.baiduAd, which is assigned as soon as this
        // constructor returns, before load() can call back.
        fullScreenAdHolder.baiduAd = new FullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            private long showTime = 0;

            @Override
            public void onAdLoaded() {
                // The AdInfo reads fullScreenAdHolder.baiduAd, which was assigned when the
                // constructor returned and before load().
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), fullScreenAdHolder.baiduAd);
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.cpm = unionAdSlot.getCpm();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                fullScreenAdHolder.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // As with reward loads, buffered requests skip the cache store report but still
                // report the load.
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onLoad(fullScreenAdHolder);
                }
                BLogger.d("UAD_LOG", "请求SSP全屏视频广告成功", !isBuff);
                if (waterfallLoader != null) {
                    waterfallLoader.release();
                }
            }

            @Override
            public void onAdFailed(String message) {
                if (!isBuff) {
                    AdReporter.reportLoadError(unionAdSlot, "ssp", message);
                }
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("ssp");
                } else if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onError(-1, message);
                }
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void playCompletion() {
                AdReporter.reportVideoComplete(fullScreenAdHolder.getAdInfo());
                if (fullScreenAdHolder.getAdInteractionListener() != null) {
                    fullScreenAdHolder.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onAdShow() {
                AdReporter.reportShow(fullScreenAdHolder.getAdInfo());
                // Start time for the play duration computed in onAdClose.
                showTime = System.currentTimeMillis();
                if (fullScreenAdHolder.getAdInteractionListener() != null) {
                    fullScreenAdHolder.getAdInteractionListener().onAdShow();
                }
                if (fullScreenAdHolder.getAdInfo() != null) {
                    AdExposureTracker.setup(fullScreenAdHolder.getAdInfo().packageName);
                }
            }

            @Override
            public void onAdClick() {
                try {
                    if (fullScreenAdHolder.getAdInteractionListener() != null) {
                        fullScreenAdHolder.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(fullScreenAdHolder.getAdInfo());
                    // Bidding winners are added to this class's install watch and get a bidding
                    // click report. The try keeps any exception inside this callback.
                    if (fullScreenAdHolder.getAdInfo().biddingWin) {
                        BaiduSspAds.addInstallWatch(fullScreenAdHolder.getAdInfo().packageName, fullScreenAdHolder.getAdInfo());
                        AdReporter.reportBiddingClick(fullScreenAdHolder.getAdInfo());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClose(float progress) {
                try {
                    AdReporter.reportClose(fullScreenAdHolder.getAdInfo());
                    AdReporter.reportPlayDuration(fullScreenAdHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                    if (fullScreenAdHolder.getAdInteractionListener() != null) {
                        fullScreenAdHolder.getAdInteractionListener().onAdClose();
                    }
                    // This is the same single-slot preload as on reward close: the fallback slot
                    // when the ad sits on the bidding, highest or other slot and fallbackSlotId is
                    // positive, otherwise its own slot.
                    List<Long> wfSlots = new ArrayList<>();
                    long bidId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    wfSlots.add((bidId == fullScreenAdHolder.getAdInfo().slotId || highId == fullScreenAdHolder.getAdInfo().slotId || otherId == fullScreenAdHolder.getAdInfo().slotId) && fullScreenAdHolder.getAdInfo().fallbackSlotId > 0 ? Long.valueOf(fullScreenAdHolder.getAdInfo().fallbackSlotId) : Long.valueOf(fullScreenAdHolder.getAdInfo().slotId));
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, wfSlots, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdSkip(float progress) {
                AdReporter.reportSkip(fullScreenAdHolder.getAdInfo());
                if (fullScreenAdHolder.getAdInteractionListener() != null) {
                    fullScreenAdHolder.getAdInteractionListener().onSkippedVideo();
                }
            }
        }, false);
        fullScreenAdHolder.baiduAd.load();
    }

    /**
     * Loads native feed ads through BaiduNativeManager with the app context and wraps each
     * returned NativeResponse in a UnionFeedAdImpl. All wrapped ads from one response reach the
     * caller in a single onLoad. An empty response, a fail callback and a no-ad callback each
     * advance the waterfall or call onError.
     */
    public static void loadFeedAd3(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60001, "请求SSP信息流广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "ssp");
        // downloadAppConfirmPolicy(1) is the only request parameter set for feed loads.
        new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId()).loadFeedAd(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list counts as a failure. The waterfall advances or onError(-1)
                // fires, and a 60008 load error is reported even for buffered requests.
                if (list == null || list.size() == 0) {
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionFeedAdListener != null) {
                            unionFeedAdListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    } else {
                        waterfallLoader.loadNextSdk("ssp");
                    }
                    AdReporter.reportLoadError(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> ads = new ArrayList<>();
                // Each response gets its own AdInfo. With wf_switch "2" the price comes from that
                // response's ECPM level, so ads in one batch can carry different cpm values. A
                // parse failure is only logged.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo ad = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    ad.requestTag = requestTag;
                    ad.appInfo = unionAdSlot.getAppInfo();
                    ad.webInfo = unionAdSlot.getWebInfo();
                    ad.template = unionAdSlot.getTemplate();
                    ad.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    ad.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            ad.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            ad.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) Float.parseFloat(list.get(i).getECPMLevel())) / 100.0f)}).replace(",", ".");
                            ad.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            ad.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    ad.wfSwitch = unionAdSlot.getWf_switch();
                    ad.wfSort = unionAdSlot.getWf_sort();
                    ad.validTime = unionAdSlot.getValid_time();
                    ad.rtyCn = unionAdSlot.getRty_cn();
                    // The wrapper gets the response, its AdInfo, the buffer flag and the slot. It
                    // joins the result list only when a listener exists, but the loaded report
                    // goes out either way.
                    UnionFeedAdImpl sspFeedAd = new UnionFeedAdImpl(list.get(i), ad, isBuff, unionAdSlot);
                    if (unionFeedAdListener != null) {
                        ads.add(sspFeedAd);
                    }
                    AdReporter.reportAdLoaded(ad);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + sspFeedAd.toString());
                }
                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onLoad(ads);
                }
            }

            @Override
            public void onNativeFail(int code, String message) {
                // The caller or the waterfall is notified before the error is reported, and
                // buffered requests skip the report.
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(code, message);
                    }
                } else {
                    waterfallLoader.loadNextSdk("ssp");
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(unionAdSlot, "ssp", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNoAd(int code, String message) {
                // This is handled exactly like onNativeFail.
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(code, message);
                    }
                } else {
                    waterfallLoader.loadNextSdk("ssp");
                }
                if (!isBuff) {
                    AdReporter.reportLoadError(unionAdSlot, "ssp", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Updates the static dspCode and reportEcpm from one ad so the next reward request can send
     * them. adInfo must be non-null, because the log line reads its unitId and cpm.
     */
    public static void reportDspEcpm(AdInfo adInfo) {
        setDspCode(adInfo);
        setReportEcpm(adInfo);
        Log.d("UAD_LOG", "百度上报的dsp=" + dspCode + " ecpm=" + reportEcpm + " unitId=" + adInfo.unitId + " cpm=" + adInfo.cpm);
    }

    /**
     * Converts cpm to whole hundredths by truncation: "12.345" gives 1234.5 and so "1234". If cpm
     * is null or not a number, reportEcpm keeps its earlier value.
     */
    private static void setReportEcpm(AdInfo adInfo) {
        try {
            reportEcpm = "" + ((int) (Double.parseDouble(adInfo.cpm) * 100.0d));
        } catch (Exception e) {
        }
    }

    // maps the ad network of the cached ad to the dsp code sent to Baidu
    private static void setDspCode(AdInfo adInfo) {
        // The codes are "tt" 1, "ssp" 2, "gdt" 3 and "ks" 4, with 5 for any other source. A null
        // adInfo leaves dspCode unchanged.
        if (adInfo != null) {
            if ("tt".equals(adInfo.source)) {
                dspCode = "1";
            } else if ("ssp".equals(adInfo.source)) {
                dspCode = "2";
            } else if ("gdt".equals(adInfo.source)) {
                dspCode = "3";
            } else if ("ks".equals(adInfo.source)) {
                dspCode = "4";
            } else {
                dspCode = "5";
            }
        }
    }

    /**
     * Empty package names and null AdInfo are ignored. A second watch for the same package
     * replaces the earlier AdInfo.
     */
    public static void addInstallWatch(String packageName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (pendingInstallAds == null) {
                pendingInstallAds = new WeakHashMap<>();
            }
            Log.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
            pendingInstallAds.put(packageName, adInfo);
        }
    }

    /**
     * Returns true only when the package was being watched. The entry is removed before reporting,
     * so each watch gives at most one install report, and a repeat call returns false.
     */
    public static boolean reportInstalled(String packageName) {
        if (pendingInstallAds == null || pendingInstallAds.size() == 0) {
            return false;
        }
        AdInfo adInfo = pendingInstallAds.remove(packageName);
        if (adInfo == null) {
            return false;
        }
        Log.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
        AdReporter.reportInstall(adInfo);
        return true;
    }

    /**
     * Tells the winning Baidu ad that it won at its own ECPM level. Both ads must be of the same
     * wrapper type (a reward video's loser may be null), otherwise nothing happens. Any exception is reported as a bidding error.
     */
    public static void sendWinNotification(long tagId, Object winAd, Object loseAd) {
        try {
            if ((winAd instanceof UnionRewardVideoAd) && (loseAd == null || loseAd instanceof UnionRewardVideoAd)) {
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                    return;
                }
                // The winner's ecpmLevel, the raw level string stored when the ad loaded, goes to
                // biddingSuccess. The result report then records the winner's AdInfo and the
                // loser. A winner that is not a BiddingRewardVideoHolder throws a cast exception,
                // which is caught and reported as a bidding error.
                BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                ((BiddingRewardVideoHolder) winAd).baiduAd.biddingSuccess(((UnionRewardVideoAd) winAd).getAdInfo().ecpmLevel);
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionRewardVideoAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
            } else if ((winAd instanceof UnionSplashAd) && (loseAd instanceof UnionSplashAd)) {
                if (winAd == null || ((UnionSplashAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);
                ((UnionSplashAd) winAd).getBdSplashAd().biddingSuccess(((UnionSplashAd) winAd).getAdInfo().ecpmLevel);
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionSplashAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
            } else if ((winAd instanceof UnionInteractionAd) && (loseAd instanceof UnionInteractionAd)) {
                if (winAd == null || ((UnionInteractionAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) winAd).getAdInfo().ecpm, true);
                ((UnionInteractionAd) winAd).getBdExpressInterstitialAd().biddingSuccess(((UnionInteractionAd) winAd).getAdInfo().ecpmLevel);
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionInteractionAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
            } else if ((winAd instanceof UnionFeedAd) && (loseAd instanceof UnionFeedAd)) {
                if (winAd == null || ((UnionFeedAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) winAd).getAdInfo().ecpm, true);
                ((UnionFeedAd) winAd).getSspFeedAd().biddingSuccess(((UnionFeedAd) winAd).getAdInfo().ecpmLevel);
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionFeedAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("ssp", tagId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing Baidu ad that it lost. The branch is chosen by whether either ad is of a
     * given type, tested in the order reward, splash, interstitial, feed. Only the reward branch
     * sends a price and a winner code; the other branches send code "203" alone. Any exception is
     * logged and reported as a bidding loss error.
     */
    public static void sendLossNotification(long tagId, Object winAd, Object loseAd) {
        try {
            if ((winAd instanceof UnionRewardVideoAd) || (loseAd instanceof UnionRewardVideoAd)) {
                // With a known winner, the loss carries code "203" plus the ecpm and adn extras.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    // getLowestCpm is used only when the winner's cpm is the placeholder "1". Then
                    // cpm becomes that price in yuan. For example, a price of 5 gives "5", and
                    // reportPrice is 500.
                    int price = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    String cpm = ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    if ("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm)) {
                        cpm = String.valueOf(price);
                    }
                    // reportPrice is the winner's cpm in hundredths, so "8.5" gives 850.0.
                    double reportPrice = Double.parseDouble(cpm) * 100.0d;
                    String sdkName = ((UnionRewardVideoAd) winAd).getAdInfo().source;
                    // The winner's source becomes an adn code: "tt" 1, "gdt" 2, "ks" 3 and "ssp"
                    // 9, with 10 for any other source.
                    String adn = "1";
                    if (!"tt".equals(sdkName)) {
                        if ("gdt".equals(sdkName)) {
                            adn = "2";
                        } else if ("ks".equals(sdkName)) {
                            adn = "3";
                        } else if ("ssp".equals(sdkName)) {
                            adn = "9";
                        } else {
                            adn = "10";
                        }
                    }
                    HashMap<String, Object> extras = new HashMap<>();
                    // If the loss report data names a source whose price is below the winner's,
                    // that lower price is sent instead. It is also stored on the loser's AdInfo as
                    // reportPrice and winSource. For example, with reportPrice 850 and a report
                    // cpm of 6, 600 is below 850, so 600 is sent and the loser records "6.0".
                    BiddingReportData loseData = BiddingReporter.buildLossReportData("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                    if (!TextUtils.isEmpty(loseData.getSource()) && loseData.getReportCpm() * 100.0d < reportPrice) {
                        reportPrice = loseData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) loseAd).getAdInfo().reportPrice = "" + (reportPrice / 100.0d);
                        ((UnionRewardVideoAd) loseAd).getAdInfo().winSource = loseData.getSource();
                    }
                    // The ecpm extra is truncated to int, so 850.7 is sent as 850.
                    extras.put("ecpm", Integer.valueOf((int) reportPrice));
                    extras.put("adn", Integer.valueOf(adn));
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + adn, true);
                    ((BiddingRewardVideoHolder) loseAd).baiduAd.biddingFail("203", extras);
                    AdReporter.reportBiddingResult("ssp", tagId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loseAd, "third_bidding_loss");
                } else if (winAd == null && loseAd != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + AdTool.getAdTool().getAdxManager().getAvgCpm(tagId) + " win_bidder=onLine", true);
                    ((BiddingRewardVideoHolder) loseAd).baiduAd.biddingFail("201");
                    AdReporter.reportBiddingResult("ssp", tagId, null, loseAd, "third_bidding_loss");
                }
            } else if ((winAd instanceof UnionSplashAd) || (loseAd instanceof UnionSplashAd)) {
                // For splash, interstitial and feed, the winner's cpm in hundredths is only logged
                // and never sent to the SDK.
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + (Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100.0d), true);
                ((UnionSplashAd) loseAd).getBdSplashAd().biddingFail("203");
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionSplashAd) winAd).getAdInfo(), loseAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionInteractionAd) || (loseAd instanceof UnionInteractionAd)) {
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + (Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100.0d), true);
                ((UnionInteractionAd) loseAd).getBdExpressInterstitialAd().biddingFail("203");
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionInteractionAd) winAd).getAdInfo(), loseAd, "third_bidding_loss");
            } else if ((winAd instanceof UnionFeedAd) || (loseAd instanceof UnionFeedAd)) {
                BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=" + (Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100.0d), true);
                ((UnionFeedAd) loseAd).getSspFeedAd().biddingFail("203");
                AdReporter.reportBiddingResult("ssp", tagId, ((UnionFeedAd) winAd).getAdInfo(), loseAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ssp", tagId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}

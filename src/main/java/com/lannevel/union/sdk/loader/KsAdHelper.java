/*
 * Connects the KS ad SDK to the union ad layer. init configures the SDK once and records the app
 * id. Most load methods check that flag, build a KsScene from the UnionAdSlot's unit id, and turn
 * each returned SDK ad into an AdInfo plus a union wrapper handed to the listener. On an SDK error
 * or empty result, a load passes control to the WaterfallLoader's next SDK while the loader is not
 * exhausted; otherwise it tells the listener. After an auction, sendWinNotification and
 * sendLossNotification pass prices back to the SDK ad objects, and hasSameMaterial scans the
 * shared AdCacheStore maps so a duplicate reward ad is not cached.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.AppListUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingReporter;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.DrawVideoAdImpl;
import com.lannevel.union.sdk.feed.FullScreenAdHolder;
import com.lannevel.union.sdk.feed.InteractionAdImpl;
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.feed.UnionFeedAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class KsAdHelper {

    /**
     * Set only after KsAdSDK.init returns without throwing. While it is true, init does nothing.
     * While it is false, every load except loadInteractionAd stops at its guard.
     */
    private static boolean initialized;
    /**
     * Created lazily by addInstallListener. Its keys are held weakly, so an entry can disappear
     * once nothing else refers to its key string.
     */
    public static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Recorded by a successful init and passed into the reward request's extra data; it is null
     * until then.
     */
    private static String appId;


    /**
     * Returns the screen width in dp, which feed loads use when the slot gives no express width. A
     * null context yields 640. Example: 1080 px at density 3.0 gives 360 + 0.5 = 360.5, which the
     * caller's int cast turns into 360.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640;
        }
        float scale = 1;
        // A zero or negative density is replaced by 1, so the division below never uses such a
        // value.
        scale = context.getResources().getDisplayMetrics().density > 0 ? context.getResources().getDisplayMetrics().density : 1;
        int widthPx = context.getResources().getDisplayMetrics().widthPixels;
        // Adding 0.5 makes the caller's (int) cast round to the nearest dp instead of always down:
        // 360.7 becomes 361.2 and is cast to 361.
        return (widthPx / scale) + 0.5f;
    }

    /**
     * Tells the KS ad that won its own price and the second price. Only pairs of the same ad type
     * are handled (a reward video's loser may be null); any mix of types, or a null winner, does
     * nothing. Any exception is reported as
     * a bidding error rather than thrown.
     */
    public static void sendWinNotification(long adspotId, Object link, Object linkLoser) {
        try {
            // Reward branch. The second price passed to the winner is the loser's cpm scaled by
            // 100, or the slot's average cpm times 100 when there is no loser.
            if (link instanceof UnionRewardVideoAd && (linkLoser == null || linkLoser instanceof UnionRewardVideoAd)) {
                if (link != null && ((UnionRewardVideoAd) link).getAdInfo() != null) {
                    double ecpm = 0;
                    if (linkLoser != null) {
                        // A loser cpm of exactly "1" is replaced by the slot's lowest cpm from the
                        // ADX manager. Example: cpm "1" with lowest cpm 5 gives "5" and ecpm
                        // 500.0; cpm "12.34" gives 1234.0.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) linkLoser).getAdInfo().slotId);
                        String cpmStr = "1".equals(((UnionRewardVideoAd) linkLoser).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) linkLoser).getAdInfo().cpm;
                        ecpm = Double.parseDouble(cpmStr) * 100;
                        // If the bidding report names a source, its report cpm replaces the value
                        // above. The loser's AdInfo then keeps that price, divided back by 100,
                        // together with the source.
                        BiddingReportData reportData = BiddingReporter.buildWinReportData("ks", (UnionRewardVideoAd) link, (UnionRewardVideoAd) linkLoser);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            //bidding，取真实竞败cpm
                            ecpm = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) linkLoser).getAdInfo().reportPrice = ecpm / 100 + "";
                            ((UnionRewardVideoAd) linkLoser).getAdInfo().winSource = reportData.getSource();
                        }
                    } else {
                        // With no loser, the slot's average cpm is the second price.
                        ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adspotId) * 100;
                    }

                    // setBidEcpm below gets the winner's own ecpm and the second price cast to
                    // long, so 1234.9 is passed as 1234.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) link).getAdInfo().ecpm, true);

                    ((BiddingRewardVideoHolder) link).ksAd.setBidEcpm(((UnionRewardVideoAd) link).getAdInfo().ecpm, (long) ecpm);

                    // This report runs only after setBidEcpm succeeds. Any exception earlier in
                    // the branch skips it and goes to reportBiddingError instead.
                    AdReporter.reportBiddingResult("ks", adspotId, ((UnionRewardVideoAd) link).getAdInfo(), linkLoser, "third_bidding_win");
                }
            } else if (link instanceof UnionSplashAd && linkLoser instanceof UnionSplashAd) {
                // The splash, interstitial and feed branches need a loser and use its cpm
                // directly, with no lowest-cpm substitution and no bidding-report override. A cpm
                // that is null or not a number throws, and the exception is caught below.
                if (link != null && ((UnionSplashAd) link).getAdInfo() != null) {
                    // The price is truncated before logging, so the logged value is exactly what
                    // setBidEcpm receives. Example: cpm "2.357" gives 235.7, which becomes 235.
                    long ecpm = (long) (Double.parseDouble(((UnionSplashAd) linkLoser).getAdInfo().cpm) * 100);
                    BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + ecpm, true);
                    ((UnionSplashAd) link).getKsSplashAd().setBidEcpm(((UnionSplashAd) link).getAdInfo().ecpm, ecpm);

                    AdReporter.reportBiddingResult("ks", adspotId, ((UnionSplashAd) link).getAdInfo(), linkLoser, "third_bidding_win");
                }
            } else if (link instanceof UnionInteractionAd && linkLoser instanceof UnionInteractionAd) {
                if (link != null && ((UnionInteractionAd) link).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) link).getAdInfo().ecpm, true);
                    // Example: loser cpm "3.5" gives 350.0, which reaches setBidEcpm as 350.
                    double ecpm = Double.parseDouble(((UnionInteractionAd) linkLoser).getAdInfo().cpm) * 100;
                    ((UnionInteractionAd) link).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) link).getAdInfo().ecpm, (long) ecpm);

                    AdReporter.reportBiddingResult("ks", adspotId, ((UnionInteractionAd) link).getAdInfo(), linkLoser, "third_bidding_win");

                }
            } else if (link instanceof UnionFeedAd && linkLoser instanceof UnionFeedAd) {
                if (link != null && ((UnionFeedAd) link).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) link).getAdInfo().ecpm, true);
                    // Like the interstitial branch, this branch logs the winner's ecpm rather than
                    // the price derived from the loser.
                    double ecpm = Double.parseDouble(((UnionFeedAd) linkLoser).getAdInfo().cpm) * 100;
                    ((UnionFeedAd) link).getKsFeedAd().setBidEcpm(((UnionFeedAd) link).getAdInfo().ecpm, (long) ecpm);
                    AdReporter.reportBiddingResult("ks", adspotId, ((UnionFeedAd) link).getAdInfo(), linkLoser, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any failure ends here, for example a loser without AdInfo or a cpm that cannot be
            // parsed. The result report for the pair is then not sent.
            AdReporter.reportBiddingError("ks", adspotId, "third_bidding_win", e.getLocalizedMessage());

        }

    }


    /**
     * 快手 初始化
     */
    public static void init(Context context, String appId, boolean debuggable) {
        try {
            // Runs only for a non-empty appId while not yet initialized. A later call with a
            // different id is ignored once the flag is set.
            if (!TextUtils.isEmpty(appId) && !initialized) {
                // The custom controller answers every can-use question with false. It still
                // supplies device identifiers from GlobalConfig and the installed package list
                // from AppListUtils.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {

                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }


                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                // Uses the Context passed to init, which this anonymous class
                                // captures.
                                return AppListUtils.getInstance().listInstalledPackages(context);
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }
                        })
                        .debug(debuggable)
                        .build());

                // The flag and app id are stored only after KsAdSDK.init returns. If it throws,
                // initialized stays false and a later init call can try again.
                KsAdHelper.initialized = true;
                KsAdHelper.appId = appId;
                AdReporter.reportInit("ks", 1, "");
                BLogger.d("UAD_LOG", "快手SDK初始化成功", true);

            }
        } catch (Exception e) {
            // The failure is reported with the exception message, or with an empty string when
            // there is none.
            AdReporter.reportInit("ks", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }

    }

    /**
     * [接口标记: 信息流广告]
     * 物料加载
     */
    public static void loadFeedAd(final UnionAdSlot adslot,
                                  final UnionFeedAd.UnionFeedAdListener listener,
                                  WaterfallLoader loader,
                                  String sdkFlag, boolean preCache) {
        // Stops before any request when the slot is null or the SDK is not initialized. The
        // listener gets 60006 either way. The reported code is 60001 when the SDK is initialized,
        // which means the slot was null, and 60006 otherwise. This guard reports even for
        // pre-cache loads.
        if (adslot == null || !KsAdHelper.initialized) {
            if (null != listener) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            AdReporter.reportLoadError(adslot != null ? adslot.getSlotId() : 0, "ks", KsAdHelper.initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS信息流广告错误 60006", true);
            return;
        }
        // A zero express width falls back to the screen width in dp, and both sizes are then
        // converted to px. The height has no fallback, so a zero height is passed on as 0 px.
        float expressViewWidth = adslot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : adslot.getExpressViewWidth();
        int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) (adslot.getExpressViewHeight()));
        BLogger.d("UAD_LOG", "请求KS信息流广告 unitId = " + adslot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);
        long ksAid = 0;
        try {
            // A unit id that is not a long leaves ksAid at 0, and the request is still sent with
            // that id.
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        KsScene scene = new KsScene.Builder(ksAid)
                .width(width)
                .height(height)
                .adNum(adslot.getAdCount())
                .build();
        // The request is reported before the load starts, so it is counted even if the SDK later
        // fails.
        AdReporter.reportRequest(adslot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Waterfall hand-off. While the loader has SDKs left, it takes over and this
                // listener hears nothing. Only with no loader, or an exhausted one, does the
                // listener get the SDK's code and message.
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (null != listener) {
                        listener.onError(code, message);
                    }
                }
                // Pre-cache loads do not report their SDK errors.
                if (!preCache) {
                    AdReporter.reportLoadError(adslot, "ks", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                // An empty or null list goes through the same hand-off as an error. Here 60008 is
                // reported whether or not the load is a pre-cache.
                if (null == adList || adList.size() == 0) {
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else if (null != listener) {
                        listener.onError(-1, "请求KS信息流模版广告无返回数据");
                    }

                    AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feeds = new ArrayList<>();
                // Each returned ad gets its own AdInfo copied from the slot. Wrappers are
                // collected only when there is a listener, but every ad is still reported as
                // loaded.
                for (int i = 0; i < adList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), adList.get(i));
                    adInfo.requestTag = sdkFlag;
                    adInfo.appInfo = adslot.getAppInfo();
                    adInfo.webInfo = adslot.getWebInfo();
                    adInfo.template = adslot.getTemplate();
                    adInfo.expressViewWidth = adslot.getExpressViewWidth();
                    adInfo.expressViewHeight = adslot.getExpressViewHeight();
                    try {
                        // A wf switch of "2" takes the price from the SDK ad: ecpm as returned,
                        // and cpm as ecpm/100 with two decimals (ECPM 1234 gives "12.34"). Any
                        // other value uses the slot's configured cpm and leaves ecpm as
                        // AdInfo.create set it.
                        if ("2".equals(adslot.getWf_switch())) {
                            adInfo.ecpm = adList.get(i).getECPM();
                            // String.format follows the default locale, which may write a comma as
                            // the decimal mark. Replacing it with a dot keeps cpm readable by the
                            // Double.parseDouble calls in the notification methods.
                            adInfo.cpm = String.format("%.2f", (float) adList.get(i).getECPM() / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = adslot.getCpm();
                        }
                    } catch (Exception e) {
                        // A pricing failure is only logged; the ad is still wrapped and delivered.
                        BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adslot.getWf_switch();
                    adInfo.wfSort = adslot.getWf_sort();
                    adInfo.validTime = adslot.getValid_time();
                    adInfo.rtyCn = adslot.getRty_cn();
                    UnionFeedAdImpl feedAd = new UnionFeedAdImpl(adList.get(i), adInfo, preCache, adslot);
                    if (null != listener) {
                        feeds.add(feedAd);
                    }
                    AdReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAd.toString());
                }

                if (null != listener) {
                    listener.onLoad(feeds);
                }
            }
        });
    }


    /**
     * 全屏视频广告
     */
    public static void loadFullScreenVideoAd2(final UnionAdSlot adslot,
                                              final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                              WaterfallLoader loader,
                                              String preName, boolean preCache) {
        // Same guard as the feed load, except that the load error is reported only when the load
        // is not a pre-cache.
        if (adslot == null || !KsAdHelper.initialized) {
            if (null != listener) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (!preCache) {
                AdReporter.reportLoadError(adslot != null ? adslot.getSlotId() : 0, "ks", KsAdHelper.initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
            return;
        }
        // Forces one ad per request on the caller's slot object; only adList.get(0) is used below.
        adslot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + adslot.getAdCount(), !preCache);
        long ksAid = 0;
        try {
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        KsScene scene = new KsScene.Builder(ksAid).build();
        // Passing preCache lets the reporter tell pre-cache requests apart from normal ones.
        AdReporter.reportRequest(adslot, "ks", preCache);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                // Here the error is reported and logged before the waterfall hand-off, the reverse
                // of the feed path's order.
                if (!preCache) {
                    AdReporter.reportLoadError(adslot, "ks", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + message, !preCache);
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                if (adList == null || adList.size() == 0) {
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    }
                    if (!preCache) {
                        AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !preCache);
                    return;
                }
                // Only the first ad is used. Its cpm comes from the slot, with no bidding price
                // read from the SDK.
                AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), adList.get(0));
                adInfo.adOnlineStatus = adslot.getAd_online_staus();
                adInfo.requestTag = preName;
                adInfo.appInfo = adslot.getAppInfo();
                adInfo.webInfo = adslot.getWebInfo();
                adInfo.cpm = adslot.getCpm();
                adInfo.validTime = adslot.getValid_time();
                adInfo.wfSwitch = adslot.getWf_switch();
                adInfo.wfSort = adslot.getWf_sort();
                adInfo.adType = "1";
                // fetchDuration is the time since the slot's fetch start. It goes out with the
                // loaded report and is then reset to 0, so later reports from this AdInfo carry 0.
                adInfo.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();
                adInfo.reqCount = adslot.getReq_count();
                adInfo.rtyCn = adslot.getRty_cn();
                adInfo.isForce = adslot.isIs_force();
                final FullScreenAdHolder fullVideoAd = new FullScreenAdHolder(adList.get(0), adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!preCache) {
                    // The cache-store report is sent only for loads that are not pre-cache.
                    AdReporter.reportCacheStore(adInfo);
                }
                BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !preCache);
                if (null != listener) {
                    listener.onLoad(fullVideoAd);
                }
                // A successful load releases the loader after the listener has received the ad.
                if (loader != null) {
                    loader.release();
                }

            }

            // Left empty; ads arrive only through onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {

            }
        });

    }


    /**
     * Requires a non-null adslot, which is read on the first line. The initialized flag is not
     * checked on this path.
     */
    public static void loadInteractionAd(final UnionAdSlot adslot,
                                         final UnionInteractionAd.UnionInteractionAdListener listener,
                                         WaterfallLoader loader,
                                         String sdkFlag, boolean preCache) {
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + adslot.getAdCount() + " unitId = " + adslot.getUnitId());
        long ksAid = 0;
        try {
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        // Always asks for one ad, whatever the slot's count; the loop below still wraps every ad
        // returned.
        KsScene scene = new KsScene.Builder(ksAid)
                .adNum(1)
                .build();
        AdReporter.reportRequest(adslot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
                // Errors are reported whether or not the load is a pre-cache.
                AdReporter.reportLoadError(adslot, "ks", i + ":" + s);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + i + " : " + s);
            }

            // Left empty; results are handled in onError and onInterstitialAdLoad.
            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                if (null == adList || adList.size() == 0) {
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    }

                    AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }

                List<UnionInteractionAd> interactions = new ArrayList<>();
                // As in the feed path, every ad is reported as loaded, and wrappers are kept only
                // when a listener exists.
                for (int i = 0; i < adList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), adList.get(i));
                    adInfo.requestTag = sdkFlag;
                    adInfo.appInfo = adslot.getAppInfo();
                    adInfo.webInfo = adslot.getWebInfo();
                    adInfo.template = adslot.getTemplate();
                    adInfo.expressViewWidth = adslot.getExpressViewWidth();
                    adInfo.expressViewHeight = adslot.getExpressViewHeight();
                    try {
                        if ("2".equals(adslot.getWf_switch())) {
                            adInfo.ecpm = adList.get(i).getECPM();
                            adInfo.cpm = String.format("%.2f", (float) adList.get(i).getECPM() / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = adslot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.rtyCn = adslot.getRty_cn();
                    adInfo.wfSwitch = adslot.getWf_switch();
                    adInfo.wfSort = adslot.getWf_sort();
                    adInfo.validTime = adslot.getValid_time();
                    // Measured per ad from the slot's fetch start, reported with the loaded event,
                    // and then reset to 0.
                    adInfo.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();
                    InteractionAdImpl interstitialAd = new InteractionAdImpl(adList.get(i), adInfo, preCache, adslot);
                    if (null != listener) {
                        interactions.add(interstitialAd);
                    }
                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!preCache) {
                        AdReporter.reportCacheStore(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + interstitialAd.toString());
                }

                if (null != listener) {
                    listener.onLoad(interactions);
                }
            }
        });
    }

    /***
     * [接口标记: 激励视频广告]
     */
    public static void loadRewardVideoAd2(final UnionAdSlot adslot,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          WaterfallLoader loader,
                                          String preName, final boolean preCache) {
        // Same guard as the full-screen load: the listener always hears about the failure, but the
        // load error is reported only when the load is not a pre-cache.
        if (adslot == null || !KsAdHelper.initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            if (!preCache) {
                AdReporter.reportLoadError(adslot != null ? adslot.getSlotId() : 0, "ks", KsAdHelper.initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
            return;
        }
        if (preCache) {
            //如果是预缓存的时候，判断一下缓存池中是否有物料，如果没有再请求，如果有则表示预加载完成
            if (AdCacheHelper.hasCacheForUnit(adslot.getUnitId())) {
                // Releasing the loader completes the pre-cache without a request and without any
                // listener callback.
                if (loader != null) {
                    loader.release();
                }
                return;
            }
        }
        adslot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + adslot.getAdCount(), !preCache);
        long ksAid = 0;
        try {
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        // Reward callbacks carry the device id as thirdUserId and extra data built from the stored
        // appId and this slot. Before init, appId is still null.
        Map<String, String> map = new HashMap<>();
        map.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        map.put("extraData", ExtraParamsUtils.getExtraParams(appId, adslot));//您要透传的信息
        KsScene scene = new KsScene.Builder(ksAid).rewardCallbackExtraData(map).build();
        // The request is reported before the load manager is checked, so it is counted even when
        // nothing is sent.
        AdReporter.reportRequest(adslot, "ks", preCache);

        // A null load manager goes through the same waterfall hand-off, giving the listener 60007
        // once no loader remains.
        if (KsAdSDK.getLoadManager() == null) {
            if (loader != null && !loader.isExhausted()) {
                //有下一个，则调用下一个sdk
                loader.loadNextSdk("ks");
            } else {

                if (listener != null) {
                    listener.onError(60007, "ks sdk not init");
                }
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!preCache) {
                    AdReporter.reportLoadError(adslot, "ks", code + ":" + message);
                }
                // Besides the string report sent only for loads that are not pre-cache, every
                // error is also reported with code and message as separate arguments.
                AdReporter.reportLoadError(adslot, "ks", code, message);
                BLogger.e("UAD_LOG", "请求KS激励视频广告失败 " + code + " : " + message);
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                if (adList == null || adList.size() == 0) {
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                    }
                    if (!preCache) {
                        AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }

                AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), adList.get(0));
                adInfo.adOnlineStatus = adslot.getAd_online_staus();
                adInfo.requestTag = preName;
                adInfo.appInfo = adslot.getAppInfo();
                adInfo.webInfo = adslot.getWebInfo();
                try {
                    // Same pricing as the feed path: a wf switch of "2" takes ecpm and a
                    // dot-separated two-decimal cpm from the SDK ad.
                    if ("2".equals(adslot.getWf_switch())) {
                        adInfo.ecpm = adList.get(0).getECPM();
                        adInfo.cpm = String.format("%.2f", (float) adList.get(0).getECPM() / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adslot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adslot.getWf_switch();
                adInfo.wfSort = adslot.getWf_sort();
                adInfo.validTime = adslot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();
                adInfo.reqCount = adslot.getReq_count();
                adInfo.rtyCn = adslot.getRty_cn();
                adInfo.isForce = adslot.isIs_force();
                // Compares the ad's llsid with the ads cached for this slot. The result is used
                // only on the pre-cache path.
                boolean isSaveCache = hasSameMaterial(adslot.getSlotId(), adList.get(0));
                //只在预缓存的时候判断去重
                if (preCache && isSaveCache) {
                    // A duplicate counts as a cache hit and the loader is released. No wrapper is
                    // made and no listener is called.
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (loader != null) {
                        loader.release();
                    }
                    return;
                }
                // The holder exposes the SDK ad as ksAd, which the notification methods cast back
                // to in order to call setBidEcpm or reportAdExposureFailed.
                final BiddingRewardVideoHolder rewardVideoAd = new BiddingRewardVideoHolder(adList.get(0), adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!preCache) {
                    AdReporter.reportCacheStore(adInfo);
                }
                BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                if (listener != null) {
                    listener.onLoad(rewardVideoAd);
                }
                if (loader != null) {
                    loader.release();
                }

            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> adList) {

            }
        });

    }

    public static void loadSplashAd(final UnionAdSlot adslot,
                                    final UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallLoader loader,
                                    String sdkFlag, boolean preCache) {
        // Same guard as the feed load, with the load error reported even for pre-cache loads.
        if (adslot == null || !KsAdHelper.initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            AdReporter.reportLoadError(adslot != null ? adslot.getSlotId() : 0, "ks", KsAdHelper.initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
            return;
        }

        // Splash reports the request before parsing the unit id; the other loads do it after
        // building the scene.
        AdReporter.reportRequest(adslot, "ks");
        long ksAid = 0;
        try {
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        KsScene scene = new KsScene.Builder(ksAid).build();
        // With a null load manager the listener gets 60007 directly, with no waterfall hand-off.
        // On this path the listener must be non-null.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!preCache) {
                    AdReporter.reportLoadError(adslot, "ks", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + message, true);
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public void onRequestResult(int code) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // A null ad goes through the error hand-off after logging. 60008 is reported only
                // when the load is not a pre-cache.
                if (ksSplashScreenAd == null) {
                    if (!preCache) {
                        AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                    }
                    return;
                }

                AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), ksSplashScreenAd);
                adInfo.requestTag = sdkFlag;
                adInfo.appInfo = adslot.getAppInfo();
                adInfo.webInfo = adslot.getWebInfo();
                try {
                    if ("2".equals(adslot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        adInfo.cpm = String.format("%.2f", (float) ksSplashScreenAd.getECPM() / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adslot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSort = adslot.getWf_sort();
                adInfo.wfSwitch = adslot.getWf_switch();
                // unitId is copied here explicitly, in addition to being passed to AdInfo.create.
                adInfo.unitId = adslot.getUnitId();
                adInfo.validTime = adslot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();

                // On success the loader is neither released nor advanced, and no cache-store
                // report is sent.
                UnionSplashAd splashAd = new SplashAdImpl(ksSplashScreenAd, adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(splashAd);
                }

                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                } else {
                    BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                }
            }
        });
    }


    /**
     * Takes the loader before the listener, unlike the other load methods.
     */
    public static void loadDrawAd2(final UnionAdSlot adslot,
                                   WaterfallLoader loader,
                                   final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String sdkFlag, boolean preCache) {
        if (adslot == null || !KsAdHelper.initialized) {
            if (null != listener) {
                listener.onError(60006, "请求KS视频流广告错误");
            }

            if (!preCache) {
                AdReporter.reportLoadError(adslot != null ? adslot.getSlotId() : 0, "ks", KsAdHelper.initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
            return;
        }

        AdReporter.reportRequest(adslot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + adslot.getAdCount() + " unitId = " + adslot.getUnitId());
        // Here ksAid starts at -1, so a unit id that cannot be parsed is sent as -1 rather than 0.
        long ksAid = -1;
        try {
            ksAid = Long.parseLong(adslot.getUnitId());
        } catch (Exception e) {

        }
        KsScene scene = new KsScene.Builder(ksAid)
                .adNum(adslot.getAdCount()) // 拉取广告的数量
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String message) {
                if (null != loader && !loader.isExhausted()) {
                    //有下一个，则调用下一个sdk
                    loader.loadNextSdk("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                if (!preCache) {
                    AdReporter.reportLoadError(adslot, "ks", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> adList) {
                if (null == adList || adList.isEmpty()) {
                    if (null != loader && !loader.isExhausted()) {
                        //有下一个，则调用下一个sdk
                        loader.loadNextSdk("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    }
                    if (!preCache) {
                        AdReporter.reportLoadError(adslot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }

                // Every ad is wrapped and added whether or not there is a listener. cpm always
                // comes from the slot, whatever the wf switch.
                List<UnionDrawVideoAd> draws = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adslot.getSlotId(), adslot.getUnitId(), adList.get(i));
                    adInfo.requestTag = sdkFlag;
                    adInfo.appInfo = adslot.getAppInfo();
                    adInfo.webInfo = adslot.getWebInfo();
                    adInfo.expressViewWidth = adslot.getExpressViewWidth();
                    adInfo.expressViewHeight = adslot.getExpressViewHeight();
                    adInfo.screenType = adslot.getScreenType();//横竖屏
                    adInfo.template = adslot.getTemplate();
                    adInfo.expressViewWidth = adslot.getExpressViewWidth();
                    adInfo.expressViewHeight = adslot.getExpressViewHeight();
                    adInfo.cpm = adslot.getCpm();
                    adInfo.wfSwitch = adslot.getWf_switch();
                    adInfo.wfSort = adslot.getWf_sort();
                    adInfo.validTime = adslot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - adslot.getStartFetchTime();

                    // DrawVideoAdImpl also receives the slot's scene and the slot itself.
                    UnionDrawVideoAd rewardVideoAd = new DrawVideoAdImpl(adList.get(i), adInfo, adslot.getScene(), adslot);
                    draws.add(rewardVideoAd);

                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + rewardVideoAd.toString());
                }

                if (listener != null) {
                    listener.onLoad(draws);
                }
            }
        });
    }

    /**
     * Ignores an empty key or a null AdInfo. A repeated key replaces the earlier AdInfo.
     */
    public static void addInstallListener(String KsKey, AdInfo ks) {
        if (!TextUtils.isEmpty(KsKey) && ks != null) {
            // The map is created on first use, so installListeners stays null until some ad is
            // added.
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + KsKey);
            installListeners.put(KsKey, ks);
        }
    }

    /**
     * 缓存池中是否已存在相同 llsid 的物料
     */
    static boolean hasSameMaterial(long slotId, KsRewardVideoAd rewardVideoAd) {
        try {
            // A missing llsid becomes the string "null" through concatenation and is then compared
            // like any other value. A null extra-info map throws, and the catch below returns
            // false.
            String llsidk = rewardVideoAd.getMediaExtraInfo().get("llsid") + "";
            // Searches banner, then interstitial, then bidding storage. Each is scanned only when
            // it has a non-empty list for this slotId, and the first llsid match returns true.
            if (AdCacheStore.bannerCache != null
                    && AdCacheStore.bannerCache.size() > 0
                    && AdCacheStore.bannerCache.containsKey(slotId)
                    && AdCacheStore.bannerCache.get(slotId) != null
                    && AdCacheStore.bannerCache.get(slotId).size() > 0) {
                for (int j = 0; j < AdCacheStore.bannerCache.get(slotId).size(); j++) {
                    if (llsidk.equals(AdCacheStore.bannerCache.get(slotId).get(j).getAdInfo().llsid)) {
                        return true;
                    }
                }
            }

            if (AdCacheStore.interstitialCache != null
                    && AdCacheStore.interstitialCache.size() > 0
                    && AdCacheStore.interstitialCache.containsKey(slotId)
                    && AdCacheStore.interstitialCache.get(slotId) != null
                    && AdCacheStore.interstitialCache.get(slotId).size() > 0) {
                for (int j = 0; j < AdCacheStore.interstitialCache.get(slotId).size(); j++) {
                    if (llsidk.equals(AdCacheStore.interstitialCache.get(slotId).get(j).getAdInfo().llsid)) {
                        return true;
                    }
                }
            }

            if (AdCacheStore.biddingCache != null
                    && AdCacheStore.biddingCache.size() > 0
                    && AdCacheStore.biddingCache.containsKey(slotId)
                    && AdCacheStore.biddingCache.get(slotId) != null
                    && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                for (int j = 0; j < AdCacheStore.biddingCache.get(slotId).size(); j++) {
                    if (llsidk.equals(AdCacheStore.biddingCache.get(slotId).get(j).getAdInfo().llsid)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }

        // No match, or any exception while reading, returns false, and the ad is treated as new.
        return false;
    }

    /**
     * link is the winner and linkLoser is the KS ad that lost; the winning price reaches the loser
     * through reportAdExposureFailed. Unlike the win path, a branch is taken when either object
     * has the branch's type.
     */
    public static void sendLossNotification(long adspotId, Object link, Object linkLoser) {
        try {
            if (link instanceof UnionRewardVideoAd || linkLoser instanceof UnionRewardVideoAd) {
                if (link != null && ((UnionRewardVideoAd) link).getAdInfo() != null) {
                    // The winner's cpm of "1" is replaced by the slot's lowest cpm. Example:
                    // winner cpm "8" gives reportPrice 800.0, and "1" with lowest cpm 5 gives
                    // 500.0.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) link).getAdInfo().slotId);
                    String cpmStr = "1".equals(((UnionRewardVideoAd) link).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) link).getAdInfo().cpm;
                    double reportPrice = Double.parseDouble(cpmStr) * 100;

                    // winBidder is used only in the log lines below.
                    String winBidder = null;
                    if ("gdt".equals(((UnionRewardVideoAd) link).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) link).getAdInfo().source)) {
                        winBidder = "tt";
                    } else {
                        winBidder = "ks";
                    }

                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);

                    // The bidding report can only lower the price. Example: with reportPrice 800,
                    // a report cpm of 6.5 gives 650 and replaces it, while 9 gives 900 and leaves
                    // 800.
                    BiddingReportData reportData = BiddingReporter.buildLossReportData("ks", (UnionRewardVideoAd) link, (UnionRewardVideoAd) linkLoser);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        //bidding，取真实竞败cpm
                        if (reportData.getReportCpm() * 100 < reportPrice) {
                            //取两个cpm中的更小值
                            reportPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) linkLoser).getAdInfo().reportPrice = reportPrice / 100 + "";
                            ((UnionRewardVideoAd) linkLoser).getAdInfo().winSource = reportData.getSource();
                            BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + reportPrice + " win_bidder=" + winBidder, true);
                        }
                    }

                    // winEcpm is an int, so the price is truncated: 649.9 is sent as 649.
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = (int) reportPrice;
                    ((BiddingRewardVideoHolder) linkLoser).ksAd.reportAdExposureFailed(2, failedReason);
                    AdReporter.reportBiddingResult("ks", adspotId, ((UnionRewardVideoAd) link).getAdInfo(), linkLoser, "third_bidding_loss");
                } else if (link == null && linkLoser != null) {

                    // With no winner, the slot's average cpm is used. As in the win path, it is
                    // multiplied by 100.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(adspotId) * 100;
                    // With no winner, the slot's average cpm times 100 becomes the winning price,
                    // and the winner info in the report is null.
                    String winBidder = "onLine";
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + reportPrice + " win_bidder=" + winBidder, true);
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.winEcpm = (int) reportPrice;
                    ((BiddingRewardVideoHolder) linkLoser).ksAd.reportAdExposureFailed(2, failedReason);
                    // Only the loser's side is reported, with null passed in place of the winner's
                    // AdInfo.
                    AdReporter.reportBiddingResult("ks", adspotId, null, linkLoser, "third_bidding_loss");

                }
            } else if (link instanceof UnionSplashAd || linkLoser instanceof UnionSplashAd) {
                // The splash, interstitial and feed branches send the winner's cpm times 100
                // unchanged. Example: "4.2" gives 420.
                double reportPrice = Double.parseDouble(((UnionSplashAd) link).getAdInfo().cpm) * 100;

                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int) reportPrice;

                ((UnionSplashAd) linkLoser).getKsSplashAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBiddingResult("ks", adspotId, ((UnionSplashAd) link).getAdInfo(), linkLoser, "third_bidding_loss");
            } else if (link instanceof UnionInteractionAd || linkLoser instanceof UnionInteractionAd) {
                double reportPrice = Double.parseDouble(((UnionInteractionAd) link).getAdInfo().cpm) * 100;

                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int) reportPrice;

                ((UnionInteractionAd) linkLoser).getKsInterstitialAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBiddingResult("ks", adspotId, ((UnionInteractionAd) link).getAdInfo(), linkLoser, "third_bidding_loss");
            } else if (link instanceof UnionFeedAd || linkLoser instanceof UnionFeedAd) {
                double reportPrice = Double.parseDouble(((UnionFeedAd) link).getAdInfo().cpm) * 100;

                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.winEcpm = (int) reportPrice;

                ((UnionFeedAd) linkLoser).getKsFeedAd().reportAdExposureFailed(2, failedReason);
                AdReporter.reportBiddingResult("ks", adspotId, ((UnionFeedAd) link).getAdInfo(), linkLoser, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Failures are both logged and reported as a bidding error tagged third_bidding_loss;
            // none is rethrown.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ks", adspotId, "third_bidding_loss", e.getLocalizedMessage());

        }


    }

}

/*
 * Connects the union SDK's slots, listeners and ad wrappers to the GDT ad SDK for banner, native
 * and express feed, full-screen interstitial, interstitial, reward video, splash and draw ads.
 * Each load method checks the slot, reports the request and builds a GDT ad object whose anonymous
 * listener turns GDT callbacks into AdInfo records, reports and calls to the caller's listener. On
 * no fill it either hands off to the WaterfallLoader's next network or, when there is none or it
 * is exhausted, reports the error to the caller. The bidding win and loss methods convert yuan
 * prices to cents before notifying GDT. Static state is shared by every load: lastShowTime for
 * play durations, appId from initSdk for reward-video verification data, the package-to-AdInfo
 * install map, and the last native loader.
 */
package com.lannevel.union.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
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
import com.lannevel.union.sdk.feed.BannerAdImpl;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.DrawVideoAdImpl;
import com.lannevel.union.sdk.feed.FullScreenAdHolder;
import com.lannevel.union.sdk.feed.InteractionAdImpl;
import com.lannevel.union.sdk.feed.RewardVideoAdListenerAdapter;
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.feed.UnionFeedAdImpl;
import com.lannevel.union.sdk.security.AdExposureTracker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtAdHelper {

    /**
     * Bound to the main looper so the delayed interstitial retry in showInterstitialAdDelayed runs
     * on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One timestamp shared by every ad type: set when a full-screen, interstitial or reward ad
     * opens and read on close to compute play duration, so a second ad opening before the first
     * closes overwrites it.
     */
    private static long lastShowTime;
    /**
     * Written only by a successful first init in initSdk; loadRewardVideoAd passes it into the
     * server-side verification custom data, so that data is built from null until initSdk has
     * succeeded.
     */
    private static String appId;
    /**
     * Guards GDTAdSdk.init so it runs at most once per process; the privacy settings in initSdk
     * are still re-applied on every call.
     */
    private static boolean sdkInitialized;
    /**
     * Created lazily by addInstallListener and drained by reportInstall; keyed by package name.
     * Because it is a WeakHashMap, an entry can drop out once its key string is no longer strongly
     * reachable elsewhere.
     */
    private static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Holds the most recent NativeUnifiedAD from either loadFeedStreamAd or loadDrawVideoAd; each
     * of those calls replaces it, so only the latest native loader is kept referenced here.
     */
    private static NativeUnifiedAD nativeUnifiedAd;

    /**
     * Sends GDT a win notice for winner obj, given runner-up obj2 and bidding slot j, then reports
     * the result. The branch is chosen by the runtime types of the pair. A pair that matches no
     * branch sends and reports nothing. Prices reach GDT in cents.
     */
    public static void sendBiddingWin(long j, Object obj, Object obj2) {
        try {
            // Both sides must be the same ad type for a win notice; a reward video's runner-up may
            // be null.
            if (obj instanceof UnionRewardVideoAd && (obj2 == null || obj2 instanceof UnionRewardVideoAd)) {
                // Without the winner's AdInfo there is no ecpm to send, so the method returns
                // before notifying or reporting.
                if (obj == null || ((UnionRewardVideoAd) obj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) obj).getAdInfo().ecpm, true);
                double reportPrice;
                if (obj2 != null) {
                    // Looked up by the runner-up's own slot id; it is used only when that
                    // runner-up's cpm string is exactly "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) obj2).getAdInfo().slotId);
                    // The runner-up's cpm in yuan becomes the second price in cents. For example,
                    // cpm "12.5" gives 1250.0, while cpm "1" with lowestCpm 8 gives "8" and then
                    // 800.0. A non-numeric cpm throws here and ends in the catch.
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) obj2).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) obj2).getAdInfo().cpm) * 100.0d;
                    BiddingReportData buildWinReportData = BiddingReporter.buildWinReportData("gdt", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) obj2);
                    BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + reportPrice, true);
                    // A non-empty source in the built report data overrides the price with its
                    // report cpm and copies it back onto the runner-up's AdInfo. For example,
                    // reportCpm 9.3 gives reportPrice 930.0, stored as the string "9.3" with
                    // winSource set.
                    if (!TextUtils.isEmpty(buildWinReportData.getSource())) {
                        reportPrice = buildWinReportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) obj2).getAdInfo().reportPrice = (reportPrice / 100.0d) + "";
                        ((UnionRewardVideoAd) obj2).getAdInfo().winSource = buildWinReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + reportPrice, true);
                    }
                } else {
                    // With no runner-up, the slot's average cpm is the price.
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(j) * 100.0d;
                }
                // The map-based GDT win notice takes the winner's own ecpm as expectCostPrice and
                // the second price in cents as highestLossPrice. The cast to
                // BiddingRewardVideoHolder below means the winner must be that holder type, or a
                // ClassCastException ends in the catch.
                HashMap hashMap = new HashMap();
                hashMap.put("expectCostPrice", ((UnionRewardVideoAd) obj).getAdInfo().ecpm);
                hashMap.put("highestLossPrice", Double.valueOf(reportPrice));
                ((BiddingRewardVideoHolder) obj).gdtAd.sendWinNotification(hashMap);
                // Reported with the winner's AdInfo and the runner-up object, so the report can
                // carry the reportPrice and winSource written above.
                AdReporter.reportBiddingResult("gdt", j, ((UnionRewardVideoAd) obj).getAdInfo(), obj2, "third_bidding_win");
                return;
            } else if (obj instanceof UnionInteractionAd && obj2 instanceof UnionInteractionAd) {
                if (obj == null || ((UnionInteractionAd) obj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) obj).getAdInfo().ecpm, true);
                ((InteractionAdImpl) obj).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) obj).getAdInfo().ecpm);
                AdReporter.reportBiddingResult("gdt", j, ((UnionInteractionAd) obj).getAdInfo(), obj2, "third_bidding_win");
                return;
            } else if (obj instanceof UnionSplashAd && obj2 instanceof UnionSplashAd) {
                if (obj == null || ((UnionSplashAd) obj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) obj).getAdInfo().ecpm, true);
                ((UnionSplashAd) obj).getSplashAD().sendWinNotification(((UnionSplashAd) obj).getAdInfo().ecpm);
                AdReporter.reportBiddingResult("gdt", j, ((UnionSplashAd) obj).getAdInfo(), obj2, "third_bidding_win");
                return;
            } else if (obj instanceof UnionBannerAd && obj2 instanceof UnionBannerAd) {
                if (obj == null || ((UnionBannerAd) obj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) obj).getAdInfo().ecpm, true);
                ((BannerAdImpl) obj).bannerView.sendWinNotification(((UnionBannerAd) obj).getAdInfo().ecpm);
                AdReporter.reportBiddingResult("gdt", j, ((UnionBannerAd) obj).getAdInfo(), obj2, "third_bidding_win");
                return;
            } else if ((obj instanceof UnionFeedAd) && (obj2 instanceof UnionFeedAd)) {
                if (obj == null || ((UnionFeedAd) obj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) obj).getAdInfo().ecpm, true);
                ((UnionFeedAd) obj).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) obj).getAdInfo().ecpm);
                AdReporter.reportBiddingResult("gdt", j, ((UnionFeedAd) obj).getAdInfo(), obj2, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any runtime failure in any branch (parse, cast, a null lookup or a GDT error) is
            // reported once as a third_bidding_win error for slot j, and nothing is rethrown.
            AdReporter.reportBiddingError("gdt", j, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Applies GDT privacy switches on every call, then initialises the SDK only the first time it
     * gets a non-empty app id. Success and failure are reported with status 1 or 0.
     */
    public static void initSdk(Context context, String str) {
        boolean isForbidPerm;
        boolean z;
        try {
            // The same flag z enables install-status collection and the three device identifiers.
            // When permissions are forbidden, every one of them is set to false.
            isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            z = !isForbidPerm;
            GlobalSetting.setEnableCollectAppInstallStatus(z);
            Map<String, Boolean> hashMap = new HashMap<>();
            hashMap.put("mac_address", z);
            hashMap.put("android_id", z);
            hashMap.put("device_id", z);
            GlobalSetting.setAgreeReadPrivacyInfo(hashMap);
            // An empty id or a repeat call skips init and reporting entirely, so appId keeps the
            // first id that succeeded.
            if (!TextUtils.isEmpty(str) && !sdkInitialized) {
                GDTAdSdk.init(context, str);
                sdkInitialized = true;
                appId = str;
                AdReporter.reportInit("gdt", 1, "");
                BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbidPerm, true);
            }
        } catch (Exception e) {
            // A null exception message is reported as "", so the failure report always has a
            // string.
            AdReporter.reportInit("gdt", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Shows a splash ad already fetched by loadSplashAd's fetchAdOnly into the given container. A
     * null ad is skipped with no no-show report, unlike the interstitial and reward show methods.
     */
    public static void showSplashAd(ViewGroup viewGroup, SplashAD splashAD) {
        if (splashAD != null) {
            splashAD.showAd(viewGroup);
        }
    }

    /**
     * Loads a single GDT template banner. Success is signalled through onADReceive with a one-item
     * list, and failure goes either to the waterfall or to the caller.
     */
    public static void loadBannerAd(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener unionBannerAdListener,
                                    final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        // With a null slot the slot id is reported as 0, and the caller gets error 60001 before
        // any GDT object is created.
        if (unionAdSlot == null) {
            if (unionBannerAdListener != null) {
                unionBannerAdListener.onError(60001, "请求GDT banner广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                    "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + unionAdSlot.getAdCount() + " unitId=" + unionAdSlot.getUnitId());
        AdReporter.reportRequest(unionAdSlot, "gdt");
        // Created before the GDT view because the listener captures it. Its bannerView is filled
        // in afterwards and read inside onADReceive.
        final BannerAdImpl bannerAdImpl = new BannerAdImpl(unionAdSlot);
        // The view is bound to the current non-ad activity taken from UnionActivityUtils at load
        // time.
        UnifiedBannerView unifiedBannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedBannerADListener() {
            // Set only in onADReceive; the exposure and click callbacks report this field, so they
            // report null if GDT fires them before a receive.
            private AdInfo bannerAd;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + this.hashCode());
                // When no loader is given or it is exhausted, the caller hears the error.
                // Otherwise the next network is tried and the caller is not told. The load error
                // is reported in both cases.
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionBannerAdListener != null) {
                        unionBannerAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    waterfallLoader.loadNextSdk("gdt");
                }
                AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Reads bannerAdImpl.bannerView, which works only because the assignment below
                // runs before loadAD.
                bannerAd = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), bannerAdImpl.bannerView);
                bannerAd.requestTag = requestTag;
                bannerAd.appInfo = unionAdSlot.getAppInfo();
                bannerAd.webInfo = unionAdSlot.getWebInfo();
                bannerAd.source = "gdt";
                try {
                    // With wf_switch "2" the price is GDT's own ecpm in cents turned into a
                    // two-decimal yuan string; otherwise the slot's configured cpm is used. For
                    // example, getECPM 1234 gives "12.34". The comma replace covers locales where
                    // String.format writes "12,34".
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        bannerAd.ecpm = bannerAdImpl.bannerView.getECPM();
                        bannerAd.ecpmLevel = bannerAdImpl.bannerView.getECPMLevel();
                        String ecpm = String.format("%.2f", bannerAdImpl.bannerView.getECPM() / 100f);
                        bannerAd.cpm = ecpm.replace(",", ".");
                        android.util.Log.e("UAD_BANNER_LOG", "gdt bd cpm=" + ecpm + " unitId=" + unionAdSlot.getUnitId());
                    } else {
                        bannerAd.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    android.util.Log.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }
                bannerAd.wfSwitch = unionAdSlot.getWf_switch();
                bannerAd.wfSort = unionAdSlot.getWf_sort();
                bannerAd.validTime = unionAdSlot.getValid_time();
                // Time since the slot started fetching. It is sent with the loaded report and then
                // reset to 0 below, so later reports built from this AdInfo carry 0.
                bannerAd.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                bannerAd.reqCount = unionAdSlot.getReq_count();
                bannerAd.rtyCn = unionAdSlot.getRty_cn();
                bannerAd.isForce = unionAdSlot.isIs_force();
                AdReporter.reportAdLoaded(bannerAd);
                bannerAd.fetchDuration = 0;
                // Buffered (background) loads do not report a cache store here.
                if (!isBuff) {
                    AdReporter.reportCacheStore(bannerAd);
                }

                // The AdInfo is attached to the wrapper only when there is a listener to receive
                // it; the field bannerAd is still used for exposure and click reports either way.
                if (unionBannerAdListener != null) {
                    bannerAdImpl.setAdInfo(bannerAd);
                    List<UnionBannerAd> list = new ArrayList<UnionBannerAd>();
                    list.add(bannerAdImpl);
                    unionBannerAdListener.onLoad(list);
                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerAdImpl.getAdInfo().cpm + " unitId=" + bannerAdImpl.getAdInfo().unitId + " wf_switch=" + bannerAdImpl.getAdInfo().wfSwitch);
                }
            }

            @Override
            public void onADExposure() {
                AdReporter.reportShow(bannerAd);
                // Each exposure starts a background waterfall preload for this banner slot.
                AdCacheStore.getInstance().preloadBannerWf(unionAdSlot);
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
                AdReporter.reportClick(bannerAd);
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // Must come before loadAD so that onADReceive finds the view when it builds the AdInfo.
        bannerAdImpl.bannerView = unifiedBannerView;

        unifiedBannerView.setRefresh(0);
        // The refresh interval is set to 0 before the load starts.
        unifiedBannerView.loadAD();
    }

    /**
     * Loads native unified feed ads in the number given by the slot's adCount and wraps each item
     * in a UnionFeedAdImpl. An empty list goes straight to the caller as error -1 and is reported
     * as 60008, without trying the waterfall.
     */
    public static void loadFeedStreamAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener,
                                        final WaterfallLoader listener, final String requestTag) {
        if (unionAdSlot == null) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                    "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + unionAdSlot.getAdCount());
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? 300 : unionAdSlot.getExpressViewWidth();
        AdReporter.reportRequest(unionAdSlot, "gdt");
        // Kept in the static field, replacing any loader from an earlier feed or draw request.
        nativeUnifiedAd = new NativeUnifiedAD(
                UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                unionAdSlot.getUnitId(),
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (list == null || list.size() == 0) {
                            if (unionFeedAdListener != null) {
                                unionFeedAdListener.onError(-1, "请求GDT信息流广告无返回数据");
                            }
                            AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                            BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                            return;
                        }
                        BLogger.d("GDTHelper", "list.size()" + list.size());
                        List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                        // Every item gets its own AdInfo and a loaded report. Items are collected
                        // only when a listener exists, and no ecpm or cpm is set on this path.
                        for (int i = 0; i < list.size(); i++) {
                            AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                            adInfo.requestTag = requestTag;
                            adInfo.appInfo = unionAdSlot.getAppInfo();
                            adInfo.webInfo = unionAdSlot.getWebInfo();
                            adInfo.template = unionAdSlot.getTemplate();
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            adInfo.rtyCn = unionAdSlot.getRty_cn();
                            UnionFeedAdImpl unionFeedAdImpl = new UnionFeedAdImpl(list.get(i), adInfo);
                            if (unionFeedAdListener != null) {
                                unionFeedAds.add(unionFeedAdImpl);
                            }
                            AdReporter.reportAdLoaded(adInfo);
                            BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + unionFeedAdImpl.toString());
                        }
                        if (unionFeedAdListener != null) {
                            unionFeedAdListener.onLoad(unionFeedAds);
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Same waterfall rule as the other loaders: the caller hears the error
                        // only when there is no further network to try.
                        if (listener == null || listener.isExhausted()) {
                            if (unionFeedAdListener != null) {
                                unionFeedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        } else {
                            listener.loadNextSdk("gdt");
                        }
                        AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
                    }
                }
        );
        // adCount is passed straight to GDT as the number of ads to request.
        nativeUnifiedAd.loadData(unionAdSlot.getAdCount());
    }

    /**
     * Loads one GDT express (template) feed ad. The listener keeps one shared adInfo and
     * unionFeedAd, so its later callbacks (render, exposure, click, close) all act on whichever
     * item was wrapped last.
     */
    public static void loadFeedExpressAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener,
                                         final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                    "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + unionAdSlot.getAdCount());
        // A slot width of 0 falls back to 300. For example, width 0 with isAdFullWidth false gives
        // an ADSize width of 300.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? 300 : unionAdSlot.getExpressViewWidth();
        AdReporter.reportRequest(unionAdSlot, "gdt");
        // -1 fills the full width, -2 lets the height follow the content
        ADSize adSize = new ADSize(
                AdConstant.isAdFullWidth ? -1 : (int)expressViewWidth,
                AdConstant.isAdAutoHeight ? -2 : (int)unionAdSlot.getExpressViewHeight()
        );
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize,
                unionAdSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Reassigned in onADLoaded for each item and again in onRenderSuccess; exposure and
            // click report whatever this holds at that moment.
            private AdInfo adInfo;
            private UnionFeedAdImpl unionFeedAd;
            // Makes the bidding click report and install registration happen at most once per
            // load.
            private boolean clicked;

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Unlike loadFeedStreamAd, an empty list here takes the waterfall path before
                // reporting 60008.
                if (list == null || list.size() == 0) {
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionFeedAdListener != null) {
                            unionFeedAdListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    } else {
                        waterfallLoader.loadNextSdk("gdt");
                    }
                    AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
                List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    unionFeedAd = new UnionFeedAdImpl(list.get(i));
                    adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    adInfo.requestTag = requestTag;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        // Same pricing rule as the banner: ecpm 850 gives "8.50" when wf_switch is
                        // "2", otherwise the slot cpm.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = unionFeedAd.getGdtExpressFeedAd().getECPM();
                            adInfo.ecpmLevel = unionFeedAd.getGdtExpressFeedAd().getECPMLevel();
                            String ecpm = String.format("%.2f", unionFeedAd.getGdtExpressFeedAd().getECPM() / 100f);
                            adInfo.cpm = ecpm.replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.rtyCn = unionAdSlot.getRty_cn();
                    // The AdInfo is attached and the item collected only when a listener exists,
                    // but every item is still reported as loaded.
                    if (unionFeedAdListener != null) {
                        unionFeedAd.setAdInfo(adInfo);
                        unionFeedAds.add(unionFeedAd);
                    }
                    AdReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + unionFeedAd.toString());
                }
                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onLoad(unionFeedAds);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                // Rebinds the shared AdInfo to the rendered view and re-applies the slot fields
                // and pricing. This relies on unionFeedAd having been set by onADLoaded for the
                // price lookup, which sits inside the try.
                adInfo = AdInfo.bindRenderedView(adInfo, nativeExpressADView);
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = unionFeedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = unionFeedAd.getGdtExpressFeedAd().getECPMLevel();
                        String ecpm = String.format("%.2f", unionFeedAd.getGdtExpressFeedAd().getECPM() / 100f);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // Exposure is forwarded to the app's interaction listener only when one has been
                // set on the wrapper.
                if (unionFeedAd != null && unionFeedAd.getInteractionListener() != null) {
                    unionFeedAd.getInteractionListener().onAdShow(nativeExpressADView);
                }
                if (adInfo != null) {
                    adInfo.source = "gdt";
                }
                // For express feeds the cache-store report is sent at exposure rather than at
                // load, and is skipped for buffered loads.
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                AdReporter.reportShow(adInfo);
                // Each exposure triggers a background waterfall preload for this feed slot.
                AdCacheStore.getInstance().preloadFeedWf(unionAdSlot);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (unionFeedAd != null && unionFeedAd.getInteractionListener() != null) {
                    unionFeedAd.getInteractionListener().onAdClick(nativeExpressADView);
                }
                AdReporter.reportClick(adInfo);
                // Only ads flagged as bidding winners report a bidding click and register their
                // package for install reporting.
                if (adInfo != null && adInfo.biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(adInfo);
                    addInstallListener(adInfo.packageName, adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // GDT's close is passed to the dislike callback as selection 1 with an empty value
                // and true.
                if (unionFeedAd != null && unionFeedAd.getDislikeCallback() != null) {
                    unionFeedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    waterfallLoader.loadNextSdk("gdt");
                }
                // Buffered loads skip the load-error report; the waterfall or caller error still
                // happens.
                if (!isBuff) {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });


        // Video in the express feed starts muted, with autoplay policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Always requests exactly one ad, whatever adCount the slot holds.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Loads a full-screen GDT interstitial into a FullScreenAdHolder. It counts seconds on screen
     * to decide the reward on close, and frees the waterfall loader after a load or a duplicate.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener,
                                             final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            // For buffered loads no error is reported; the caller's listener has already been told
            // above.
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                        "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt", isBuff);
        // The holder owns the GDT ad. The listener reads fullScreenAdHolder.gdtAd, which is
        // assigned by the time loadFullScreenAD runs.
        final FullScreenAdHolder fullScreenAdHolder = new FullScreenAdHolder("gdt");
        fullScreenAdHolder.gdtAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
            private CountDownTimer downTimer;
            private long downTime;
            private boolean clicked;

            @Override
            public void onADReceive() {
                // The price here is always the slot's configured cpm; no ecpm is read on this
                // path. adType is fixed to "1".
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), fullScreenAdHolder.gdtAd, true);
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.cpm = unionAdSlot.getCpm();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.adType = "1";
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                fullScreenAdHolder.setAdInfo(adInfo);
                // For buffered loads, a loaded ad whose request_id is already in the interstitial
                // bidding cache for this slot counts as a cache hit: it is not reported as loaded,
                // not passed to onLoad, and the loader is released.
                boolean isSame = isInterstitialCached(unionAdSlot.getSlotId(), fullScreenAdHolder.gdtAd);
                if (isBuff && isSame) {
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (waterfallLoader != null) {
                        waterfallLoader.release();
                    }
                    return;
                }
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onLoad(fullScreenAdHolder);
                }
                BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !isBuff);
                // The loader is released after a successful load, just as after a duplicate, so
                // the waterfall stops here.
                if (waterfallLoader != null) {
                    waterfallLoader.release();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExposure() {
                AdReporter.reportShow(fullScreenAdHolder.getAdInfo());
                // Keyboard status checking starts on exposure and is stopped in onADClosed.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (fullScreenAdHolder.getAdInfo() != null) {
                    // Exposure tracking is keyed by the package name carried in the ad's AdInfo.
                    AdExposureTracker.setup(fullScreenAdHolder.getAdInfo().packageName);
                }
            }

            @Override
            public void onADClicked() {
                if (fullScreenAdHolder.getAdInteractionListener() != null) {
                    fullScreenAdHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(fullScreenAdHolder.getAdInfo());
                // The bidding click report and install registration run once per load, and only
                // for AdInfo flagged biddingWin.
                if (fullScreenAdHolder.getAdInfo() != null && fullScreenAdHolder.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(fullScreenAdHolder.getAdInfo());
                    addInstallListener(fullScreenAdHolder.getAdInfo().packageName, fullScreenAdHolder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADOpened() {
                // Stored in the shared static so onADClosed can report play duration.
                lastShowTime = System.currentTimeMillis();
                if (fullScreenAdHolder.getAdInteractionListener() != null) {
                    fullScreenAdHolder.getAdInteractionListener().onAdShow();
                }
                // Cancels a timer left from an earlier open so that only one counter increments
                // downTime.
                if (downTimer != null) {
                    downTimer.cancel();
                }
                // counts the seconds the ad stays open
                downTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                    @Override
                    public void onTick(long l) {
                        downTime++;
                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                downTimer.start();
            }

            @Override
            public void onADClosed() {
                try {
                    if (fullScreenAdHolder.getAdInteractionListener() != null) {
                        fullScreenAdHolder.getAdInteractionListener().onVideoComplete();
                        boolean isReward = true;
                        if (fullScreenAdHolder.getAdInfo() != null) {
                            // Reward requires downTime seconds to reach rewardDuration/1000, or 5
                            // seconds when rewardDuration is not positive. For example,
                            // rewardDuration 15000 needs 15 ticks, so 14 gives false. A null
                            // AdInfo leaves isReward true.
                            isReward = downTime >= (fullScreenAdHolder.getAdInfo().rewardDuration > 0 ?
                                    fullScreenAdHolder.getAdInfo().rewardDuration / 1000.0 : 5.0);
                        }
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAdHolder.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAdHolder.getAdInteractionListener().onAdClose();
                    }
                    // Resets both the timer and the counter, so a later open of the same listener
                    // starts counting from 0.
                    if (downTimer != null) {
                        downTimer.cancel();
                        downTimer = null;
                        downTime = 0;
                    }
                    AdReporter.reportVideoComplete(fullScreenAdHolder.getAdInfo());
                    AdReporter.reportPlayDuration(fullScreenAdHolder.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdReporter.reportClose(fullScreenAdHolder.getAdInfo());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // A close on the bidding slot or the other-ad slot preloads its fallback slot
                    // when one is set. For example, slotId 101 equal to biddingSlot with
                    // fallbackSlotId 205 preloads 205, and fallbackSlotId 0 preloads 101. Any
                    // other slot preloads itself.
                    long slotId = biddingSlot == fullScreenAdHolder.getAdInfo().slotId || otherSlot == fullScreenAdHolder.getAdInfo().slotId ?
                            (fullScreenAdHolder.getAdInfo().fallbackSlotId > 0 ? fullScreenAdHolder.getAdInfo().fallbackSlotId : fullScreenAdHolder.getAdInfo().slotId) : fullScreenAdHolder.getAdInfo().slotId;
                    slotIds.add(slotId);
                    // The single chosen slot is handed to the cache store for a waterfall video
                    // preload.
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuff, !isBuff);
                    // Buffered loads skip the load-error report; the waterfall decision below
                    // still runs.
                    if (isBuff) {
                        new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                    } else {
                        AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionFullScreenVideoAdListener != null) {
                            unionFullScreenVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else {
                        waterfallLoader.loadNextSdk("gdt");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });

        // Full-screen video plays with sound.
        fullScreenAdHolder.gdtAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        fullScreenAdHolder.gdtAd.loadFullScreenAD();
    }


    /**
     * Loads a GDT interstitial wrapped in InteractionAdImpl. Here the load counts as successful in
     * onRenderSuccess, not onADReceive, and a render failure follows the same waterfall rule as no
     * fill.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener,
                                         final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionInteractionAdListener != null) {
                unionInteractionAdListener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                        "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt");
        final UnionInteractionAd unionInteractionAd = new InteractionAdImpl("gdt");
        final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
            boolean exposed = false;
            private boolean clicked;

            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExposure() {
                // Reports the AdInfo set in onRenderSuccess; it is null if exposure comes before
                // render.
                AdReporter.reportShow(unionInteractionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (unionInteractionAd.getInteractionListener() != null) {
                    // Interstitials have no view to pass, so the click and show callbacks receive
                    // null.
                    unionInteractionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionInteractionAd.getAdInfo());
                if (unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(unionInteractionAd.getAdInfo());
                    addInstallListener(unionInteractionAd.getAdInfo().packageName, unionInteractionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADClosed() {
                try {
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdClose();
                    }
                    // Duration runs from the shared lastShowTime set in onADOpened.
                    AdReporter.reportPlayDuration(unionInteractionAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdReporter.reportClose(unionInteractionAd.getAdInfo());
                    // Closing the interstitial starts a background waterfall preload for the slot.
                    AdCacheStore.getInstance().preloadInteractionAdWf(unionAdSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {
                lastShowTime = System.currentTimeMillis();
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg()
                            + " isBuff:" + isBuff + " unitId=" + unionAdSlot.getUnitId());
                    if (isBuff) {
                        new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                    } else {
                        AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                        if (unionInteractionAdListener != null) {
                            unionInteractionAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else {
                        waterfallLoader.loadNextSdk("gdt");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // Built from the wrapper's GDT object, which setUnifiedInterstitialAD assigns
                // before loadAD, so it is available here.
                final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), unionInteractionAd.getUnifiedInterstitialAD(), false);
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.screenType = unionAdSlot.getScreenType();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    // Same wf_switch pricing rule as the other loaders; a failure leaves cpm
                    // unset, and the error is silently ignored.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = unionInteractionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = unionInteractionAd.getUnifiedInterstitialAD().getECPMLevel();
                        String ecpm = String.format("%.2f", unionInteractionAd.getUnifiedInterstitialAD().getECPM() / 100f);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                unionInteractionAd.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                // fetchDuration is only sent with the loaded report and then cleared.
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (unionInteractionAdListener != null) {
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(unionInteractionAd);
                    unionInteractionAdListener.onLoad(list);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override
            public void onRenderFail() {
                // The interaction listener gets a render failure with a null view, an empty
                // message and code 0. No load error is reported for a render failure.
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionInteractionAdListener != null) {
                        unionInteractionAdListener.onError(-1, "GDT插屏1.0广告渲染失败");
                    }
                } else {
                    waterfallLoader.loadNextSdk("gdt");
                }
            }
        });
        // Must come before loadAD: the render callback reads the GDT ad back through the wrapper.
        unionInteractionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        unifiedInterstitialAD.loadAD();
    }

    /**
     * Loads a GDT reward video through a listener adapter that owns a holder. The holder receives
     * the GDT ad before loading and is handed to the caller on load.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         final WaterfallLoader waterfallLoader, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                        "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }
        // A buffered request for a unit that already has a cached ad releases the loader and
        // returns without contacting GDT or reporting a request.
        if (isBuff && AdCacheHelper.hasCacheForUnit(unionAdSlot.getUnitId())) {
            if (waterfallLoader != null) {
                waterfallLoader.release();
            }
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt", isBuff);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + unionAdSlot.getUnitId(), !isBuff);
        // Every callback below works through this adapter's holder, whose gdtAd is assigned after
        // the RewardVideoAD is built.
        final RewardVideoAdListenerAdapter rewardVideoAdListener = new RewardVideoAdListenerAdapter() {

            @Override
            public void onADLoad() {
                // Needs holder.gdtAd, which is set before loadAD starts the request.
                final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), holder.gdtAd);
                adInfo.requestTag = requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = holder.gdtAd.getECPM();
                        adInfo.ecpmLevel = holder.gdtAd.getECPMLevel();
                        String ecpm = String.format("%.2f", holder.gdtAd.getECPM() / 100f);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.rtyCn = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                holder.setAdInfo(adInfo);
                // A buffered load whose request_id already exists in the reward bidding cache for
                // this slot is treated as a cache hit: it is not reported as loaded, not
                // delivered, and the loader is released.
                boolean isSame = isRewardVideoCached(unionAdSlot.getSlotId(), holder.gdtAd);
                if (isBuff && isSame) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (waterfallLoader != null) {
                        waterfallLoader.release();
                    }
                    return;
                }
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(holder);
                }
                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !isBuff);
                if (waterfallLoader != null) {
                    waterfallLoader.release();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                lastShowTime = System.currentTimeMillis();
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                if (holder.getAdInfo() != null) {
                    // The holder's cache time is copied onto the AdInfo before the show report.
                    holder.getAdInfo().cacheTime = holder.getCacheTime();
                }
                AdReporter.reportShow(holder.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (holder.getAdInfo() != null) {
                    AdExposureTracker.setup(holder.getAdInfo().packageName);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (holder.getAdInteractionListener() != null) {
                    // GDT's reward callback is always passed on as a verified reward, with amount
                    // 0 and an empty name.
                    holder.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                AdReporter.reportRewardVerify(holder.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(holder.getAdInfo());
                // Each listener reports a bidding click and registers the package for install
                // reporting at most once, and only for biddingWin ads.
                if (holder.getAdInfo() != null && holder.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(holder.getAdInfo());
                    addInstallListener(holder.getAdInfo().packageName, holder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onVideoComplete() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(holder.getAdInfo());
            }

            @Override
            public void onADClose() {
                try {
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportClose(holder.getAdInfo());
                    AdReporter.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + unionAdSlot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Unlike the full-screen close, the highest slot also counts. The fallback is
                    // used only when it is positive. For example, slotId 300 equal to highestSlot
                    // with fallbackSlotId 310 preloads 310.
                    slotIds.add((biddingSlot == holder.getAdInfo().slotId || highestSlot == holder.getAdInfo().slotId
                            || otherSlot == holder.getAdInfo().slotId) && holder.getAdInfo().fallbackSlotId > 0 ? holder.getAdInfo().fallbackSlotId : holder.getAdInfo().slotId);
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + unionAdSlot.getUnitId(), !isBuff);
                // The string form of the load error is sent only for non-buffered loads, while the
                // code-and-message form on the next line is sent every time.
                if (isBuff) {
                    new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                } else {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    waterfallLoader.loadNextSdk("gdt");
                }
            }
        };
        final RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), rewardVideoAdListener);
        try {
            // Sets the device id as the verification user and extra params from appId and the slot
            // as custom data. Any failure is swallowed and the ad loads without these options.
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
                    .setCustomData(ExtraParamsUtils.getExtraParams(appId, unionAdSlot))
                    .build());
        } catch (Exception e) {

        }
        // The adapter's callbacks read holder.gdtAd, so it must be set before loadAD.
        rewardVideoAdListener.holder.gdtAd = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * Fetches a GDT splash without showing it. showSplashAd displays it later, and timeoutMillis
     * is narrowed to int, so 3500 stays 3500.
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, final WaterfallLoader waterfallLoader, final String requestTag, final long timeoutMillis, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                    "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + unionAdSlot.getUnitId() + " timeout=" + timeoutMillis);
        final UnionSplashAd unionSplashAd = new SplashAdImpl("gdt");
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new SplashADZoomOutListener() {
            private long startTime = System.currentTimeMillis();
            private boolean clicked;

            @Override
            public void onADDismissed() {
                // GDT dismissal is reported and passed on to the app as a skip.
                AdReporter.reportSplashDismissed(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Buffered loads skip the load-error report.
                if (isBuff) {
                    new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                } else {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (unionSplashAdListener != null) {
                        // The caller's message carries the GDT message with a fixed prefix.
                        unionSplashAdListener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                    }
                } else {
                    waterfallLoader.loadNextSdk("gdt");
                }
            }

            @Override
            public void onADPresent() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionSplashAd.getAdInfo());
                // The bidding click and install registration happen at most once per load, only
                // for biddingWin ads.
                if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(unionSplashAd.getAdInfo());
                    addInstallListener(unionSplashAd.getAdInfo().packageName, unionSplashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                AdReporter.reportShow(unionSplashAd.getAdInfo());
            }

            @Override
            public boolean isSupportZoomOut() {
                // Zoom-out support is left to the caller's listener and is false when there is
                // none.
                if (unionSplashAdListener != null) {
                    return unionSplashAdListener.isSupportZoomOut();
                }
                return false;
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // Uses the splash object stored by setSplashAd before fetchAdOnly was called.
                // Splash loads send no cache-store report.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), unionSplashAd.getSplashAD());
                adInfo.requestTag = requestTag;
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = unionSplashAd.getSplashAD().getECPM();
                        adInfo.ecpmLevel = unionSplashAd.getSplashAD().getECPMLevel();
                        String ecpm = String.format("%.2f", unionSplashAd.getSplashAD().getECPM() / 100f);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                unionSplashAd.setAdInfo(adInfo);
                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (unionSplashAdListener != null) {
                    unionSplashAdListener.onLoad(unionSplashAd);
                }
                // The log wording depends on whether wf_switch is "2", the bidding price path.
                BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? ("请求GDT bidding开屏广告成功 cpm=" + adInfo.cpm) : ("请求GDT开屏广告成功 cpm=" + adInfo.cpm)));
            }

            @Override
            public void onZoomOutPlayFinish() {

            }

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (unionSplashAdListener != null) {
                    unionSplashAdListener.onZoomOut();
                }
            }
        }, (int)timeoutMillis);
        unionSplashAd.setSplashAd(splashAD);
        splashAD.fetchAdOnly();
    }

    /**
     * Loads native unified ads for draw video, in the number given by adCount. Note the parameter
     * order: the waterfall loader comes before the listener. Each item becomes a DrawVideoAdImpl
     * tied to the slot's scene.
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot, final WaterfallLoader waterfallLoader,
                                       final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null) {
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(60001, "请求GDT draw广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                    "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + unionAdSlot.getAdCount());
        AdReporter.reportRequest(unionAdSlot, "gdt");
        // Overwrites the same static loader field that loadFeedStreamAd uses.
        nativeUnifiedAd = new NativeUnifiedAD(
                UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                unionAdSlot.getUnitId(),
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // An empty list takes the waterfall path; the 60008 report is skipped for
                        // buffered loads.
                        if (list == null || list.size() == 0) {
                            if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                                if (unionDrawVideoAdListener != null) {
                                    unionDrawVideoAdListener.onError(-1, "请求GDT draw广告无返回数据");
                                }
                            } else {
                                waterfallLoader.loadNextSdk("gdt");
                            }
                            if (!isBuff) {
                                AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                            return;
                        }
                        BLogger.d("GDTHelper", "list.size()" + list.size());
                        List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AdInfo adInfo = AdInfo.createFromNative(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                            adInfo.requestTag = requestTag;
                            adInfo.appInfo = unionAdSlot.getAppInfo();
                            adInfo.webInfo = unionAdSlot.getWebInfo();
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            adInfo.screenType = unionAdSlot.getScreenType();
                            adInfo.template = unionAdSlot.getTemplate();
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            // Draw ads always use the slot's configured cpm; no ecpm is read.
                            adInfo.cpm = unionAdSlot.getCpm();
                            adInfo.wfSwitch = unionAdSlot.getWf_switch();
                            adInfo.wfSort = unionAdSlot.getWf_sort();
                            adInfo.validTime = unionAdSlot.getValid_time();
                            adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                            DrawVideoAdImpl drawVideoAdImpl = new DrawVideoAdImpl(list.get(i), adInfo, unionAdSlot.getScene(), unionAdSlot);
                            // Unlike the feed paths, every item is collected even without a
                            // listener, and each one's fetchDuration is cleared after its loaded
                            // report.
                            unionDrawVideoAds.add(drawVideoAdImpl);
                            AdReporter.reportAdLoaded(adInfo);
                            adInfo.fetchDuration = 0;
                            BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAdImpl.toString());
                        }
                        if (unionDrawVideoAdListener != null) {
                            unionDrawVideoAdListener.onLoad(unionDrawVideoAds);
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                            if (unionDrawVideoAdListener != null) {
                                unionDrawVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        } else {
                            waterfallLoader.loadNextSdk("gdt");
                        }
                        if (!isBuff) {
                            AdReporter.reportLoadError(unionAdSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
                    }
                }
        );
        nativeUnifiedAd.loadData(unionAdSlot.getAdCount());
    }

    /**
     * Shows a loaded interstitial full screen on the given activity. A null ad only sends a
     * no-show report without AdInfo.
     */
    public static void showInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity mActivity) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(mActivity);
        } else {
            AdReporter.reportNoShow((AdInfo)null, "gdt");
        }
    }

    /**
     * Shows at once if GDT reports the ad valid. Otherwise it retries once after 1000 ms on the
     * main thread without checking again: screenType 1 uses show(), any other value shows it as a
     * popup. Exceptions in the retry are swallowed.
     */
    public static void showInterstitialAdDelayed(final UnifiedInterstitialAD unifiedInterstitialAD,
                                                 final AdInfo info) {
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show();
            } else {
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            if (info.screenType == 1) {
                                unifiedInterstitialAD.show();
                            } else {
                                unifiedInterstitialAD.showAsPopupWindow();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } else {
            // A null ad records a no-show with the caller's AdInfo.
            AdReporter.reportNoShow(info, "gdt");
        }
    }

    /**
     * Calls showAD and then checks validity. When GDT reports the ad invalid, an ad_no_show event
     * is sent with the validity flag, ecpm and network name as strings.
     */
    public static void showRewardVideoAd(final RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            android.util.Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            if (rewardVideoAD == null || !rewardVideoAD.isValid()) {
                Map extras = new HashMap();
                extras.put("source", "gdt");
                extras.put("isValid", rewardVideoAD.isValid() + "");
                extras.put("ecpm", rewardVideoAD.getECPM() + "");
                extras.put("adNetWorkName", rewardVideoAD.getAdNetWorkName() + "");
                ReportHandler.onEvent("ad_no_show", extras);
            }
        } else {
            android.util.Log.e("UAD_LOG", "noShowRewardVideoAd2");
            AdReporter.reportNoShow((AdInfo)null, "gdt");
        }
    }

    /**
     * Ignores an empty package or null AdInfo. A second registration for the same package replaces
     * the earlier AdInfo.
     */
    public static void addInstallListener(String pkg, AdInfo info) {
        if (!TextUtils.isEmpty(pkg) && info != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + pkg);
            installListeners.put(pkg, info);
        }
    }

    /**
     * Returns true only when the package was registered. The entry is removed, so each
     * registration reports at most one install.
     */
    public static boolean reportInstall(String pkg) {
        if (installListeners == null || installListeners.size() == 0) {
            return false;
        }
        AdInfo info = installListeners.remove(pkg);
        if (info != null) {
            BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + pkg);
            AdReporter.reportInstall(info);
            return true;
        }
        return false;
    }

    /**
     * Sends GDT a loss notice on obj2, the losing GDT ad, priced by the winner obj for bidding
     * slot j. Branches match when either side has the type. With no winner, the slot's average cpm
     * is used; for example 6.5 gives 650. adnId is 1 when the winner's source is gdt, otherwise 2.
     */
    public static void sendLossNotification(long j, Object obj, Object obj2) {
        try {
            if ((obj instanceof UnionRewardVideoAd) || (obj2 instanceof UnionRewardVideoAd)) {
                if (obj == null || ((UnionRewardVideoAd) obj).getAdInfo() == null) {
                    // A winner present without AdInfo, or both sides null, sends nothing; only a
                    // missing winner with a present loser falls back to the average price.
                    if (obj == null && obj2 != null) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j);
                        BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
                        ((BiddingRewardVideoHolder) obj2).gdtAd.sendLossNotification((int) (avgCpm * 100), 1, "");
                        AdReporter.reportBiddingResult("gdt", j, null, obj2, "third_bidding_loss");
                        return;
                    }
                    return;
                }

                BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + (Double.parseDouble(((UnionRewardVideoAd) obj).getAdInfo().cpm) * 100.0), true);
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) obj).getAdInfo().slotId);
                // A winner cpm of exactly "1" is replaced by the winner slot's lowest cpm. For
                // example, lowestCpm 7 gives "7" and then 700.0.
                String winPrice = "1".equals(((UnionRewardVideoAd) obj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) obj).getAdInfo().cpm;
                double winPrice2 = Double.parseDouble(winPrice) * 100.0;

                BiddingReportData buildLossReportData = BiddingReporter.buildLossReportData("gdt", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) obj2);
                // The report data may only lower the win price. For example, a winner cpm of "20"
                // gives 2000; a report cpm of 15 gives 1500, which is less, so 1500 is sent and
                // reportPrice becomes "15.0" with winSource set.
                if (!TextUtils.isEmpty(buildLossReportData.getSource()) && buildLossReportData.getReportCpm() * 100.0 < winPrice2) {
                    winPrice2 = buildLossReportData.getReportCpm() * 100.0;
                    ((UnionRewardVideoAd) obj2).getAdInfo().reportPrice = (winPrice2 / 100.0d) + "";
                    ((UnionRewardVideoAd) obj2).getAdInfo().winSource = buildLossReportData.getSource();
                }
                // The reward loss uses GDT's map form with an integer adnId, whereas the
                // interstitial, banner and feed branches pass "1" or "2" as a string.
                HashMap hashMap = new HashMap();
                hashMap.put("winPrice", winPrice2);
                hashMap.put("lossReason", 1);
                hashMap.put("adnId", "gdt".equals(((UnionRewardVideoAd) obj).getAdInfo().source) ? 1 : 2);
                ((BiddingRewardVideoHolder) obj2).gdtAd.sendLossNotification(hashMap);
                AdReporter.reportBiddingResult("gdt", j, ((UnionRewardVideoAd) obj).getAdInfo(), obj2, "third_bidding_loss");
                return;
            } else if ((obj instanceof UnionInteractionAd) || (obj2 instanceof UnionInteractionAd)) {
                if (obj == null || ((UnionInteractionAd) obj).getAdInfo() == null) {
                    if (obj == null && obj2 != null) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j);
                        BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
                        ((UnionInteractionAd) obj2).getUnifiedInterstitialAD().sendLossNotification((int) (avgCpm * 100), 1, "");
                        AdReporter.reportBiddingResult("gdt", j, null, obj2, "third_bidding_loss");
                        return;
                    }
                    return;
                }

                BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + (Double.parseDouble(((UnionInteractionAd) obj).getAdInfo().cpm) * 100.0), true);
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) obj).getAdInfo().slotId);
                // For interstitial, banner and feed, a cpm of "1" becomes lowestCpm in yuan, which
                // the next line converts to cents, as for reward video.
                String winPrice = "1".equals(((UnionInteractionAd) obj).getAdInfo().cpm) ? "" + lowestCpm : ((UnionInteractionAd) obj).getAdInfo().cpm;
                // For example, a winner cpm of "3.456" gives 345.6, which the int cast below
                // truncates to 345.
                double winPrice2 = Double.parseDouble(winPrice) * 100.0;
                ((UnionInteractionAd) obj2).getUnifiedInterstitialAD().sendLossNotification((int) winPrice2, 1, "gdt".equals(((UnionInteractionAd) obj).getAdInfo().source) ? "1" : "2");
                AdReporter.reportBiddingResult("gdt", j, ((UnionInteractionAd) obj).getAdInfo(), obj2, "third_bidding_loss");
                return;
            } else if ((obj instanceof UnionSplashAd) || (obj2 instanceof UnionSplashAd)) {
                // Splash has no null fallback and no lowest-cpm substitution: the winner's cpm is
                // used as given. adnId is 1 only when the winner is from gdt and its cpm is
                // strictly above the loser's.
                Map<String, Object> map = new HashMap<>();
                double winPrice2 = Double.parseDouble(((UnionSplashAd) obj).getAdInfo().cpm) * 100.0;
                map.put("lossReason", 1);
                map.put("adnId", "gdt".equals(((UnionSplashAd) obj).getAdInfo().source)
                        && Double.parseDouble(((UnionSplashAd) obj).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) obj2).getAdInfo().cpm) ?
                        1 : 2);
                map.put("winPrice", winPrice2);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + winPrice2, true);
                ((UnionSplashAd) obj2).getSplashAD().sendLossNotification(map);
                AdReporter.reportBiddingResult("gdt", j, ((UnionSplashAd) obj).getAdInfo(), obj2, "third_bidding_loss");
            } else if ((obj instanceof UnionBannerAd) || (obj2 instanceof UnionBannerAd)) {
                if (obj == null || ((UnionBannerAd) obj).getAdInfo() == null) {
                    if (obj == null && obj2 != null) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j);
                        BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + avgCpm, true);
                        ((BannerAdImpl) obj2).bannerView.sendLossNotification((int) (avgCpm * 100), 1, "");
                        AdReporter.reportBiddingResult("gdt", j, null, obj2, "third_bidding_loss");
                        return;
                    }
                    return;
                }

                BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + (Double.parseDouble(((UnionBannerAd) obj).getAdInfo().cpm) * 100.0));
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) obj).getAdInfo().slotId);
                // Same "1" substitution and cents conversion as interstitial; the cast of obj2 to
                // BannerAdImpl gives access to its GDT view.
                String winPrice = "1".equals(((UnionBannerAd) obj).getAdInfo().cpm) ? "" + lowestCpm : ((UnionBannerAd) obj).getAdInfo().cpm;
                ((BannerAdImpl) obj2).bannerView.sendLossNotification((int)(Double.parseDouble(winPrice) * 100.0), 1,
                        "gdt".equals(((UnionBannerAd) obj).getAdInfo().source) ? "1" : "2");
                AdReporter.reportBiddingResult("gdt", j, ((UnionBannerAd) obj).getAdInfo(), obj2, "third_bidding_loss");
            } else if ((obj instanceof UnionFeedAd) || (obj2 instanceof UnionFeedAd)) {
                if (obj == null || ((UnionFeedAd) obj).getAdInfo() == null) {
                    if (obj == null && obj2 != null) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(j);
                        BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm, true);
                        ((UnionFeedAd) obj2).getGdtExpressFeedAd().sendLossNotification((int) (avgCpm * 100), 1, "");
                        AdReporter.reportBiddingResult("gdt", j, null, obj2, "third_bidding_loss");
                        return;
                    }
                    return;
                }

                BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + (Double.parseDouble(((UnionFeedAd) obj).getAdInfo().cpm) * 100.0));
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) obj).getAdInfo().slotId);
                // Same rule for feed; the notice goes through the loser's express feed object.
                String winPrice = "1".equals(((UnionFeedAd) obj).getAdInfo().cpm) ? "" + lowestCpm : ((UnionFeedAd) obj).getAdInfo().cpm;
                ((UnionFeedAd) obj2).getGdtExpressFeedAd().sendLossNotification((int)(Double.parseDouble(winPrice) * 100.0), 1,
                        "gdt".equals(((UnionFeedAd) obj).getAdInfo().source) ? "1" : "2");
                AdReporter.reportBiddingResult("gdt", j, ((UnionFeedAd) obj).getAdInfo(), obj2, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Any failure in a branch, such as a cast, parse or null lookup, is logged and
            // reported as a third_bidding_loss error for slot j.
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("gdt", j, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    // true when the bidding interstitial cache of this slot already holds an ad with the same request id
    private static boolean isInterstitialCached(long slotId, UnifiedInterstitialAD unifiedInterstitialAD) {
        try {
            // GDT's extra info supplies the request id. A missing map or a non-string value
            // throws, and the method then returns false.
            String requestId = (String) unifiedInterstitialAD.getExtraInfo().get("request_id");
            // Looks only at the list stored under this slot id; a missing or empty list means not
            // cached.
            if (AdCacheStore.interBiddingCache != null && AdCacheStore.interBiddingCache.size() > 0
                    && AdCacheStore.interBiddingCache.containsKey(slotId) && AdCacheStore.interBiddingCache.get(slotId) != null
                    && AdCacheStore.interBiddingCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.interBiddingCache.get(slotId).size(); ++i) {
                    // An entry whose AdInfo request id equals this ad's request_id makes it a
                    // duplicate; a null requestId throws here and ends in false.
                    if (requestId.equals(AdCacheStore.interBiddingCache.get(slotId).get(i).getAdInfo().requestId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // true when the bidding reward video cache of this slot already holds an ad with the same request id
    private static boolean isRewardVideoCached(long slotId, RewardVideoAD rewardVideoAD) {
        try {
            // Same lookup as for interstitials, but against the reward bidding cache.
            String requestId = (String) rewardVideoAD.getExtraInfo().get("request_id");
            BLogger.d("UAD_LOG", "请求GDT激励视频广告request_id: " + requestId, true);
            if (AdCacheStore.rewardBiddingCache != null && AdCacheStore.rewardBiddingCache.size() > 0
                    && AdCacheStore.rewardBiddingCache.containsKey(slotId) && AdCacheStore.rewardBiddingCache.get(slotId) != null
                    && AdCacheStore.rewardBiddingCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCacheStore.rewardBiddingCache.get(slotId).size(); ++i) {
                    // An empty or null request id never counts as a match, so such ads are never
                    // treated as duplicates.
                    if (!TextUtils.isEmpty(requestId) && requestId.equals(AdCacheStore.rewardBiddingCache.get(slotId).get(i).getAdInfo().requestId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}

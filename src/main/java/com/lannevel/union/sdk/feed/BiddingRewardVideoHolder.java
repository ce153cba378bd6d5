/*
 * Wraps one cached reward-video ad from one of several ad networks and exposes its bidding
 * metadata (id, price, waterfall sort, cache age, validity) from a shared AdInfo. The adSource
 * string decides which network object is driven. Constructors stamp the creation time and source,
 * and the network ad is either passed in or assigned to a public field afterward.
 * showRewardVideoAd posts to the main thread, attaches a network listener that reports events
 * through AdReporter or ReportHandler and forwards them to the caller's listener, then shows the
 * ad. Closing a tt, ks or adx/ctest ad preloads the next waterfall video through AdCacheStore.
 */
package com.lannevel.union.sdk.feed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.security.AdExposureTracker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only one network field is meant to be filled per holder. Every getter tolerates a null adInfo by
 * returning a fixed default, so a holder built from a source string alone can be queried before
 * setAdInfo is called.
 */
public final class BiddingRewardVideoHolder
        implements UnionRewardVideoAd {
    /**
     * Shared with the reporters. showRewardVideoAd writes cacheTime into it, and every report call
     * in the listeners passes this same object, so a later setAdInfo changes what subsequent
     * events report.
     */
    AdInfo adInfo;
    /**
     * The public network ad fields below are filled by whichever loader created this holder.
     * showRewardVideoAd only looks at the one whose branch matches adSource, so setting a field
     * for a different network has no effect.
     */
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opAd;
    public TTRewardVideoAd ttAd;
    public KsRewardVideoAd ksAd;
    public RewardVideoAD gdtAd;
    public RewardVideoAd baiduAd;
    public UnifiedVivoRewardVideoAd vivoAd;
    public com.xunmeng.amiibo.rewardvideo.RewardVideoAD pddAd;
    /**
     * Set when a tt or ks ad starts showing. It is the start point for play duration on close and
     * for exposureTime in the tt reward events.
     */
    long showTime = 0;
    /**
     * Stamped once in every constructor. It is the clock for both getCacheTime and the expiry
     * check in isValid, so the cache age counts from wrapping, not from the network load.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper so listener setup and the SDK show calls run on the UI thread
     * whatever thread calls showRewardVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener;
    /**
     * Only set by the LiquidRewardVideoAd constructor, so the adx and ctest show paths need a
     * holder built that way.
     */
    private LiquidRewardVideoAd adxAd;
    /**
     * Compared case-insensitively in showRewardVideoAd but with plain equals in isValid, so "OP"
     * shows through the op branch yet skips the isReady check.
     */
    private String adSource;
    public RewardAd hwAd;

    /**
     * Fixes adSource to "tt"; the other network constructors do the same with their own key.
     */
    public BiddingRewardVideoHolder(TTRewardVideoAd ttAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttAd = ttAd;
        this.adInfo = adInfo;
    }

    public BiddingRewardVideoHolder(KsRewardVideoAd ksAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
    }

    public BiddingRewardVideoHolder(LiquidRewardVideoAd adxAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.adxAd = adxAd;
        this.adInfo = adInfo;
    }

    /**
     * Leaves adInfo null and no network ad set. The caller must assign the matching public field,
     * and usually setAdInfo, before showing; until then the getters return their defaults.
     */
    public BiddingRewardVideoHolder(String adSource) {
        this.createTime = System.currentTimeMillis();
        this.adSource = adSource;
        this.adInfo = null;
    }

    @Override
    public final String getId() {
        if ("adx".equalsIgnoreCase(adSource)) {
            if (adxAd != null) {
                return adxAd.getId();
            }
        }
        return adInfo != null ? adInfo.id : "";
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public int getProType() {
        // Returns -1 when no adInfo is attached.
        return adInfo != null ? adInfo.proType : -1;
    }

    @Override
    public String getCpm() {
        // Defaults to "0" only when adInfo is null. A non-null adInfo with a null cpm or adxCpm is
        // passed through unchanged.
        String cpm = adInfo != null ? adInfo.cpm : "0";
        // adx and ctest ads report adxCpm instead of cpm. The choice follows adInfo.source, not
        // the holder's adSource.
        if (adInfo != null && ("adx".equals(adInfo.source) || "ctest".equals(adInfo.source))) {
            cpm = adInfo.adxCpm;
        }
        return cpm;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean isClose() {
        if (adInfo != null) {
            // The ad counts as closed only when close is exactly "1".
            return "1".equals(adInfo.close);
        }
        return false;
    }

    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public boolean isApp() {
        return adInfo != null ? adInfo.app : true;
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public final void showRewardVideoAd(final Activity activity) {
        Log.d("UAD_LOG", "showRewardVideoAd this.adSource " + this.adSource);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, not when show is called. A
                // listener set between the call and the task is the one that receives this show's
                // events.
                final UnionRewardAdInteractionListener rewardListener = interactionListener;
                boolean autoPlay = false;
                // cacheTime is stamped just before showing so later reports carry the age at show
                // time. autoPlay stays false without adInfo and is only used by the adx branch.
                if (adInfo != null) {
                    adInfo.cacheTime = getCacheTime();
                    autoPlay = adInfo.autoPlay;
                }

                // Counted before the network branch, so an attempt that ends in the no-show branch
                // is counted too.
                UnionRewardAdCountUtils.addRewardAdCount();

                // adx and ctest share one path through adxAd. Only forwarding happens here, with
                // no AdReporter calls, unlike the tt and ks branches.
                if (("adx".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource)
                        || "ctest".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource)) && adxAd != null) {
                    adxAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (rewardListener != null) {
                                rewardListener.onAdShow();
                            }
                        }

                        // clickArea is dropped; every click maps to onAdVideoBarClick.
                        @Override
                        public void onAdClick(int clickArea) {
                            if (rewardListener != null) {
                                rewardListener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (rewardListener != null) {
                                rewardListener.onAdClose();
                            }
                            // 预加载下一个瀑布流激励视频
                            if (adInfo != null) {
                                List<Long> wfSlotIdList = new ArrayList<>();
                                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                // Picks the slot to preload. If this ad's slotId equals the adx
                                // manager's bidding, highest or other slot, the positive
                                // fallbackSlotId is used, otherwise slotId. For example slotId 100
                                // equal to biddingSlotId 100 with fallback 200 gives 200, and with
                                // fallback 0 gives 100. slotId 300 matching none of them gives
                                // 300.
                                wfSlotIdList.add(biddingSlotId == adInfo.slotId || highestSlotId == adInfo.slotId
                                        || otherAdSlotId == adInfo.slotId
                                        ? adInfo.fallbackSlotId > 0 ? adInfo.fallbackSlotId : adInfo.slotId
                                        : adInfo.slotId);
                                AdCacheStore.getInstance().preLoadWfVideoAd(0, wfSlotIdList, true);
                            }
                        }

                        // The Liquid ad gives no reward details, so verification is forwarded as
                        // true with amount 0 and an empty name.
                        @Override
                        public void onRewardVerify() {
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify(true, 0, "");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (rewardListener != null) {
                                rewardListener.onVideoComplete();
                            }
                        }
                    });
                    // The Liquid ad takes the autoPlay flag read from adInfo above.
                    adxAd.showRewardVideoAd(activity, autoPlay);
                } else if ("tt".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && ttAd != null) {
                    if (ttAd != null) {
                        ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                //展示
                                AdReporter.reportShow(adInfo);
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (adInfo != null) {
                                    AdExposureTracker.setup(adInfo.packageName);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                //点击
                                AdReporter.reportClick(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                //关闭
                                AdReporter.reportClose(adInfo);
                                // Elapsed milliseconds since onAdShow. If close arrives without a
                                // show callback, showTime is still 0, so the value is the current
                                // epoch time.
                                AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                                if (rewardListener != null) {
                                    rewardListener.onAdClose();
                                }
                                // 预加载下一个瀑布流激励视频
                                if (adInfo != null) {
                                    List<Long> wfSlotIdList = new ArrayList<>();
                                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                    // Same slot choice as the adx close handler: the fallback slot
                                    // replaces a special slot only when positive.
                                    wfSlotIdList.add(biddingSlotId == adInfo.slotId || highestSlotId == adInfo.slotId
                                            || otherAdSlotId == adInfo.slotId
                                            ? adInfo.fallbackSlotId > 0 ? adInfo.fallbackSlotId : adInfo.slotId
                                            : adInfo.slotId);
                                    AdCacheStore.getInstance().preLoadWfVideoAd(0, wfSlotIdList, true);
                                }
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                final AdInfo info = adInfo;
                                final long exposureTime = System.currentTimeMillis() - showTime;
                                Map<String, String> params = AdReporter.buildParams(info);
                                params.put("exposureTime", String.valueOf(exposureTime));
                                params.put("rewardAmount", String.valueOf(rewardAmount));
                                params.put("rewardVerify", String.valueOf(rewardVerify));
                                params.put("rewardName",String.valueOf(rewardName));
                                params.put("errorCode", String.valueOf(errorCode));
                                params.put("errorMsg", errorMsg);
                                ReportHandler.onEvent("ad_old_reward", params);
                            }
                            @Override
                            public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle bundle) {
                                final AdInfo info = adInfo;
                                final int currentRewardType = rewardType;
                                final long exposureTime = System.currentTimeMillis() - showTime;
                                if (currentRewardType == 0) {
                                    Map<String, String> params = AdReporter.buildParams(info);
                                    params.put("exposureTime", String.valueOf(exposureTime));
                                    params.put("rewardType", String.valueOf(rewardType));
                                    params.put("rewardVerify", String.valueOf(rewardVerify));
                                    // The SDK bundle is serialized to a JSON string so it fits the
                                    // String-valued params map.
                                    params.put("extraInfo", JsonUtils.getJson(bundle));
                                    ReportHandler.onEvent("ad_reward", params);
                                    if (info != null && info.showType == 3) {
                                        ViewUtils.removeClickViewTips();
                                    }
                                    if (rewardListener != null) {
                                        rewardListener.onRewardVerify(rewardVerify, 3000, "");
                                    }
                                } else {
                                    Map<String, String> params = AdReporter.buildParams(info);
                                    params.put("exposureTime", String.valueOf(exposureTime));
                                    params.put("rewardType", String.valueOf(rewardType));
                                    params.put("rewardVerify", String.valueOf(rewardVerify));
                                    params.put("extraInfo", JsonUtils.getJson(bundle));
                                    ReportHandler.onEvent("ad_reward_advanced", params);
                                }
                            }
                            @Override
                            public void onSkippedVideo() {
                                //跳过
                                AdReporter.reportSkip(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onSkippedVideo();
                                }

                            }
                            @Override
                            public void onVideoComplete() {
                                //播放完成
                                AdReporter.reportVideoComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }
                            @Override
                            public void onVideoError() {
                                //播放错误
                                if (rewardListener != null) {
                                    rewardListener.onVideoError();
                                }
                            }

                        });
                        // The download listener is attached only for interaction type 4, so
                        // download and install reporting exist only for those tt ads.
                        if (ttAd.getInteractionType() == 4) {
                            ttAd.setDownloadListener(new TTAppDownloadListener() {
                                // onDownloadActive and onDownloadFinished can fire more than once.
                                // These flags make the start and finish reports, and the install
                                // listener registration, happen once per show.
                                private boolean downloadStarted;
                                private boolean downloadFinished;
                                @Override
                                public void onIdle() {

                                }
                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadStarted) {
                                        Log.d("UAD_LOG", "头条激励视频广告下载开始");
                                        AdReporter.reportDownloadStart(adInfo);
                                        downloadStarted = true;
                                    }
                                }
                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }
                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log.d("UAD_LOG", "头条激励视频广告下载出错");
                                }
                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    if (!downloadFinished) {
                                        Log.d("UAD_LOG", "头条激励视频广告下载完成");
                                        AdReporter.reportDownloadFinish(adInfo);
                                        if (adInfo != null) {
                                            String adTag = adInfo.packageName;
                                            Log.d("UAD_LOG", "准备安装头条激励视频广告 " + adTag);
                                            // Registers install tracking keyed by the ad's package
                                            // name, carrying adInfo for later reports.
                                            PangleAdapter.addInstallListener(adTag, adInfo);
                                        }
                                        downloadFinished = true;
                                    }
                                }
                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }
                    }
                    ttAd.showRewardVideoAd(activity);
                    // Cleared after showing, so a second show call on this holder fails the ttAd
                    // check, falls to the no-show branch and reports there.
                    ttAd = null;
                } else if ("gdt".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && gdtAd != null) {
                    Log.d("UAD_LOG", "GDTHelper.showRewardVideoAd");
                    // No listener is attached here; event handling is left to GdtAdHelper.
                    GdtAdHelper.showRewardVideoAd(gdtAd);
                } else if ("ssp".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource)) {
                    // Chosen by source alone, with no check on baiduAd, and handed to BaiduSspAds.
                    BaiduSspAds.showRewardVideoAd(baiduAd);
                } else if ("ks".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && ksAd != null) {
                    if (ksAd != null && ksAd.isAdEnable()) {
                        ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            // Makes the download-start report and install listener registration
                            // happen only on the first click of an app ad, while click reports
                            // fire on every click.
                            private boolean rewardReported;
                            // Closing the ks page plays the role of tt's onAdClose: it reports
                            // close and duration, forwards, preloads the next waterfall slot and
                            // stops the keyboard check.
                            @Override
                            public void onPageDismiss() {
                                //关闭
                                AdReporter.reportClose(adInfo);
                                AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                                if (rewardListener != null) {
                                    rewardListener.onAdClose();
                                }
                                // 预加载下一个瀑布流激励视频
                                if (adInfo != null) {
                                    List<Long> wfSlotIdList = new ArrayList<>();
                                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                    wfSlotIdList.add(biddingSlotId == adInfo.slotId || highestSlotId == adInfo.slotId
                                            || otherAdSlotId == adInfo.slotId
                                            ? adInfo.fallbackSlotId > 0 ? adInfo.fallbackSlotId : adInfo.slotId
                                            : adInfo.slotId);
                                    AdCacheStore.getInstance().preLoadWfVideoAd(0, wfSlotIdList, true);
                                }
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoPlayStart() {
                                //展示
                                AdReporter.reportShow(adInfo);
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (adInfo != null) {
                                    AdExposureTracker.setup(adInfo.packageName);
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                //播放错误
                                if (rewardListener != null) {
                                    rewardListener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                //播放完成
                                AdReporter.reportVideoComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoSkipToEnd(long l) {
                                Log.d("UAD", "onVideoSkipToEnd:" + l);
                            }

                            @Override
                            public void onRewardVerify() {
                                //奖励发放
                                AdReporter.reportRewardVerify(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onRewardVerify(true, 0, "");
                                }
                            }

                            @Override
                            public void onExtraRewardVerify(int i) {

                            }

                            @Override
                            public void onAdClicked() {
                                //点击
                                AdReporter.reportClick(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }
                                // ks has no download listener, so the first click on an app ad
                                // counts as download start and sets up install tracking for its
                                // package.
                                if (adInfo != null && adInfo.app && !rewardReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    KsAdHelper.addInstallListener(adInfo.packageName, adInfo);
                                    rewardReported = true;
                                }
                            }
                            @Override
                            public void onRewardStepVerify(int i, int i1) {

                            }
                        });
                    } else {
                        Log.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
                    }
                    // Passes null as the second argument.
                    ksAd.showRewardVideoAd(activity, null);
                } else if ("vv".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource)) {
                    VivoAdAdapter.showRewardVideoAd(vivoAd, activity);
                    // Cleared after showing, so a repeat call passes null to VivoAdAdapter.
                    vivoAd = null;
                } else if ("op".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && opAd != null) {
                    OppoRewardVideoUtil.show(opAd);
                } else if ("hw".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && hwAd != null) {
                    if (hwAd != null) {
                        hwAd.setRewardAdListener(new RewardAdListener() {
                        });
                    }
                    // Shows with the activity directly after setting the listener.
                    hwAd.show(activity);
                } else if ("pdd".equalsIgnoreCase(BiddingRewardVideoHolder.this.adSource) && pddAd != null) {
                    PddRewardAdManager.showRewardVideo(pddAd);
                } else {
                    // Reached when adSource matches no branch or its ad object is null. It logs,
                    // reports a no-show with the source key and returns without showing anything.
                    Log.e("UAD_LOG", "noShowRewardVideoAd");
                    AdReporter.reportNoShow(adInfo, adSource);
                    return;
                }

            }
        });
    }

    @Override
    public String source() {
        // null when no adInfo is attached, unlike the other getters, which return a non-null
        // default.
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public boolean isValid() {
        // An ad stays valid for validTime when that is positive, and for 10 * 60 * 1000 = 600000
        // ms otherwise. A holder checked 600000 ms after creation with no validTime is already
        // invalid.
        long cachetime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000;
        // Expiry compares against createTime. With validTime 30000 and a holder 40 s old, 40000 >=
        // 30000 returns false before any network check.
        if ((System.currentTimeMillis() - createTime) >= cachetime) {
            return false;
        }
        // Only op and gdt consult their SDK for readiness. Every other source, and op or gdt with
        // a null ad, stays valid until it expires.
        if ("op".equals(adSource)) {
            if (opAd != null) {
                return opAd.isReady();
            }
        } else if ("gdt".equals(adSource)) {
            if (gdtAd != null) {
                return gdtAd.isValid();
            }
        }
        return true;
    }

}

/*
 * Wraps one loaded full-screen video or interstitial ad from one of several ad networks behind the
 * UnionFullScreenVideoAd interface, together with the AdInfo metadata (id, cpm, validity window,
 * waterfall sort) that callers read from it. Each constructor stamps the load time, and isValid
 * and getCacheTime measure the ad's age from that stamp. showFullScreenVideoAd posts its work to
 * the main thread, records the cache age, bumps a shared show counter and then picks a branch by
 * the adSource string. For "tt" and "ks" it installs a network listener that reports show, click,
 * skip, completion and close, forwards each event to the caller's listener, and on close asks
 * AdCacheStore to preload a replacement; the other sources are handed to helper classes. The
 * caller's listener must be set before the posted task runs, since its value is read once there.
 */
package com.lannevel.union.sdk.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.VivoAdAdapter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.security.AdExposureTracker;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public final class FullScreenAdHolder implements UnionFullScreenVideoAd {
    private TTFullScreenVideoAd ttAd;
    /**
     * These public fields are the ads that showFullScreenVideoAd hands to the helpers for "gdt",
     * "vv" and "ssp"; no constructor sets them, so they must be assigned before showing or those
     * branches pass a null ad.
     */
    public UnifiedInterstitialAD gdtAd;
    public UnifiedVivoInterstitialAd vivoAd;
    public FullScreenVideoAd baiduAd;
    private KsFullScreenVideoAd ksAd;
    /**
     * Chooses the branch in showFullScreenVideoAd; the comparison ignores case, so "TT" and "tt"
     * behave the same.
     */
    private String adSource;
    private UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener adInteractionListener;
    AdInfo adInfo;
    /**
     * Stays 0 until a show or play-start callback fires; each close callback subtracts it from the
     * current time to get the reported play duration.
     */
    long showStartTime = 0;
    /**
     * Set by every constructor and never changed afterwards, so the ad's age is measured from
     * construction, not from when adInfo is attached.
     */
    private long loadTime = 0;
    /**
     * Lets showFullScreenVideoAd run its work on the main looper, whatever thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so clicks are counted across all holders. Only the "tt" constructor resets it to 0.
     * With vivo enabled, the first bar click takes it from 0 to 1 and the second takes it to 2,
     * which finishes the current activity.
     */
    public static int vivoClickCount = 0;

    /**
     * Leaves every network ad null; for "gdt", "vv" and "ssp" the matching public field must be
     * filled in afterwards.
     */
    public FullScreenAdHolder(String source) {
        loadTime = System.currentTimeMillis();
        adSource = source;
    }

    /**
     * Unlike the "tt" constructor, this one leaves the shared vivoClickCount as it was.
     */
    public FullScreenAdHolder(KsFullScreenVideoAd ad, AdInfo i) {
        loadTime = System.currentTimeMillis();
        adSource = "ks";
        ksAd = ad;
        adInfo = i;
    }

    /**
     * Also resets the static click counter, so a new "tt" ad starts counting bar clicks from zero.
     */
    public FullScreenAdHolder(TTFullScreenVideoAd ad, AdInfo info) {
        loadTime = System.currentTimeMillis();
        adSource = "tt";
        ttAd = ad;
        adInfo = info;
        vivoClickCount = 0;
    }

    @Override
    public final void setAdInfo(AdInfo info) {
        adInfo = info;
    }

    @Override
    public final AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public final String getId() {
        // Returns an empty string rather than null when no adInfo has been attached.
        return adInfo != null ? adInfo.id : "";
    }

    @Override
    public final String getCpm() {
        if (null == adInfo) {
            // A missing adInfo is treated as a cpm of "0" rather than null.
            return "0";
        }
        return adInfo.cpm;
    }

    @Override
    public final boolean isApp() {
        // Defaults to true when there is no adInfo, so an ad without metadata is treated as an app
        // ad.
        return adInfo != null ? adInfo.app : true;
    }

    @Override
    public final boolean isValid() {
        // With no adInfo, or a validTime of zero or less, the holder falls back to 10 * 60 *
        // 1000 = 600000 ms. A holder loaded at time T then stays valid until T + 600000 ms.
        long validTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000;
        BLogger.d("UAD_LOG", "isValid time= " + validTime);
        // The comparison is strict, so at exactly loadTime + 600000 ms with the default window the
        // ad already counts as invalid.
        return System.currentTimeMillis() - loadTime < validTime;
    }

    @Override
    public final boolean isClose() {
        // Calling equals on the literal makes a null close field yield false; only the exact
        // string "1" yields true.
        return adInfo != null ? ("1".equals(adInfo.close)) : false;
    }

    @Override
    public final void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener callback) {
        adInteractionListener = callback;
    }

    @Override
    public final String getWfSort() {
        return null == adInfo ? "" : adInfo.wfSort;
    }

    @Override
    public final String getCacheTime() {
        // Reports whole seconds, truncated: an age of 61999 ms gives "61".
        return "" + ((System.currentTimeMillis() - loadTime) / 1000);
    }

    @Override
    public final String source() {
        return adSource;
    }

    @Override
    public final UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public final void showFullScreenVideoAd(final Activity activity) {
        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource "+ adSource);

        // The work is always queued, even when called on the main thread, so it runs after this
        // method returns and the activity must still be usable then.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (adInfo != null) {
                    // Records the age at the moment of showing, overwriting any earlier cacheTime
                    // on the shared AdInfo.
                    adInfo.cacheTime = getCacheTime();
                }

                // Counts every show attempt, including ones that end in reportNoShow because no
                // branch matched.
                UnionRewardAdCountUtils.addRewardAdCount();// 增加计数
                // If adSource is "tt" but ttAd is null, none of the later source checks match
                // either, so control reaches reportNoShow.
                if ("tt".equalsIgnoreCase(adSource) && ttAd != null) {
                    // The caller's listener is captured here, so replacing it after this point
                    // does not reach the callbacks installed below.
                    final UnionFullScreenAdInteractionListener finalListener = adInteractionListener;
                    final FullScreenAdHolder holder = FullScreenAdHolder.this;

                    if (null != holder.ttAd) {
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            // Per-show flag read on close: it stays false unless a skip callback
                            // fires first.
                            private boolean videoSkipped;
                            @Override
                            public void onAdShow() {
                                AdReporter.reportShow(holder.adInfo);
                                showStartTime = System.currentTimeMillis();

                                if (finalListener != null) {
                                    finalListener.onAdShow();
                                }

                                // Keyboard checking starts on show and is stopped in onAdClose, so
                                // the two calls come in pairs per show.
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                                if (holder.adInfo != null) {
                                    // Only done when metadata exists, because the package name
                                    // comes from adInfo.
                                    AdExposureTracker.setup(holder.adInfo.packageName);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdReporter.reportClick(holder.adInfo);
                                if (finalListener != null) {
                                    finalListener.onAdVideoBarClick();
                                }
                                // Applies only when the ADX manager reports vivo enabled;
                                // otherwise bar clicks are reported and forwarded but not counted.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    vivoClickCount++;
                                    if (vivoClickCount >= 2) {
                                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdClose() {
                                AdReporter.reportClose(holder.adInfo);
                                AdReporter.reportPlayDuration(holder.adInfo, System.currentTimeMillis() - showStartTime);
                                if (finalListener != null) {
                                    // The reward flag is true when no skip was seen before close;
                                    // the amount is always 0 and the name empty.
                                    finalListener.onRewardVerify(!videoSkipped, 0, "");
                                    finalListener.onAdClose();
                                }

                                //重新加载视频广告
                                if (null != holder.adInfo) {
                                    // Chooses the slot to preload. If the closed ad's slotId
                                    // equals the bidding, highest or other slot id, say 101, the
                                    // list holds its fallbackSlotId when that is above 0 (for
                                    // example 205 gives [205]); a fallback of 0 gives [101]. Any
                                    // other slotId is preloaded as itself.
                                    List<Long> entityIdList = new ArrayList<>();
                                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                    long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                    if (biddingSlotId == holder.adInfo.slotId ||
                                            highId == holder.adInfo.slotId ||
                                            otherSlotId == holder.adInfo.slotId) {
                                        if (holder.adInfo.fallbackSlotId > 0) {
                                            entityIdList.add(holder.adInfo.fallbackSlotId);
                                        } else {
                                            entityIdList.add(holder.adInfo.slotId);
                                        }
                                    } else {
                                        entityIdList.add(holder.adInfo.slotId);
                                    }
                                    AdCacheStore.getInstance().preLoadWfVideoAd(0, entityIdList, true);
                                }

                                // Matches the startCheckKeyboardStatus call made in onAdShow.
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoComplete() {
                                AdReporter.reportVideoComplete(holder.adInfo);
                                if (finalListener != null) {
                                    finalListener.onVideoComplete();
                                }
                                // Finishes the current activity only when the manager reports both
                                // vivo enabled and isClose.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(holder.adInfo);
                                // Set before the listener is told, so the later close callback
                                // reports the reward as not earned.
                                videoSkipped = true;
                                if (finalListener != null) {
                                    finalListener.onSkippedVideo();
                                }
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    // With vivo enabled, any skip finishes the current activity
                                    // right after the skip is reported and forwarded.
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }
                        };

                        // Must be installed before showFullScreenVideoAd below, or the early show
                        // callback would be missed.
                        ttAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);

                        // A download listener is attached only for download-type ads; other types
                        // get just the interaction listener.
                        if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ttAd.setDownloadListener(new TTAppDownloadListener() {
                                // onDownloadActive can be called many times as bytes arrive; these
                                // flags keep the start and finish reports to one each for this
                                // show.
                                private boolean downloadActive = false;
                                private boolean downloadFinished = false;

                                @Override
                                public void onDownloadActive(long totalBytes,
                                                             long currBytes, String fileName, String appName) {
                                    if (!downloadActive) {
                                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                                        AdReporter.reportDownloadStart(holder.adInfo);
                                        downloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes,
                                                             long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes,
                                                             long currBytes, String fileName, String appName) {
                                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes,
                                                               String fileName, String appName) {
                                    if (!downloadFinished) {
                                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                                        AdReporter.reportDownloadFinish(holder.adInfo);
                                        if (holder.adInfo != null) {
                                            String packageName = holder.adInfo.packageName;
                                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                                            // Registers the package with its AdInfo so that a
                                            // later install can be attributed to this ad; skipped
                                            // when there is no metadata.
                                            PangleAdapter.addInstallListener(packageName, holder.adInfo);
                                        }
                                        downloadFinished = true;
                                    }
                                }

                                @Override
                                public void onInstalled(String fileName,
                                                        String appName) {

                                }

                                @Override
                                public void onIdle() {

                                }
                            });
                        }
                    }
                    // Called once the listeners are in place; the show itself is left to the
                    // network's ad object.
                    ttAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtAd != null) {
                    // The "gdt" ad's callbacks and reporting are handled inside GdtAdHelper, not
                    // here.
                    GdtAdHelper.showInterstitialAd(gdtAd, activity);
                } else if ("ks".equalsIgnoreCase(adSource) && ksAd != null) {
                    final UnionFullScreenAdInteractionListener finalListener = adInteractionListener;
                    final FullScreenAdHolder holder = FullScreenAdHolder.this;
                    // Listeners are installed only when the ad reports itself enabled; otherwise
                    // only an error is logged, yet the show call after this block still runs
                    // without any callbacks wired.
                    if (null != holder.ksAd && holder.ksAd.isAdEnable()) {
                        holder.ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            private boolean videoSkipped = false;
                            private boolean appDownloadStarted = false;

                            @Override
                            public void onAdClicked() {
                                AdReporter.reportClick(holder.adInfo);
                                if (finalListener != null) {
                                    finalListener.onAdVideoBarClick();
                                }

                                // For app ads the first click is counted as the download start and
                                // sets up install tracking; later clicks only report and forward
                                // the click.
                                if (holder.adInfo != null && holder.adInfo.app && !appDownloadStarted) {
                                    AdReporter.reportDownloadStart(holder.adInfo);
                                    KsAdHelper.addInstallListener(holder.adInfo.packageName, holder.adInfo);
                                    appDownloadStarted = true;
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                // onPageDismiss acts as this network's close event, so it reports
                                // close, play duration and reward, then preloads, just as
                                // onAdClose does for "tt".
                                AdReporter.reportClose(holder.adInfo);
                                AdReporter.reportPlayDuration(holder.adInfo, System.currentTimeMillis() - showStartTime);

                                if (finalListener != null) {
                                    finalListener.onRewardVerify(!videoSkipped, 0, "");
                                    finalListener.onAdClose();
                                }

                                //重新加载视频广告
                                if (null != holder.adInfo) {
                                    // Same slot choice as the "tt" close path: a slot matching a
                                    // bidding, highest or other slot id is swapped for its
                                    // positive fallbackSlotId.
                                    List<Long> entityIdList = new ArrayList<>();
                                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                    long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                    if (biddingSlotId == holder.adInfo.slotId ||
                                            highId == holder.adInfo.slotId ||
                                            otherSlotId == holder.adInfo.slotId) {
                                        if (holder.adInfo.fallbackSlotId > 0) {
                                            entityIdList.add(holder.adInfo.fallbackSlotId);
                                        } else {
                                            entityIdList.add(holder.adInfo.slotId);
                                        }
                                    } else {
                                        entityIdList.add(holder.adInfo.slotId);
                                    }
                                    AdCacheStore.getInstance().preLoadWfVideoAd(0, entityIdList, true);
                                }


                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoPlayError(int what, int extra) {
                                // Playback errors are only forwarded to the caller; nothing is
                                // sent to AdReporter.
                                if (finalListener != null) {
                                    finalListener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // For this network the show is reported when playback starts,
                                // which also starts the play-duration clock.
                                AdReporter.reportShow(holder.adInfo);
                                showStartTime = System.currentTimeMillis();
                                if (finalListener != null) {
                                    finalListener.onAdShow();
                                }

                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (holder.adInfo != null) {
                                    AdExposureTracker.setup(holder.adInfo.packageName);
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdReporter.reportVideoComplete(holder.adInfo);
                                if (finalListener != null) {
                                    finalListener.onVideoComplete();
                                }
                                // Same rule as for "tt": the current activity is finished only
                                // when vivo is enabled and isClose is set.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(holder.adInfo);
                                videoSkipped = true;
                                if (finalListener != null) {
                                    finalListener.onSkippedVideo();
                                }

                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }

                            }
                        });
                    } else {
                        Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
                    }

                    // Passes null as the show options, so the network's defaults apply.
                    holder.ksAd.showFullScreenVideoAd(activity, null);
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    // No activity is passed here; BaiduSspAds shows the stored baiduAd on its own.
                    BaiduSspAds.showFullScreenVideoAd(baiduAd);
                } else if ("vv".equalsIgnoreCase(adSource)) {
                    // Uses the public vivoAd field together with the activity passed to
                    // showFullScreenVideoAd.
                    VivoAdAdapter.showFullScreenVideoAd(vivoAd, activity);
                } else {
                    // Reached for an unknown source, or a "tt"/"gdt"/"ks" source whose ad object
                    // is null; the source string goes with the report.
                    AdReporter.reportNoShow(adInfo, adSource);
                }
            }
        });
    }
}

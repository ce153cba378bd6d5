/*
 * Bridges the TTAdSdk ad platform into the union SDK: it initialises the platform once, loads
 * splash, reward video, full-screen video, interstitial, banner, feed and draw video ads, and
 * sends bidding win and loss prices back to the platform. Each loader turns a UnionAdSlot into a
 * platform AdSlot, wraps every returned ad with an AdInfo filled from the slot, and passes the
 * wrapper to the caller's listener. On an error or an empty result, most loaders hand over to the
 * WaterfallLoader's next source while one remains, and call onError only otherwise. The sdkReady
 * flag, which only init's success callback sets, gates most loads.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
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
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.feed.UnionFeedAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * All members are static, so the whole process shares one platform configuration, one ready flag
 * and one install-listener map.
 */
public final class PangleAdapter {

    /**
     * Set to true only inside the TTAdSdk init success callback, and never cleared in this class.
     * init returns early once it is true. Several loaders refuse to request while it is false and
     * report code 60006 in that case.
     */
    static boolean sdkReady;
    /**
     * Written from init's argument only when init succeeds. loadRewardVideoAd3 passes it to
     * ExtraParamsUtils when it builds the media extra field, so a reward request reads whatever
     * was stored by the last successful init.
     */
    static String appId;

    /**
     * Tells the platform that its own ad won. The price is taken from the runner-up: for reward
     * video, the rival's cpm or, with no rival, the slot average, and for the other types, the
     * rival's cpm. Each branch needs both arguments to be the same ad type (a reward video's rival
     * may be null). Any other pairing falls through and sends nothing.
     */
    public static void sendWinNotification(long slotId, Object ownAdInfo, Object winAdInfo) {
        // The whole body sits in one try. A cpm string that does not parse, a cast to the wrong
        // implementation or a missing AdInfo ends in reportBiddingError under the
        // third_bidding_win tag, and no exception reaches the bidding caller.
        try {
            // Reward video is the only branch that accepts a null rival. Every later branch needs
            // winAdInfo to be exactly the same Union type as ownAdInfo. A splash ad against a
            // banner rival, for example, matches no branch and sends nothing.
            if (ownAdInfo instanceof UnionRewardVideoAd && (winAdInfo == null || winAdInfo instanceof UnionRewardVideoAd)) {
                // Without an AdInfo there is no ecpm to quote, so no price is sent and control
                // drops out of the try without any report.
                if (ownAdInfo != null && ((UnionRewardVideoAd) ownAdInfo).getAdInfo() != null) {
                    double reportPrice;
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) ownAdInfo).getAdInfo().ecpm, true);
                    if (winAdInfo != null) {
                        // The lowest cpm is looked up with the rival's own slot id, not with the
                        // slotId argument. It is only used when the rival's cpm string is exactly
                        // "1".
                        int avgPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdInfo).getAdInfo().slotId);
                        // Worked example: a rival cpm of "8.30" parses to 8.3 and is sent as
                        // 830.0. A rival cpm of "1", with a lowest cpm of 6 for the rival's slot,
                        // becomes the string "6" and is sent as 600.0.
                        reportPrice = (Double.parseDouble("1".equals(((UnionRewardVideoAd) winAdInfo).getAdInfo().cpm) ? String.valueOf(avgPrice) : ((UnionRewardVideoAd) winAdInfo).getAdInfo().cpm)) * 100;

                        // 去中间商竞价处理
                        BiddingReportData reportData = BiddingReporter.buildWinReportData("tt", (UnionRewardVideoAd) ownAdInfo, (UnionRewardVideoAd) winAdInfo);
                        // A non-empty source from BiddingReporter replaces the price computed
                        // above. The new price and its source are then written onto the rival's
                        // AdInfo as reportPrice and winSource, so later reports of the rival carry
                        // the adjusted values.
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            // Example: a report cpm of 7 gives 700.0 here. The rival's reportPrice
                            // string becomes "7.0", because the price is divided by 100 again and
                            // joined to an empty string.
                            reportPrice = ((double) reportData.getReportCpm()) * 100;
                            // 刷新上报cpm
                            ((UnionRewardVideoAd) winAdInfo).getAdInfo().reportPrice = (reportPrice / 100) + "";
                            // 刷新中间商
                            ((UnionRewardVideoAd) winAdInfo).getAdInfo().winSource = reportData.getSource();
                        }
                    } else {
                        // 无其他广告参竞时按平均cpm上报
                        double avgPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        // With no rival, the average cpm of the slotId argument is used. An
                        // average of 4.5 goes out as 450.0.
                        reportPrice = avgPrice * 100;
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) ownAdInfo).getAdInfo().ecpm, true);
                    ((BiddingRewardVideoHolder) ownAdInfo).ttAd.win(reportPrice);
                    ((BiddingRewardVideoHolder) ownAdInfo).ttAd.setPrice((double) ((UnionRewardVideoAd) ownAdInfo).getAdInfo().ecpm);
                    // 上报
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) ownAdInfo).getAdInfo(), winAdInfo, "third_bidding_win");
                    // Returning here skips the end of the try. Falling through means that no
                    // branch matched or the own ad had no AdInfo, and in that case nothing is
                    // reported.
                    return;
                }
            } else if (ownAdInfo instanceof UnionSplashAd && winAdInfo instanceof UnionSplashAd) {
                // Splash pricing uses only the rival's cpm string. There is no "1" substitution
                // and no BiddingReporter step, and the own ecpm is passed to setPrice unchanged.
                if (ownAdInfo != null && ((UnionSplashAd) ownAdInfo).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) ownAdInfo).getAdInfo().ecpm, true);
                    // Example: a rival cpm of "12.00" is sent to win as 1200.0. A rival cpm that
                    // is not numeric throws NumberFormatException, which the catch reports.
                    double reportPrice = (Double.parseDouble(((UnionSplashAd) winAdInfo).getAdInfo().cpm)) * 100;
                    ((UnionSplashAd) ownAdInfo).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) ownAdInfo).getTTSplashAd().setPrice((double) ((UnionSplashAd) ownAdInfo).getAdInfo().ecpm);
                    //上报
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) ownAdInfo).getAdInfo(), winAdInfo, "third_bidding_win");
                    return;
                }
            } else if (ownAdInfo instanceof UnionInteractionAd && winAdInfo instanceof UnionInteractionAd) {
                // Here the interstitial wraps a full-screen video ad, so win and setPrice go to
                // the object returned by getTTFullScreenVideoAd.
                if (ownAdInfo != null && ((UnionInteractionAd) ownAdInfo).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) ownAdInfo).getAdInfo().ecpm, true);
                    // Same scaling as splash: a rival cpm of "3.25" is sent as 325.0.
                    double reportPrice = (Double.parseDouble(((UnionInteractionAd) winAdInfo).getAdInfo().cpm)) * 100;
                    ((UnionInteractionAd) ownAdInfo).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) ownAdInfo).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) ownAdInfo).getAdInfo().ecpm);
                    //上报
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) ownAdInfo).getAdInfo(), winAdInfo, "third_bidding_win");
                    return;
                }
            } else if (ownAdInfo instanceof UnionBannerAd && winAdInfo instanceof UnionBannerAd) {
                // Precondition: the own banner must be a BannerAdImpl, because the platform ad is
                // reached through its ttNativeExpressAd field. Any other UnionBannerAd fails the
                // cast and ends in the catch.
                if (ownAdInfo != null && ((UnionBannerAd) ownAdInfo).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) ownAdInfo).getAdInfo().ecpm, true);
                    // A rival cpm of "0.80" is sent as 80.0, and the own ecpm goes to setPrice as
                    // a double.
                    double reportPrice = (Double.parseDouble(((UnionBannerAd) winAdInfo).getAdInfo().cpm)) * 100;
                    ((BannerAdImpl) ownAdInfo).ttNativeExpressAd.win(reportPrice);
                    ((BannerAdImpl) ownAdInfo).ttNativeExpressAd.setPrice((double) ((UnionBannerAd) ownAdInfo).getAdInfo().ecpm);
                    //上报
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) ownAdInfo).getAdInfo(), winAdInfo, "third_bidding_win");
                    return;
                }
            } else if (ownAdInfo instanceof UnionFeedAd && winAdInfo instanceof UnionFeedAd) {
                // Feed parses the rival's price before it logs. A bad cpm string therefore throws
                // before any log line is written.
                if (ownAdInfo != null && ((UnionFeedAd) ownAdInfo).getAdInfo() != null) {
                    double reportPrice = (Double.parseDouble(((UnionFeedAd) winAdInfo).getAdInfo().cpm)) * 100;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) ownAdInfo).getAdInfo().ecpm, true);
                    ((UnionFeedAd) ownAdInfo).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) ownAdInfo).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) ownAdInfo).getAdInfo().ecpm);
                    //上报
                    AdReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) ownAdInfo).getAdInfo(), winAdInfo, "third_bidding_win");
                    return;
                }
            }
        } catch (Exception e) {
            // Errors are only reported here, with getLocalizedMessage as the detail. Nothing is
            // logged locally, unlike the catch in sendLossNotification.
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the platform that its own ad lost. In every branch the price and the bidder name come
     * from ownAdInfo, and loss is called on lossAdInfo's platform ad, so ownAdInfo plays the
     * winning rival and lossAdInfo is the platform's ad. Only the reward branch handles a null
     * ownAdInfo: it then sends the slot's average cpm with code "100" and an empty bidder. Every
     * other case sends code "102".
     */
    public static void sendLossNotification(long slotId, Object ownAdInfo, Object lossAdInfo) {
        try {
            // A branch is selected when either argument has the type. This lets the reward branch
            // run when ownAdInfo is null and only lossAdInfo is a reward ad.
            if (ownAdInfo instanceof UnionRewardVideoAd || lossAdInfo instanceof UnionRewardVideoAd) {
                // No rival ad: the average cpm of the slotId argument is scaled by 100, so an
                // average of 3.2 is sent as 320.0, and no BiddingReporter adjustment is tried.
                if (ownAdInfo == null) {
                    if (lossAdInfo != null) {
                        double avgPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgPrice + " win_bidder=onLine", true);
                        ((BiddingRewardVideoHolder) lossAdInfo).ttAd.loss(avgPrice * 100, "100", "");
                        // 上报
                        AdReporter.reportBiddingResult("tt", slotId, null, lossAdInfo, "third_bidding_loss");
                    }
                } else {
                    // Without an AdInfo on the rival there is no price to send, so nothing is
                    // reported.
                    if (ownAdInfo != null && ((UnionRewardVideoAd) ownAdInfo).getAdInfo() != null) {
                        // 他家广告竞得
                        int avgPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ownAdInfo).getAdInfo().slotId);
                        // In the "1" case the lowest cpm is used in its place, and the result is
                        // then multiplied by 100. A lowest cpm of 5 is sent as 500.0. Any other cpm
                        // string is parsed and scaled directly, so "12.50" gives 1250.0.
                        double reportPrice = (Double.parseDouble("1".equals(((UnionRewardVideoAd) ownAdInfo).getAdInfo().cpm) ? String.valueOf(avgPrice) : ((UnionRewardVideoAd) ownAdInfo).getAdInfo().cpm)) * 100;
                        // Bidder names come from the rival's source: "gdt" maps to "ylh", "ks"
                        // maps to "kuai", and any other source leaves the empty string.
                        String winBidder = "";
                        if ("gdt".equals(((UnionRewardVideoAd) ownAdInfo).getAdInfo().source)) {
                            winBidder = "ylh";
                        } else if ("ks".equals(((UnionRewardVideoAd) ownAdInfo).getAdInfo().source)) {
                            winBidder = "kuai";
                        }
                        BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                        // 去中间商竞价处理
                        BiddingReportData reportData = BiddingReporter.buildLossReportData("tt", (UnionRewardVideoAd) ownAdInfo, (UnionRewardVideoAd) lossAdInfo);
                        // When BiddingReporter supplies a source, both the price and the bidder
                        // change. "gdt" and "ks" map as before, but any other source is now passed
                        // through under its own name instead of being left empty.
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            // Example: a report cpm of 9 gives 900.0, and the platform ad's
                            // reportPrice is set to "9.0". On this path the adjusted values are
                            // stored on lossAdInfo, the platform's own ad, while the win path
                            // stores them on the rival.
                            reportPrice = ((double) reportData.getReportCpm()) * 100;
                            if ("gdt".equals(reportData.getSource())) {
                                winBidder = "ylh";
                            } else if ("ks".equals(reportData.getSource())) {
                                winBidder = "kuai";
                            } else {
                                winBidder = reportData.getSource();
                            }
                            // 刷新上报cpm
                            ((UnionRewardVideoAd) lossAdInfo).getAdInfo().reportPrice = reportPrice / 100 + "";
                            // 刷新中间商
                            ((UnionRewardVideoAd) lossAdInfo).getAdInfo().winSource = reportData.getSource();
                            BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                        }

                        ((BiddingRewardVideoHolder) lossAdInfo).ttAd.loss(reportPrice, "102", winBidder);
                        // 上报
                        AdReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) ownAdInfo).getAdInfo(), (UnionRewardVideoAd) lossAdInfo, "third_bidding_loss");
                    }
                }

            } else if (ownAdInfo instanceof UnionSplashAd || lossAdInfo instanceof UnionSplashAd) {
                // 他家广告竞得
                double reportPrice = (Double.parseDouble(((UnionSplashAd) ownAdInfo).getAdInfo().cpm)) * 100;
                // This branch and the later ones have no "1" substitution and no BiddingReporter
                // step. The rival's cpm string is parsed directly, so "15.5" goes to loss as
                // 1550.0 with code "102".
                String winBidder = "";
                if ("gdt".equals(((UnionSplashAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd) lossAdInfo).getTTSplashAd().loss(reportPrice, "102", winBidder);
                // 上报
                AdReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) ownAdInfo).getAdInfo(), (UnionSplashAd) lossAdInfo, "third_bidding_loss");
            } else if (ownAdInfo instanceof UnionInteractionAd || lossAdInfo instanceof UnionInteractionAd) {
                // 他家广告竞得
                double reportPrice = (Double.parseDouble(((UnionInteractionAd) ownAdInfo).getAdInfo().cpm)) * 100;
                // The loss goes to the full-screen video ad behind the interstitial, as on the win
                // path.
                String winBidder = "";
                if ("gdt".equals(((UnionInteractionAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd) lossAdInfo).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);
                // 上报
                AdReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) ownAdInfo).getAdInfo(), lossAdInfo, "third_bidding_loss");
            } else if (ownAdInfo instanceof UnionBannerAd || lossAdInfo instanceof UnionBannerAd) {
                // 他家广告竞得
                double reportPrice = (Double.parseDouble(((UnionBannerAd) ownAdInfo).getAdInfo().cpm)) * 100;
                // As on win, the losing banner must be a BannerAdImpl so its ttNativeExpressAd can
                // be reached.
                String winBidder = "";
                if ("gdt".equals(((UnionBannerAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionBannerAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);
                ((BannerAdImpl) lossAdInfo).ttNativeExpressAd.loss(reportPrice, "102", winBidder);
                // 上报
                AdReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) ownAdInfo).getAdInfo(), lossAdInfo, "third_bidding_loss");
            } else if (ownAdInfo instanceof UnionFeedAd || lossAdInfo instanceof UnionFeedAd) {
                // 他家广告竞得
                double reportPrice = (Double.parseDouble(((UnionFeedAd) ownAdInfo).getAdInfo().cpm)) * 100;
                // Feed loss goes to the express ad from getTtNativeExpressAd, and the rival's cpm
                // string is the only price source.
                String winBidder = "";
                if ("gdt".equals(((UnionFeedAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionFeedAd) ownAdInfo).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);
                ((UnionFeedAd) lossAdInfo).getTtNativeExpressAd().loss(reportPrice, "102", winBidder);
                // 上报
                AdReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) ownAdInfo).getAdInfo(), lossAdInfo, "third_bidding_loss");
            }
        } catch (Exception e) {
            // A failed loss notification is logged locally and then reported under the
            // third_bidding_loss tag.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Builds a TTAdConfig and starts asynchronous platform init. Only sdkReady guards against a
     * repeat, and it is set later inside the success callback. Calls after success therefore
     * return at once, but a second call made while the first init is still pending builds another
     * config. sdkReady, appId and the controller's onInitEnd are only touched on success.
     */
    public static void init(Context context, String appId, boolean debug, final UnionCustomController controller) {
        // An empty or null appId skips init completely and reports nothing, so sdkReady stays
        // false and the loaders that check it go on refusing.
        if (TextUtils.isEmpty(appId) || sdkReady) {
            return;
        }
        // Exceptions thrown synchronously, while the config is built or TTAdSdk.init is called,
        // are reported with code 0. Asynchronous failures arrive in the fail callback instead.
        try {
            // The config is kept in the static adConfig field, and the custom controller is
            // attached to it before init is called. appName comes from getAppName, which yields an
            // empty string when the label lookup fails. Multi-process support is switched off.
            adConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true) //使用TextureView控件播放视频
                    .appName(getAppName(context))
                    .titleBarTheme(1)
                    .allowShowNotify(true) //显示通知栏
                    .allowShowPageWhenScreenLock(true)
                    .debug(debug)
                    .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)
                    .build();
            // 设备信息与权限控制
            adConfig.setCustomController(new TTCustomController() {
                // The controller answers the platform's device-data questions. Each isCanUse
                // method here returns false, while the id getters supply values read from
                // GlobalConfig at the moment the platform asks.
                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }

                @Override
                public boolean isCanUsePermissionRecordAudio() {
                    return false;
                }

                // This is read from GlobalConfig on each call, so it reflects what GlobalConfig
                // holds at that moment, not at init.
                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }

                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                // Inverts the ADX manager's forbid-permission flag at call time: when permissions
                // are forbidden, this returns false.
                @Override
                public boolean alist() {
                    return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public String getMacAddress() {
                    return GlobalConfig.getMac();
                }

                @Override
                public boolean isCanUseLocation() {
                    return false;
                }

                // Returns false even though getAndroidId above still supplies an id from
                // GlobalConfig.
                @Override
                public boolean isCanUseAndroidId() {
                    return false;
                }
            });
            // The appId parameter hides the static field of the same name. It is copied to a final
            // local for the anonymous callback, which then writes the static field through
            // PangleAdapter.appId.
            final String adAppId = appId;
            // Init completes asynchronously. Until success runs, sdkReady stays false, and loaders
            // that check it either report 60006 or hand over to the waterfall.
            TTAdSdk.init(context, adConfig, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // appId and sdkReady are set before onInitEnd is called, so a controller that
                    // starts loading ads from that callback already passes the ready checks.
                    PangleAdapter.appId = adAppId;
                    sdkReady = true;
                    if (controller != null) {
                        controller.onInitEnd("tt");
                    }
                    AdReporter.reportInit("tt", 1, "");
                    BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                }

                // Failure leaves sdkReady false, so a later init call with a non-empty appId tries
                // again from scratch.
                @Override
                public void fail(int code, String msg) {
                    AdReporter.reportInit("tt", code, msg);
                    BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                }
            });
        } catch (Exception e) {
            // getMessage can be null, so an empty string is reported in its place.
            AdReporter.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Assigned and used only inside init. It holds the config from the most recent init call that
     * got past the guard.
     */
    private static TTAdConfig adConfig;

    /**
     * Returns the application label, or an empty string when the lookup throws. The label is cast
     * to String, so a label held as another CharSequence type also throws and yields the empty
     * string.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {

        }
        return appName;
    }

    /**
     * Loads one splash ad. Success is delivered from onSplashRenderSuccess, after rendering, and
     * onSplashLoadSuccess does nothing. timeout is cast to int for the platform. preload selects
     * the PRELOAD load type and, inside the callbacks, suppresses load-error reports.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final WaterfallLoader waterfallLoader, final String parent, long timeout, final boolean preload) {
        // A SDK that is not ready hands the request to the waterfall's next source when one
        // remains, even with a null slot, and then stops without touching the listener. Otherwise
        // the listener gets 60006. With no listener at all, nothing is reported or logged.
        if (slot == null || !sdkReady) {
            if (listener != null) {
                if (!sdkReady && waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                    return;
                }
                listener.onError(60006, "请求TT开屏广告错误");
                // The reported code can differ from the listener's. A null slot on a ready SDK
                // reports 60001, while the listener always receives 60006.
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
            }
            return;
        }
        AdReporter.reportRequest(slot, "tt");
        // Sizes default to the full screen: the width and height in dp for the express view, and
        // in px for the image size.
        float screenWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float screenHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);

        // A positive express height from the slot overrides the screen height in both units, while
        // the width stays the screen width. Example: 600 dp on a density-3 screen becomes about
        // 1800 px, depending on UIUtils rounding.
        if (slot.getExpressViewHeight() > 0) {
            screenHeight = slot.getExpressViewHeight();
            screenHeightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), screenHeight);
        }

        // The express size is in dp and the image size in px, so both are built from the matching
        // units computed above.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth, screenHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(screenWidthPx, screenHeightPx)
                .build();

        // The native loader is created for the activity that UnionActivityUtils reports as current
        // at request time.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
        //请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad on render success is treated like a failure. The next waterfall source
                // is tried if one remains, otherwise the listener gets -1. Code 60008 is only
                // reported for live requests.
                if (ad == null) {
                    if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                        waterfallLoader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }
                    if (preload) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }
                // The AdInfo starts from the slot ids and the rendered ad, then takes the request
                // tag and the slot's app and web info.
                AdInfo adInfo = AdInfo.createSplash(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.requestTag = parent;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // With wf switch "2" the price comes from the ad's media extra info: ecpm is
                    // the raw integer, and cpm is that value divided by 100 with two decimals.
                    // Example: 1234 gives ecpm 1234 and cpm "12.34", and a locale that formats it
                    // as "12,34" is normalised by the comma replace. Other switches copy the
                    // slot's cpm. A missing or non-Integer price is swallowed silently.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((Integer) ad.getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                // The fetch duration is measured from the slot's start time just before
                // reportAdLoaded, then reset to 0 right after it, so the listener sees 0 here.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                // The listener receives this SplashAdImpl wrapper, not the raw platform ad.
                UnionSplashAd ttSplashAd = new SplashAdImpl(ad, adInfo);
                AdReporter.reportAdLoaded(adInfo);

                adInfo.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(ttSplashAd);
                }
                // Only the log text differs between bidding and waterfall loads; the delivery
                // above is the same for both.
                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求TT bidding开屏广告成功 cpm=" + ttSplashAd.getAdInfo().cpm + " unitId=" + ttSplashAd.getAdInfo().unitId);
                } else {
                    BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + ttSplashAd.getAdInfo().cpm + " unitId=" + ttSplashAd.getAdInfo().unitId);
                }
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            // Load failure: a live request reports "code:message", then the waterfall moves on if
            // it can, otherwise the listener gets the platform's own code and message.
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (preload) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdReporter.reportLoadError(slot, "tt", csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }

            // Render failure is handled exactly like a load failure, and the failed ad object is
            // not used.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                if (preload) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdReporter.reportLoadError(slot, "tt", csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }
        }, (int) timeout);
    }

    /**
     * Loads one reward video. isBuff marks a preload into the cache: it selects the PRELOAD type,
     * skips the request when AdCacheHelper already holds an ad for the unit, drops ads whose
     * request_id is already cached, and skips the cache-store report. The listener receives a
     * BiddingRewardVideoHolder. The loader is released after a successful load or a cache skip.
     */
    public static void loadRewardVideoAd3(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final WaterfallLoader loader, final String parent, final boolean isBuff) {
        // Unlike the splash path, a SDK that is not ready never reaches the waterfall here. The
        // listener gets 60006 at once, and the load error is only reported for live requests.
        if (slot == null || !sdkReady) {
            if (listener != null) {
                listener.onError(60006, "请求TT激励视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        // The ad count is forced to 1 on the caller's slot object itself, so the AdSlot below asks
        // for a single ad.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + slot.getUnitId(), !isBuff);
        // A preload for a unit that already has a cached ad makes no request and releases the
        // loader. The listener is not called in this case.
        if (isBuff && AdCacheHelper.hasCacheForUnit(slot.getUnitId())) {
            if (loader != null) {
                loader.release();
            }
            return;
        }

        // The extra param carries the unit id as text: a unit "945" gives "unitId=945".
        String extraParams = "unitId=" + slot.getUnitId();
        // Orientation maps slot value 0 to 2 and any other value to 1. The user id is the ADX
        // device id, and the media extra comes from ExtraParamsUtils using the static appId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId()) //用户id
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot)) //媒体扩展字段
                .setExtraParam(extraParams)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1) //期望视频的播放方向
                .build();
        // isBuff is passed along, so the request report can tell preloads from live requests.
        AdReporter.reportRequest(slot, "tt", isBuff);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Two different AdReporter overloads handle errors: the code-and-message one is always
            // called, the combined-string one only for live requests. Then the waterfall or the
            // listener takes over.
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "请求TT激励视频广告失败 " + code + " : " + message, !isBuff);
                AdReporter.reportLoadError(slot, "tt", code, message);
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                }
                // The waterfall takes precedence, so when another source remains the listener
                // hears nothing about this failure.
                if (loader != null && !loader.isExhausted()) {
                    loader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad moves to the next waterfall source or reports -1 to the listener. Code
                // 60008 is only reported for live requests.
                if (ttRewardVideoAd == null) {
                    if (loader != null && !loader.isExhausted()) {
                        loader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    }
                    if (isBuff) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.createReward(slot.getSlotId(), slot.getUnitId(), ttRewardVideoAd);
                adInfo.requestTag = parent;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // Same price rule as splash: a price of 850 gives ecpm 850 and cpm "8.50";
                    // otherwise the slot's cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttRewardVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((Integer) ttRewardVideoAd.getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Measured here so reportAdLoaded can read it; it is reset to 0 before the
                // listener receives the ad.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                // 重复广告不走缓存
                boolean isDuplicate = isDuplicateRewardAd(slot.getSlotId(), ttRewardVideoAd);
                // Only preloads are dropped as duplicates, so a live request with a known
                // request_id is still delivered. A dropped duplicate is reported as a cache hit
                // and releases the loader, and the listener is not called.
                if (isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (loader != null) {
                        loader.release();
                    }
                    return;
                }

                // The holder keeps the raw platform ad in ttAd, which the bidding notifications
                // above cast to so they can reach win, setPrice and loss.
                BiddingRewardVideoHolder rewardVideoAd = new BiddingRewardVideoHolder(ttRewardVideoAd, adInfo);
                AdReporter.reportAdLoaded(adInfo);

                adInfo.fetchDuration = 0;
                // The cache store is reported only for live requests; preloads skip it.
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(rewardVideoAd);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !isBuff);
                // The loader is released only after the listener has received the ad.
                if (loader != null) {
                    loader.release();
                }
            }

            // Video caching events are ignored: the ad is handed over in onRewardVideoAdLoad
            // without waiting for them.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Checks readiness, then routes by slot type: 1 goes to self-render feed ads, any other value
     * to template express ads. Only the express path receives the loader and the preload flag.
     */
    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, WaterfallLoader loader, String parent, boolean preload) {
        if (slot == null || !sdkReady) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            // A SDK that is not ready reports 60006, and a null slot on a ready SDK reports 60001.
            // The listener gets 60006 in both cases, and the waterfall is not used.
            AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT信息流广告 adCount = " + slot.getAdCount());
        BLogger.d("UAD_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId());
        // slotType 为 1 时走自渲染
        if (slot.getSlotType() == 1) {
            loadSelfRenderFeedAd(slot, listener, parent);
            return;
        }
        loadNativeExpressFeedAd(slot, listener, loader, parent, preload);
    }

    /**
     * Requests slot.getAdCount self-render feed ads with a fixed 640x320 image size. There is no
     * waterfall handover: errors and empty lists go straight to the listener. No cpm or waterfall
     * fields are copied from the slot into the AdInfo.
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final String parent) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                        AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                        BLogger.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {
                        // An empty or null list reports -1 to the listener and 60008 to
                        // AdReporter.
                        if (list == null || list.size() == 0) {
                            if (listener != null) {
                                listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                            }
                            AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                            BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                            return;
                        }
                        // Each platform ad gets its own AdInfo. Ads are only collected when a
                        // listener exists, but each one is reported as loaded either way.
                        List<UnionFeedAd> tmp = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AdInfo adInfo = AdInfo.createFeed(slot.getSlotId(), slot.getUnitId(), list.get(i));
                            adInfo.requestTag = parent;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            adInfo.rtyCn = slot.getRty_cn();
                            UnionFeedAd feedAd = new UnionFeedAdImpl(list.get(i), adInfo);
                            if (listener != null) {
                                tmp.add(feedAd);
                            }
                            AdReporter.reportAdLoaded(adInfo);
                            BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + feedAd.toString());
                        }
                        if (listener != null) {
                            listener.onLoad(tmp);
                        }
                    }
                });
    }

    /**
     * Template feed request. A width of 0 falls back to getDefaultWidth, while a height of 0 is
     * sent to the platform as it is.
     */
    private static void loadNativeExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final WaterfallLoader loader, final String parent, final boolean preload) {

        // Example: a zero width on a 1080 px screen at density 3 becomes 360 + 0.5 = 360.5 dp.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? getDefaultWidth(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())//期望模板广告view的size,单位dp
                .build();

        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The waterfall or the listener is handled first. The load error is only
                        // reported for live requests.
                        if (loader != null && !loader.isExhausted()) {
                            loader.loadNextSdk("tt");
                        } else {
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }
                        if (!preload) {
                            AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                        }
                        BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty list hands over or reports -1. The 60008 report below is not
                        // conditioned on preload.
                        if (list == null || list.size() == 0) {
                            if (loader != null && !loader.isExhausted()) {
                                loader.loadNextSdk("tt");
                            } else {
                                if (listener != null) {
                                    listener.onError(-1, "请求TT信息流模版广告无返回数据");
                                }
                            }
                            AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                            BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                            return;
                        }
                        List<UnionFeedAd> tmp = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Each ad in the list gets a separate AdInfo, so each can carry its
                            // own bid price.
                            AdInfo adInfo = AdInfo.createNativeExpress(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                            adInfo.requestTag = parent;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            try {
                                // Per-ad price under wf switch "2": a price of 250 gives ecpm 250
                                // and cpm "2.50". A failure is logged, and that ad keeps going
                                // without a cpm from this block.
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                                    adInfo.cpm = String.format("%.2f", ((Integer) list.get(i).getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (Exception e) {
                                BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                            }
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.rtyCn = slot.getRty_cn();

                            // This wrapper, unlike the self-render one, also receives the preload
                            // flag and the slot.
                            UnionFeedAd feedAd = new UnionFeedAdImpl(list.get(i), adInfo, preload, slot);
                            if (listener != null) {
                                tmp.add(feedAd);
                            }
                            AdReporter.reportAdLoaded(adInfo);
                            BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + feedAd.toString());
                        }
                        if (listener != null) {
                            listener.onLoad(tmp);
                        }
                    }
                });
    }

    /**
     * Same readiness rules as loadFeedAd. Slot type 1 uses the self-render draw loader, any other
     * value the template draw loader, and both use the waterfall and preload.
     */
    public static void loadDrawVideoAd(UnionAdSlot slot, WaterfallLoader loader, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String parent, boolean preload) {
        if (slot == null || !sdkReady) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + slot.getAdCount());
        // slotType 为 1 时走自渲染
        if (slot.getSlotType() == 1) {
            loadDrawFeedAd(slot, loader, listener, parent, preload);
            return;
        }
        loadExpressDrawFeedAd2(slot, loader, listener, parent, preload);
    }

    /**
     * A width or height of 0 defaults to 1080 or 1920 respectively, for both the image and the
     * express size. Non-zero values are truncated to int, so 720.7 by 0 requests 720 by 1920.
     */
    private static void loadDrawFeedAd(final UnionAdSlot slot, final WaterfallLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String parent, final boolean preload) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setExpressViewAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Errors go to the waterfall or the listener first. The load error is only
                        // reported for live requests.
                        if (loader != null && !loader.isExhausted()) {
                            loader.loadNextSdk("tt");
                        } else {
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }
                        if (!preload) {
                            AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                        }
                        BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                        // An empty list hands over or reports -1, and 60008 is only reported for
                        // live requests.
                        if (list == null || list.isEmpty()) {
                            if (loader != null && !loader.isExhausted()) {
                                loader.loadNextSdk("tt");
                            } else {
                                if (listener != null) {
                                    listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                                }
                            }
                            if (!preload) {
                                AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                            return;
                        }
                        List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // The cpm always comes from the slot on this path. No bid price is
                            // read, whatever the wf switch says.
                            AdInfo adInfo = AdInfo.createDrawFeed(slot.getSlotId(), slot.getUnitId(), list.get(i));
                            adInfo.requestTag = parent;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            adInfo.screenType = slot.getScreenType();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            adInfo.cpm = slot.getCpm();
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                            // Draw ads are collected even without a listener, unlike the feed
                            // loaders. Each wrapper also gets the slot.
                            UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(i), adInfo, slot);
                            drawAds.add(drawVideoAd);
                            drawVideoAd.setAdInfo(adInfo);
                            AdReporter.reportAdLoaded(adInfo);
                            adInfo.fetchDuration = 0;
                            BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                        }
                        if (listener != null) {
                            listener.onLoad(drawAds);
                        }
                    }
                });
    }

    /**
     * Loads template banner ads. Precondition: the slot is non-null and the SDK is initialised,
     * since neither is checked here and the slot is used at once.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final WaterfallLoader waterfallLoader, final String parent, final boolean preload) {
        // A zero width falls back to getDefaultWidth. The height is passed through as it is.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? getDefaultWidth(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount()) //ad_count
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The load error is reported before the waterfall step, and only for live
                // requests.
                if (!preload) {
                    AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                }
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty list hands over or reports -1, and reports 60008 for preloads as well.
                if (list == null || list.size() == 0) {
                    if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                        waterfallLoader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求banner模版广告无返回数据");
                        }
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                List<UnionBannerAd> tmp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.createNativeExpress(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                    adInfo.requestTag = parent;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // The only loader in this class that sets source explicitly. The loss path
                    // reads source from the rival's AdInfo to choose a bidder name.
                    adInfo.source = "tt";
                    try {
                        // Under wf switch "2" a price of 500 gives ecpm 500 and cpm "5.00". A
                        // failure leaves cpm unset by this block and is logged.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", ((Integer) list.get(i).getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.rtyCn = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();

                    // Each BannerAdImpl keeps its platform ad in ttNativeExpressAd, which the
                    // bidding notifications reach through a cast.
                    UnionBannerAd bannerAd = new BannerAdImpl(list.get(i), adInfo, slot);
                    if (listener != null) {
                        tmp.add(bannerAd);
                    }

                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    // The cache store is reported per ad, and only for live requests.
                    if (!preload) {
                        AdReporter.reportCacheStore(adInfo);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + bannerAd.getCpm() + " wf_switch=" + adInfo.wfSwitch);
                }
                if (listener != null) {
                    listener.onLoad(tmp);
                }
            }
        });
    }

    /**
     * Loads one template interstitial and, like loadBannerAd, checks neither the slot nor
     * sdkReady. When the slot width is 0, both sizes default to 300 by 450. The height default
     * also depends on the width, so width 320 with height 0 requests 320 by 0.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final WaterfallLoader waterfallLoader, final String parent, final boolean preload) {
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();
        float expressViewHeight = slot.getExpressViewWidth() == 0 ? 450 : slot.getExpressViewHeight();

        // Exactly one ad is requested, whatever the slot's ad count.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setAdCount(1)
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Unlike the banner loader, the load error is reported for preloads too.
                if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                    waterfallLoader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                BLogger.e("UAD_LOG", adSlot.getCodeId() + " 请求TT模版插屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                        waterfallLoader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT模版插屏广告无返回数据");
                        }
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> tmp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.createNativeExpress(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                    adInfo.requestTag = parent;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // The cpm comes only from the slot; no bid price is read on this path.
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();


                    // Each express ad is wrapped with the preload flag and the slot.
                    UnionInteractionAd interactionAd = new InteractionAdImpl(list.get(i), adInfo, preload, slot);
                    if (listener != null) {
                        tmp.add(interactionAd);
                    }

                    AdReporter.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    // Cache store is reported only for live requests.
                    if (!preload) {
                        AdReporter.reportCacheStore(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求TT插屏模版广告成功 " + interactionAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(tmp);
                }
            }
        });
    }

    /**
     * Loads one full-screen video. It follows the reward loader without the AdCacheHelper
     * pre-check: isBuff selects PRELOAD, drops ads found by isDuplicateFullScreenAd, and skips the
     * cache-store report. The listener receives a FullScreenAdHolder, and the loader is released
     * after a successful load or a dropped duplicate.
     */
    public static void loadFullScreenVideoAd3(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final WaterfallLoader loader, final String parent, final boolean isBuff) {
        if (slot == null || !sdkReady) {
            if (listener != null) {
                listener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT全屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // Forces a single ad on the caller's slot object, as the reward loader does.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        // Image and express sizes are fixed at 1080 by 1920. Orientation maps 0 to 2 and any other
        // value to 1.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1) //期望视频的播放方向
                .build();

        AdReporter.reportRequest(slot, "tt", isBuff);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The code-and-message report is always sent. The combined-string report below is
                // only sent for live requests.
                AdReporter.reportLoadError(slot, "tt", code, message);
                if (loader != null && !loader.isExhausted()) {
                    loader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告  isBuff:" + isBuff);
                // A null ad reports 60008 for live requests before the waterfall step, then hands
                // over or reports -1.
                if (ttFullScreenVideoAd == null) {
                    if (isBuff) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    if (loader != null && !loader.isExhausted()) {
                        loader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + isBuff);
                        }
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.createFullScreen(slot.getSlotId(), slot.getUnitId(), 3, ttFullScreenVideoAd);
                adInfo.requestTag = parent;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // Same price rule: a price of 1999 gives ecpm 1999 and cpm "19.99".
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // This loader sets adType, to "1"; no other loader here sets it.
                adInfo.adType = "1";

                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                // 重复广告不走缓存
                boolean isDuplicate = isDuplicateFullScreenAd(slot.getSlotId(), ttFullScreenVideoAd);
                // As with reward video, only preload duplicates are dropped, and they are reported
                // as cache hits.
                if (isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportCacheHit(adInfo);
                    if (loader != null) {
                        loader.release();
                    }
                    return;
                }

                // The holder wraps the platform ad together with its AdInfo; the listener receives
                // it.
                FullScreenAdHolder fullScreenVideoAd = new FullScreenAdHolder(ttFullScreenVideoAd, adInfo);
                AdReporter.reportAdLoaded(adInfo);
                //请求成功
                adInfo.fetchDuration = 0;
                // The cache store is reported only for live requests.
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(fullScreenVideoAd);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");

                // Release happens after the listener has been called.
                if (loader != null) {
                    loader.release();
                }
            }

            // Caching events are ignored, and the ad is delivered on load.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Loads an interstitial backed by a full-screen video ad. Readiness and isBuff handling match
     * loadFullScreenVideoAd3, but there is no duplicate check. The listener receives a one-item
     * list of InteractionAdImpl, and the request report does not carry isBuff.
     */
    public static void loadInteractionVideoAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final WaterfallLoader loader, final String parent, final boolean isBuff) {
        if (slot == null || !sdkReady) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // The load error is skipped for preloads, and the listener still gets 60006 in
                // every case.
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        // Only the express size is set, at 1080 by 1920. Orientation uses the same 0-to-2 mapping.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1) //期望视频的播放方向
                .build();

        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The waterfall or the listener comes first. The load error is only reported for
                // live requests.
                if (loader != null && !loader.isExhausted()) {
                    loader.loadNextSdk("tt");
                } else {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad hands over or reports -1, and reports 60008 even for preloads.
                if (ttFullScreenVideoAd == null) {
                    if (loader != null && !loader.isExhausted()) {
                        loader.loadNextSdk("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                        }
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> tmp = new ArrayList<>();

                AdInfo adInfo = AdInfo.createFullScreen(slot.getSlotId(), slot.getUnitId(), 0, ttFullScreenVideoAd);
                adInfo.requestTag = parent;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    // Under wf switch "2" a price of 420 gives ecpm 420 and cpm "4.20". Otherwise
                    // the slot's cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price")) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();


                // isBuff is passed to the wrapper as its preload flag.
                UnionInteractionAd interactionAd = new InteractionAdImpl(ttFullScreenVideoAd, adInfo, isBuff, slot);
                if (listener != null) {
                    tmp.add(interactionAd);
                }

                AdReporter.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportCacheStore(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + interactionAd.toString());
                // The listener always receives a list of one, built only when a listener exists.
                if (listener != null) {
                    listener.onLoad(tmp);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Returns the screen width in dp plus 0.5, or 640 without a context. A non-positive density is
     * treated as 1. Example: 1080 px at density 2.75 gives 392.73 + 0.5 = 393.23. The result stays
     * a float, so the 0.5 is not cut off here.
     */
    private static float getDefaultWidth(Context context) {
        if (context == null) {
            return 640;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // This guards against a division by zero or a negative width from unusual display metrics.
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    /**
     * Maps package names to AdInfo and is created lazily by addInstallListener. It is a
     * WeakHashMap, so an entry can disappear once no other reference to its package-name key
     * remains.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Ignores empty package names and a null AdInfo. A second call for the same package replaces
     * the earlier AdInfo.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + packageName);
        installListeners.put(packageName, adInfo);
    }

    /**
     * Checks whether the ad's request_id, read from its media extra info, matches any AdInfo
     * cached under slotId in AdCacheStore.fullScreenCache. Any exception, such as missing extra
     * info, a non-String value or a null id meeting a cached entry, is swallowed and gives false,
     * so such ads are never treated as duplicates.
     */
    static boolean isDuplicateFullScreenAd(long slotId, TTFullScreenVideoAd adInfo) {
        try {
            String requestId = (String) adInfo.getMediaExtraInfo().get("request_id");
            // Example: with ids "a" and "b" cached under slot 7, an ad with request_id "b" gives
            // true for slot 7 and false for slot 8.
            if (AdCacheStore.fullScreenCache != null && AdCacheStore.fullScreenCache.size() > 0) {
                if (AdCacheStore.fullScreenCache.containsKey(slotId) && AdCacheStore.fullScreenCache.get(slotId) != null && AdCacheStore.fullScreenCache.get(slotId).size() > 0) {
                    for (int j = 0; j < AdCacheStore.fullScreenCache.get(slotId).size(); j++) {
                        AdInfo info = AdCacheStore.fullScreenCache.get(slotId).get(j).getAdInfo();
                        // equals is called on the new ad's id, so a cached AdInfo with a null
                        // requestId never matches.
                        if (requestId.equals(info.requestId)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return false;
    }

    /**
     * Looks for the ad's request_id in up to three caches under slotId: rewardCache first, then
     * biddingRewardCache and extraRewardCache unless the ADX manager's isNotRemoveDuplicates is
     * set. The first match returns true, and any exception gives false.
     */
    static boolean isDuplicateRewardAd(long slotId, TTRewardVideoAd adInfo) {
        try {
            String requestId = (String) adInfo.getMediaExtraInfo().get("request_id");
            if (AdCacheStore.rewardCache != null && AdCacheStore.rewardCache.size() > 0) {
                if (AdCacheStore.rewardCache.containsKey(slotId) && AdCacheStore.rewardCache.get(slotId) != null && AdCacheStore.rewardCache.get(slotId).size() > 0) {
                    for (int j = 0; j < AdCacheStore.rewardCache.get(slotId).size(); j++) {
                        AdInfo info = AdCacheStore.rewardCache.get(slotId).get(j).getAdInfo();
                        if (requestId.equals(info.requestId)) {
                            return true;
                        }
                    }
                }
            }

            // With this flag set, only rewardCache is consulted, so an ad already held in the
            // bidding or extra cache is accepted again.
            if (AdTool.getAdTool().getAdxManager().isNotRemoveDuplicates()) {
                return false;
            }

            // The bidding cache is checked with the same per-slot list scan as rewardCache.
            if (AdCacheStore.biddingRewardCache != null && AdCacheStore.biddingRewardCache.size() > 0) {
                if (AdCacheStore.biddingRewardCache.containsKey(slotId) && AdCacheStore.biddingRewardCache.get(slotId) != null && AdCacheStore.biddingRewardCache.get(slotId).size() > 0) {
                    for (int j = 0; j < AdCacheStore.biddingRewardCache.get(slotId).size(); j++) {
                        AdInfo info = AdCacheStore.biddingRewardCache.get(slotId).get(j).getAdInfo();
                        if (requestId.equals(info.requestId)) {
                            return true;
                        }
                    }
                }
            }
            // The extra cache is checked last; reaching the end without a match gives false.
            if (AdCacheStore.extraRewardCache != null && AdCacheStore.extraRewardCache.size() > 0) {
                if (AdCacheStore.extraRewardCache.containsKey(slotId) && AdCacheStore.extraRewardCache.get(slotId) != null && AdCacheStore.extraRewardCache.get(slotId).size() > 0) {
                    for (int j = 0; j < AdCacheStore.extraRewardCache.get(slotId).size(); j++) {
                        AdInfo info = AdCacheStore.extraRewardCache.get(slotId).get(j).getAdInfo();
                        if (requestId.equals(info.requestId)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return false;
    }

    /**
     * Template draw loader. It defaults to the full screen in dp, and each dimension is replaced
     * by a non-zero slot value truncated to int. Example: slot width 360.6 and height 0 on a 2400
     * px tall screen at density 3 requests 360 by about 800 dp.
     */
    private static void loadExpressDrawFeedAd2(final UnionAdSlot slot, final WaterfallLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String parent, final boolean preload) {
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);
        if (slot.getExpressViewWidth() != 0) {
            expressViewWidth = (int) slot.getExpressViewWidth();
        }
        if (slot.getExpressViewHeight() != 0) {
            expressViewHeight = (int) slot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);
        // The express size comes from the values above, and the ad count from the slot.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setAdCount(slot.getAdCount())
                .build();

        AdReporter.reportRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The waterfall or the listener comes first. The load error is only
                        // reported for live requests.
                        if (loader != null && !loader.isExhausted()) {
                            loader.loadNextSdk("tt");
                        } else {
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }
                        if (!preload) {
                            AdReporter.reportLoadError(slot, "tt", code + ":" + message);
                        }
                        BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty list hands over or reports -1, and reports 60008 only for live
                        // requests.
                        if (list == null || list.isEmpty()) {
                            if (loader != null && !loader.isExhausted()) {
                                loader.loadNextSdk("tt");
                            } else {
                                if (listener != null) {
                                    listener.onError(-1, "请求TT视频流模版广告无返回数据");
                                }
                            }
                            if (!preload) {
                                AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                            return;
                        }
                        List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AdInfo adInfo = AdInfo.createNativeExpress(slot.getSlotId(), slot.getUnitId(), 3, list.get(i));
                            adInfo.requestTag = parent;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            adInfo.screenType = slot.getScreenType();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            // The cpm always comes from the slot; no bid price is read on this
                            // path.
                            adInfo.cpm = slot.getCpm();
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                            // Draw ads are collected even without a listener; each wrapper also
                            // gets the slot.
                            UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(i), adInfo, slot);
                            drawAds.add(drawVideoAd);
                            drawVideoAd.setAdInfo(adInfo);
                            AdReporter.reportAdLoaded(adInfo);
                            adInfo.fetchDuration = 0;
                            BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                        }

                        // The listener receives the full list in one call, after every ad has been
                        // reported as loaded.
                        if (listener != null) {
                            listener.onLoad(drawAds);
                        }
                    }
                });
    }
}

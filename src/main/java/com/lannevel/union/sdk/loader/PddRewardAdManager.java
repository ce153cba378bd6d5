/*
 * Drives PDD rewarded video ads for the union SDK: a one-time init from an "appId&secret" key,
 * loading into a BiddingRewardVideoHolder, showing the ad, and telling the PDD SDK how a bid
 * ended. loadRewardVideo needs initSdk to have succeeded first, since both use the static
 * sdkInitialized flag. After a load, the holder reaches the listener and, with isDebug set, also
 * the slot's bidding listener and the cache; a failure either moves the WaterfallLoader on or
 * reaches the listener. sendWinNotification and sendLossNotification later take such holders and
 * pass a price, scaled by 100, to the PDD ad.
 */
package com.lannevel.union.sdk.loader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.DeviceUtil;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.bidding.BiddingReporter;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.xunmeng.amiibo.AdvertParam;
import com.xunmeng.amiibo.ULinkSdk;
import com.xunmeng.amiibo.rewardvideo.RewardVideoAD;
import com.xunmeng.amiibo.rewardvideo.RewardVideoADListener;
import com.xunmeng.amiibo.rewardvideo.RewardVideoAdLoadListener;

public final class PddRewardAdManager {
    private static boolean sdkInitialized = false;
    private static long lastInitTime = 0L;

    /**
     * Tells the winning PDD ad the price to settle at: the runner-up's cpm times 100, or the
     * slot's average cpm times 100 when there is no runner-up. ad must be a
     * BiddingRewardVideoHolder with a loaded pddAd, and any exception is reported as a bidding
     * error instead of being thrown.
     */
    public static void sendWinNotification(long slotId, Object ad, Object other) {
        try {
            // Both must be reward video ads, and other may be null; in any other case nothing is
            // sent.
            if ((ad instanceof UnionRewardVideoAd) && (other == null || other instanceof UnionRewardVideoAd)) {
                if (ad == null || ((UnionRewardVideoAd) ad).getAdInfo() == null) return;
                double cpmPrice;
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification ecpm=" + ((UnionRewardVideoAd) ad).getAdInfo().ecpm, true);
                if (other != null) {
                    String source = "";
                    String serverBidCpm = "";
                    int adxCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) other).getAdInfo().slotId);
                    // A runner-up cpm of exactly "1" is replaced by the lowest ADX cpm for the
                    // runner-up's slot; any other value is parsed as a number, so "3.5" gives 3.5.
                    double secondPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) other).getAdInfo().cpm) ? String.valueOf(adxCpm) : ((UnionRewardVideoAd) other).getAdInfo().cpm);
                    BiddingReportData data = BiddingReporter.buildWinReportData("pdd", (UnionRewardVideoAd) ad, (UnionRewardVideoAd) other);
                    // report data with a source overrides the parsed price
                    if (!TextUtils.isEmpty(data.getSource())) {
                        secondPrice = data.getReportCpm();
                        source = data.getSource();
                        // Multiplying by 100 and dividing by 100.0 gives back the same price, so
                        // 3.5 is stored as "3.5" and reportPrice keeps the unscaled value.
                        serverBidCpm = "" + (secondPrice * 100) / 100.0;
                        ((UnionRewardVideoAd) other).getAdInfo().reportPrice = serverBidCpm;
                        ((UnionRewardVideoAd) other).getAdInfo().winSource = source;
                    }
                    // Scaled for the PDD SDK, so a second price of 3.5 becomes 350, which the int
                    // cast then truncates before it is sent.
                    cpmPrice = secondPrice * 100;
                } else {
                    // With no runner-up, the slot's average cpm is the price.
                    cpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "pdd 竞价成功，第二高" + " reportPrice=" + cpmPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification setPrice=" + ((UnionRewardVideoAd) ad).getAdInfo().ecpm, true);

                ((BiddingRewardVideoHolder) ad).pddAd.notifyWinPrice((int) cpmPrice);
                AdReporter.reportBiddingResult("pdd", slotId, ((UnionRewardVideoAd) ad).getAdInfo(), other, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("pdd", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    public static void initSdk(Context context, String appKey, boolean isDebugMode) {
        if (TextUtils.isEmpty(appKey) || sdkInitialized) {
            return;
        }
        try {
            // Expects the app id and the secret joined by "&". A key that does not split into
            // exactly two parts does nothing and reports nothing, which leaves a later call free
            // to retry.
            String[] appKeys = appKey.split("&");
            if (appKeys != null && appKeys.length == 2) {
                String appId = appKeys[0];
                String secKey = appKeys[1];
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secKey)) {
                    BLogger.d("UAD_LOG", "拼多多广告SDK初始化失败, appKey不能为空", true);
                } else {
                    // The cast needs an Application context; any other context throws, and the
                    // catch reports it as a failed init.
                    ULinkSdk.init((Application) context, appId, secKey, isDebugMode);
                    sdkInitialized = true;
                    BLogger.d("UAD_LOG", "拼多多广告SDK初始化成功", true);
                }

                // Reached for both outcomes once the key splits in two, so an empty id or secret
                // is reported as 0.
                AdReporter.reportInit("pdd", sdkInitialized ? 1 : 0, "");
            }
        } catch (Exception e) {
            AdReporter.reportInit("pdd", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "拼多多SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    public static void loadRewardVideo(UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final WaterfallLoader tier, String adId, boolean isDebug) {
        if (adSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60001, "请求PDD激励视频广告错误");
            }
            AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "pdd", 60001, "");
            Log.e("UAD_LOG", "请求PDD激励视频广告错误 60001");
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求PDD激励视频广告 unitId=" + adSlot.getUnitId(), !isDebug);
        // In isDebug mode, a holder already cached for this unit ends the load with no request:
        // the tier is released and neither listener is called.
        if (isDebug && AdCacheHelper.hasCacheForUnit(adSlot.getUnitId())) {
            if (tier != null) {
                tier.release();
            }
            return;
        }
        AdReporter.reportRequest(adSlot, "pdd", isDebug);
        final BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder("pdd");
        // With no foreground activity the screen size cannot be read, so the waterfall moves on to
        // its next SDK; when none remains, this listener hears the error.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            if (tier != null && !tier.isExhausted()) {
                tier.loadNextSdk("pdd");
            } else if (listener != null) {
                listener.onError(60001, "请求PDD激励视频广告错误");
            }
            return;
        }

        // The screen width and height of the current activity go into the request along with the
        // unit id.
        AdvertParam adParam = new AdvertParam(adSlot.getUnitId(), DeviceUtil.getScreenWidth(UnionActivityUtils.getInstance().getCurrentActivity()), DeviceUtil.getScreenHeight(UnionActivityUtils.getInstance().getCurrentActivity()), 1);
        RewardVideoADListener videoADListener = new RewardVideoADListener() {
            @Override
            public void onRewardAdShow(RewardVideoAD rewardVideoAD) {
                BLogger.d("UAD_LOG", "PDD onRewardAdShow", !isDebug);
            }

            @Override
            public void onRewardAdShowError(int i, String s) {
                BLogger.d("UAD_LOG", "PDD onRewardAdShowError", !isDebug);

            }

            @Override
            public void onRewardAdClicked(RewardVideoAD rewardVideoAD) {
                BLogger.d("UAD_LOG", "PDD onRewardAdClicked", !isDebug);
            }

            @Override
            public void onRewardAdClosed(RewardVideoAD rewardVideoAD, float rewardAmount) {
                BLogger.d("UAD_LOG", "PDD onRewardAdClosed", !isDebug);
                if (listener != null) {
                    // The close event goes to the interaction listener set on the holder, and only
                    // when a load listener was given.
                    if (holder.getAdInteractionListener() != null) holder.getAdInteractionListener().onAdClose();
                }
            }

            @Override
            public void onRewardAdAllComplete() {
                BLogger.d("UAD_LOG", "PDD onRewardAdAllComplete", !isDebug);
            }
        };
        // The constructor takes the show-time listener; load results come separately through the
        // load listener below.
        holder.pddAd = new RewardVideoAD(adParam, 0, videoADListener);
        holder.pddAd.loadRewardVideoAd(new RewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoLoadSuccess(RewardVideoAD adItem) {
                BLogger.d("UAD_LOG", "PDD onRewardVideoAdLoaded", !isDebug);
                // The holder now points at the ad object passed to this callback, which is the
                // object that show and the win and loss notifications use.
                holder.pddAd = adItem;
                if (listener != null) {
                    listener.onLoad(holder);
                }
                // Unlike a failure, a success releases the tier in both modes.
                if (tier != null) {
                    tier.release();
                }
                if (isDebug) {
                    BLogger.d("UAD_BIDDING_LOG", "---PDD---onRewardVideoAdLoaded---:" + holder.pddAd.getAdvertInfo().rawInfo.toString(), true);
                    if (adSlot != null && adSlot.getBiddingListener() != null) {
                        adSlot.getBiddingListener().onAdBiddingSuccess(adId, holder);
                    }
                    // Stored under the unit id, so the next isDebug load for this unit returns
                    // early without making a request.
                    AdCacheHelper.saveToCache(adSlot.getUnitId(), holder);
                }
            }

            @Override
            public void onRewardVideoLoadError(int code, String message) {
                BLogger.d("UAD_LOG", "PDD onRewardVideoAdLoadError", !isDebug);
                // The waterfall goes on, or the listener hears the error: one of the two.
                boolean next = !isDebug && tier != null && !tier.isExhausted();
                if (listener != null && !next) {
                    listener.onError(code, "无匹配广告");
                }
                // In isDebug mode the tier is never advanced, so the listener has already heard
                // the error and only the bidding listener is left to tell.
                if (isDebug) {
                    if (adSlot != null && adSlot.getBiddingListener() != null) {
                        adSlot.getBiddingListener().onAdBiddingFailure(adId, code, code + ":" + message);
                    }
                } else if (next) {
                    tier.loadNextSdk("pdd");
                }
            }

            @Override
            public void onRewardVideoCached() {
                BLogger.d("UAD_LOG", "PDD onRewardVideoCached", !isDebug);
            }
        });
    }

    /**
     * Does nothing for a null ad.
     */
    public static void showRewardVideo(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            rewardVideoAD.showRewardVideoAd();
        }
    }

    /**
     * Tells our losing PDD ad who won and at what price, where other is the winner and us is our
     * holder. With no winner, the slot's average cpm times 100 is sent with the bidder "other".
     * Exceptions are reported as bidding errors.
     */
    public static void sendLossNotification(long slotId, Object other, Object us) {
        try {
            if ((other instanceof UnionRewardVideoAd) || (us instanceof UnionRewardVideoAd)) {
                // Bidder names sent to PDD: gdt maps to "ylh", ks maps to "kuai", and any other
                // source stays "other".
                String winBidder = "other";
                if (other != null && ((UnionRewardVideoAd) other).getAdInfo() != null) {
                    double cpmPrice;
                    int adxCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) other).getAdInfo().slotId);
                    // As in the win path, the ADX fallback is used as is and multiplied by 100
                    // below, e.g. 5 becomes 500.
                    double secondPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) other).getAdInfo().cpm) ? String.valueOf(adxCpm) : ((UnionRewardVideoAd) other).getAdInfo().cpm);
                    cpmPrice = secondPrice * 100;
                    if ("gdt".equals(((UnionRewardVideoAd) other).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) other).getAdInfo().source)) {
                        winBidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + cpmPrice + " win_bidder=" + winBidder, true);
                    BiddingReportData data = BiddingReporter.buildLossReportData("pdd", (UnionRewardVideoAd) other, (UnionRewardVideoAd) us);
                    // When the loss report data names a source, its price and source replace the
                    // winner's, and our ad records the unscaled price; a price of 4.2 gives
                    // cpmPrice 420 and reportPrice "4.2".
                    if (!TextUtils.isEmpty(data.getSource())) {
                        secondPrice = data.getReportCpm();
                        cpmPrice = secondPrice * 100;
                        if ("gdt".equals(data.getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            winBidder = "kuai";
                        }

                        ((UnionRewardVideoAd) us).getAdInfo().reportPrice = "" + (cpmPrice / 100.0);
                        ((UnionRewardVideoAd) us).getAdInfo().winSource = data.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + cpmPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((BiddingRewardVideoHolder) us).pddAd.notifyRankLoss(1, winBidder, (int) cpmPrice);
                    AdReporter.reportBiddingResult("pdd", slotId, ((UnionRewardVideoAd) other).getAdInfo(), (UnionRewardVideoAd) us, "third_bidding_loss");
                } else if (other == null && us != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((BiddingRewardVideoHolder) us).pddAd.notifyRankLoss(1, "other", (int) (avgCpm * 100));
                    AdReporter.reportBiddingResult("pdd", slotId, null, us, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("pdd", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}

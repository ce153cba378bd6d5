/*
 * Wraps the OPPO ad SDK's rewarded video into the union ad flow: start the SDK once with init2,
 * load an ad, show it, and send it the bidding win or loss outcome. loadRewardVideoAd needs
 * init2's callback to have set sdkInitialized first; otherwise it falls through to the waterfall
 * or fails with 60006. A successful load builds an AdInfo on a BiddingRewardVideoHolder and hands
 * the holder to the caller. The same listener then forwards SDK playback events to the holder's
 * interaction listener and to AdReporter. The two notification methods turn prices into hundredths
 * before passing them to the SDK's notifyRankWin or notifyRankLoss.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingReporter;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;

public final class OppoRewardVideoUtil {
    /**
     * Set from either init callback and read by init2 and loadRewardVideoAd; once true, later
     * init2 calls return early.
     */
    private static boolean sdkInitialized;
    /**
     * One static value for every ad loaded here, so the play duration reported on close counts
     * from the most recent play start of any of them.
     */
    private static long playStartTime;

    /**
     * Reports this ad's own win to the OPPO SDK. object1 is the winning ad and object2 the
     * runner-up. object1 must be UnionRewardVideoAd and object2 must be UnionRewardVideoAd or
     * null, otherwise nothing is sent. Any exception is
     * reported as a third_bidding_win error and is not rethrown.
     */
    public static void sendWinNotification(final long orderReqSlotId, Object object1, Object object2){
        try {
            if (object1 instanceof UnionRewardVideoAd && (object2 == null || object2 instanceof UnionRewardVideoAd)) {
                if (object1 == null || ((UnionRewardVideoAd) object1).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) object1).getAdInfo().ecpm, true);
                // Price sent to the SDK, in hundredths of the cpm unit.
                double reportPrice = 0d;  //百分制分数
                // With a runner-up, the second price comes from its cpm; without one, the slot's
                // average cpm is used.
                if(object2 != null){
                    int mLowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) object2).getAdInfo().slotId);
                    //广告平台返回的price="1"时，直接获取兜底的最低cpm
                    String nonBiddingEcpmPrice = "1".equals(((UnionRewardVideoAd) object2).getAdInfo().cpm)
                            ? String.valueOf(mLowestCpm)
                            : ((UnionRewardVideoAd) object2).getAdInfo().cpm;
                    // Example: runner-up cpm "12.5" gives 1250.0; cpm "1" with a lowest cpm of 8
                    // gives "8" and then 800.0.
                    reportPrice = Double.parseDouble(nonBiddingEcpmPrice) * 100;
                    BiddingReportData winResultData = BiddingReporter.buildWinReportData("op",(UnionRewardVideoAd) object1,(UnionRewardVideoAd) object2);
                    // When buildWinReportData returns a source, its reportCpm replaces the price
                    // above, and the runner-up's AdInfo records that price (1250 becomes "12.5")
                    // and the source.
                    if(!TextUtils.isEmpty(winResultData.getSource())){
                        reportPrice = winResultData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) object2).getAdInfo().reportPrice = reportPrice/100 + "";
                        ((UnionRewardVideoAd) object2).getAdInfo().winSource = winResultData.getSource();
                    }
                }else{
                    //竞胜上报分，百分制 没有兜底广告，上报平均竞胜竞价价格
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(orderReqSlotId) * 100;
                }
                // Cast to int below, so any fraction of a hundredth is dropped, e.g. 1250.7 is
                // sent as 1250.
                BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) object1).getAdInfo().ecpm, true);
                ((BiddingRewardVideoHolder) object1).opAd.notifyRankWin((int)reportPrice);
                AdReporter.reportBiddingResult("op", orderReqSlotId, ((UnionRewardVideoAd) object1).getAdInfo(), object2, "third_bidding_win");
            }
        }catch (Exception e){
            // Any failure, such as a cpm string that does not parse, ends here; nothing is
            // rethrown and no win is sent to the SDK.
            AdReporter.reportBiddingError("op", orderReqSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing for an empty appId or after a callback has already set sdkInitialized. The flag
     * is set only inside the callbacks, never in this method itself.
     */
    public static void init2(final Context context, final String appId, final boolean debug) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (sdkInitialized) {
            return;
        }
        try {
            // 构建初始化参数
            InitParams initParams = new InitParams.Builder()
                    .setDebug(debug)
                    .build();

            // 初始化SDK
            MobAdManager.getInstance().init(context, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    // Success is reported to AdReporter with status 1 and an empty message.
                    sdkInitialized = true;
                    AdReporter.reportInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String message) {
                    // Failure also sets the flag, so loads are attempted later anyway; it is
                    // reported with status 0 and the SDK message.
                    sdkInitialized = true;
                    AdReporter.reportInit("op", 0, message);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + message, true);
                }
            });
        } catch (Exception e) {
            // A synchronous exception from init leaves sdkInitialized false, so a later init2 call
            // tries again.
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * A null ad is ignored.
     */
    public static void show(RewardVideoAd ad) {
        if (ad != null) {
            ad.showAd();
        }
    }

    public static void loadRewardVideoAd(final UnionAdSlot AdSlot,
                                         final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         final WaterfallLoader loader,
                                         final String scene,
                                         final boolean isBackup) {
        // Fallback before any request: the waterfall moves on to its next SDK if it has one,
        // otherwise the listener gets 60006.
        if (AdSlot == null || !sdkInitialized) { // 广告位为空或未初始化
            if (loader != null && !loader.isExhausted()) {
                loader.loadNextSdk("op");
            } else if (listener != null) {
                listener.onError(60006, "请求Oppo激励视频广告错误");
            }
            if (isBackup) {
                if (AdSlot != null) {
                    AdSlot.getSlotId();
                }
            } else {
                // Only non-backup loads report here, with 60001 when the SDK is initialized (so
                // the slot was null) and 60006 when it is not.
                AdReporter.reportLoadError(AdSlot == null ? 0 : AdSlot.getSlotId(), "op", sdkInitialized ? 60001 : 60006, "");
            }
            
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }

        // Only one ad is requested per call.
        AdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + AdSlot.getUnitId(), !isBackup);
        // A backup load for a unit that already has a cached ad stops here: it releases the
        // waterfall and makes no request or listener callback.
        if (isBackup && AdCacheHelper.hasCacheForUnit(AdSlot.getUnitId())) {
            if (loader != null) {
                loader.release();
            }
            return;
        }
        AdReporter.reportRequest(AdSlot, "op", isBackup);
        BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder("op");
        // The listener below reads the holder's opAd only when callbacks fire, after it is
        // assigned at the end of this method.
        final BiddingRewardVideoHolder finalHolder = holder;
        IRewardVideoAdListener adListener = new IRewardVideoAdListener() {
            // Makes sure the bidding click is reported at most once per loaded ad.
            private boolean mIsBiddingReport = false;

            @Override
            public void onAdSuccess() {
                AdInfo info = AdInfo.create(AdSlot.getSlotId(), AdSlot.getUnitId(), finalHolder.opAd);
                info.source = "op";
                info.requestTag = scene;
                info.appInfo = AdSlot.getAppInfo();
                info.webInfo = AdSlot.getWebInfo();

                try {
                    // When wf_switch is "2", the price comes from the loaded ad: getECPM 1234
                    // becomes cpm "12.34". The comma replacement keeps a dot in locales that
                    // format decimals with a comma. Other values use the slot's configured cpm.
                    if ("2".equals(AdSlot.getWf_switch())) {
                        info.ecpm = finalHolder.opAd.getECPM();
                        info.cpm = String.format("%.2f", finalHolder.opAd.getECPM() / 100.0F).replace(",", ".");
                    } else {
                        info.cpm = AdSlot.getCpm();
                    }
                } catch (Exception e) {
                    // A pricing failure is only logged, so the ad still loads with whatever cpm
                    // was set.
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = AdSlot.getWf_switch();
                info.wfSort = AdSlot.getWf_sort();
                info.validTime = AdSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - AdSlot.getStartFetchTime();
                info.reqCount = AdSlot.getReq_count();
                info.rtyCn = AdSlot.getRty_cn();
                info.isForce = AdSlot.isIs_force();

                finalHolder.setAdInfo(info);
                AdReporter.reportAdLoaded(info);
                // Cleared after the loaded report, so the cache-store report and later uses see 0.
                info.fetchDuration = 0;
                if (!isBackup) {
                    AdReporter.reportCacheStore(info);
                }
                if (listener != null) {
                    // The caller gets the holder, not the raw SDK ad; the waterfall is released
                    // only after that.
                    listener.onLoad(finalHolder);
                }
                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !isBackup);
                if (loader != null) {
                    loader.release();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + msg, !isBackup);
                if (!isBackup) {
                    // Only non-backup loads report the error; the waterfall or listener (60007) is
                    // informed either way.
                    AdReporter.reportLoadError(AdSlot, "op", msg);
                }
                if (loader != null && !loader.isExhausted()) {
                    loader.loadNextSdk("op");
                } else if (listener != null) {
                    listener.onError(60007, msg);
                }
            }

            @Override
            public void onAdFailed(int i, String s) {

            }

            @Override
            public void onAdClick(long biddingId) {
                if (finalHolder.getAdInteractionListener() != null) {
                    finalHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(finalHolder.getAdInfo());
                // The bidding click and install listener apply only to ads that won bidding, and
                // only on the first click.
                if (finalHolder.getAdInfo() != null && finalHolder.getAdInfo().biddingWin && !mIsBiddingReport){
                    AdReporter.reportBiddingClick(finalHolder.getAdInfo());
                    //竞胜 bidding上报
                    VivoAdAdapter.addInstallListener(finalHolder.getAdInfo().packageName, finalHolder.getAdInfo());
                    mIsBiddingReport = true;
                }
            }

            @Override
            public void onVideoPlayStart() {
                // Start time for the duration reported in onVideoPlayClose.
                playStartTime = System.currentTimeMillis();
                AdReporter.reportShow(finalHolder.getAdInfo());
                if (finalHolder.getAdInteractionListener() != null) {
                    finalHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoPlayComplete() {
                AdReporter.reportVideoComplete(finalHolder.getAdInfo());
                if (finalHolder.getAdInteractionListener() != null) {
                    finalHolder.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onReward(Object... objects) {
                AdReporter.reportRewardVerify(finalHolder.getAdInfo());
                if (finalHolder.getAdInteractionListener() != null) {
                    // Reward verification is always passed as verified, with amount 3000 and an
                    // empty name.
                    finalHolder.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }

            @Override
            public void onVideoPlayClose(long biddingId) {
                try {
                    if (finalHolder.getAdInteractionListener() != null) {
                        finalHolder.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportClose(finalHolder.getAdInfo());
                    // Reports the time from the last play start to now.
                    AdReporter.reportPlayDuration(finalHolder.getAdInfo(), System.currentTimeMillis() - playStartTime);

                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + AdSlot.getSlotId());
                    long winAdSlotId;
                    List<Long> tempList = new ArrayList<>();
                    // 竞价竞胜广告源id
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    // 最高价广告源id
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    // 兜底广告源id
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();

                    // If this ad's slot is the current bidding, highest or fallback-source slot
                    // and it has a positive fallbackSlotId, that fallback slot is preloaded
                    // instead. Example: slotId 10 equals biddingSlotId and fallbackSlotId is 25,
                    // so 25 is preloaded; otherwise 10 is.
                    winAdSlotId = (biddingSlotId == finalHolder.getAdInfo().slotId
                            || highestSlotId == finalHolder.getAdInfo().slotId
                            || otherAdSlotId == finalHolder.getAdInfo().slotId)
                            && finalHolder.getAdInfo().fallbackSlotId > 0
                            ? finalHolder.getAdInfo().fallbackSlotId
                            : finalHolder.getAdInfo().slotId;
                    tempList.add(winAdSlotId);
                    // Refills the cache for that one slot after the ad closes; any exception in
                    // this block is swallowed.
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, tempList, true);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onVideoPlayError(String errorMsg) {
                if (finalHolder.getAdInteractionListener() != null) {
                    finalHolder.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onLandingPageClose() {
                // Only logged; nothing is forwarded or reported.
                Log.d("UAD", "onLandingPageClose");
            }
        };
        // The SDK ad is created on the current non-ad activity, and its listener is the one above.
        holder.opAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), AdSlot.getUnitId(), adListener);
        holder.opAd.loadAd(new RewardVideoAdParams.Builder()
                .setFetchTimeout(2000) // 设置广告加载超时时间（单位毫秒）
                .build());
    }

    /**
     * object1 is the winner and object2 this OPPO ad that lost. Either one being a
     * UnionRewardVideoAd is enough to enter the reporting branch.
     */
    public static void sendLossNotification(final long orderReqSlotId, Object object1, Object object2) {
        String winBidder;
        try {
            if (object1 instanceof UnionRewardVideoAd || object2 instanceof UnionRewardVideoAd) {
                // The default bidder name, replaced only for gdt ("ylh") or ks ("kuai") winners,
                // and kept when there is no winner.
                winBidder = "other";
                double reportPrice = 0d;  //百分制分数

                //情况1：有竞胜方
                if (object1 != null && ((UnionRewardVideoAd) object1).getAdInfo() != null) {
                    // As in the win path, the lowest cpm is used as-is and only the outer
                    // multiplication by 100 is applied.
                    int mLowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) object1).getAdInfo().slotId);

                    // A winner cpm of "1" is replaced by the lowest cpm for its slot, e.g. 8,
                    // which gives a reportPrice of 800.0.
                    String nonBiddingEcpmPrice = "1".equals(((UnionRewardVideoAd) object1).getAdInfo().cpm)
                            ? String.valueOf(mLowestCpm)
                            : ((UnionRewardVideoAd) object1).getAdInfo().cpm;
                    if ("gdt".equals(((UnionRewardVideoAd) object1).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) object1).getAdInfo().source)) {
                        winBidder = "kuai";
                    }
                    reportPrice = Double.parseDouble(nonBiddingEcpmPrice) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);

                    BiddingReportData lossResultData = BiddingReporter.buildLossReportData("op",(UnionRewardVideoAd) object1,(UnionRewardVideoAd) object2);
                    // A source returned by buildLossReportData replaces both the price and the
                    // bidder name, and writes the price and source back onto this ad's AdInfo.
                    if(!TextUtils.isEmpty(lossResultData.getSource())){
                        reportPrice = lossResultData.getReportCpm() * 100;
                        if ("gdt".equals(lossResultData.getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(lossResultData.getSource())) {
                            winBidder = "kuai";
                        }
                        ((UnionRewardVideoAd) object2).getAdInfo().reportPrice = reportPrice/100 + "";
                        ((UnionRewardVideoAd) object2).getAdInfo().winSource = lossResultData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((BiddingRewardVideoHolder) object2).opAd.notifyRankLoss(1,winBidder, (int) reportPrice);
                    AdReporter.reportBiddingResult("op", orderReqSlotId, ((UnionRewardVideoAd) object1).getAdInfo(), (UnionRewardVideoAd) object2, "third_bidding_loss");
                } else if (object1 == null && object2 != null) { //情况2：无竞胜方，上报平均价格
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(orderReqSlotId);
                    reportPrice = avgCpm * 100;
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((BiddingRewardVideoHolder) object2).opAd.notifyRankLoss(1,winBidder, (int) reportPrice);
                    AdReporter.reportBiddingResult("op", orderReqSlotId, null, object2, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Errors are logged and reported as a third_bidding_loss error; no loss notice reaches
            // the SDK in that case.
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("op", orderReqSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}

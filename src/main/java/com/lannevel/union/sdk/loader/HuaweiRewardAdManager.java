/*
 * Loads Huawei rewarded video ads for the union SDK's waterfall and bidding flow. initSdk must
 * succeed first, because it sets the static flag that loadRewardVideo checks before any request. A
 * load reports the request, and then the load callback either wraps the ad in a holder for the
 * listener or moves the waterfall on. With isDebug set, results also go to the slot's bidding
 * listener, and a loaded holder is cached by unit id.
 */
package com.lannevel.union.sdk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public final class HuaweiRewardAdManager {
    /**
     * Set only once HwAds.init returns without throwing, so after a failure it stays false and a
     * later initSdk call tries again.
     */
    private static boolean sdkInitialized = false;

    public static void initSdk(Context context, String appKey) {
        try {
            // An empty app key skips init entirely and reports nothing; a second call after a
            // success does nothing.
            if (!TextUtils.isEmpty(appKey) && !sdkInitialized) {
                HwAds.init(context);
                sdkInitialized = true;
                AdReporter.reportInit("hw", 1, "");
                BLogger.d("UAD_LOG", "华为SDK初始化成功", true);
            }
        } catch (Exception e) {
            AdReporter.reportInit("hw", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "华为SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    public static void loadRewardVideo(UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final WaterfallLoader tier, String adId, boolean isDebug) {
        if (adSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求HW激励视频广告错误");
            }
            if (isDebug) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                // Code 60001 here means the slot was null while the SDK was ready, and 60006 means
                // the SDK was not initialized.
                AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "hw", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求HW激励视频广告错误60006", true);
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求HW激励视频广告 unitId=" + adSlot.getUnitId(), !isDebug);

        AdReporter.reportRequest(adSlot, "hw", isDebug);
        // The ad is bound to whichever activity is current at request time.
        RewardAd rewardAd = new RewardAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId());
        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                BLogger.d("UAD_LOG", "HW onRewardVideoAdLoadError", !isDebug);
                if (isDebug) {
                    if (adSlot != null && adSlot.getBiddingListener() != null) {
                        adSlot.getBiddingListener().onAdBiddingFailure(adId, errorCode, "");
                    }
                } else {
                    AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "hw", errorCode, "");
                }
                // A load failure moves the waterfall on in both modes, even after the bidding
                // listener has been told; the listener hears the error once it has ended.
                if (tier != null && !tier.isExhausted()) {
                    tier.loadNextSdk("hw");
                } else if (listener != null) {
                    listener.onError(errorCode, "暂无广告");
                }
            }

            @Override
            public void onRewardedLoaded() {
                BLogger.d("UAD_LOG", "HW onRewardedLoaded", !isDebug);
                //需要保存起来
                final BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder("hw");
                holder.hwAd = rewardAd;
                if (listener != null) {
                    listener.onLoad(holder);
                }
                // Outside isDebug mode a loaded ad ends the waterfall. In isDebug mode the tier is
                // left running, and the holder goes to the bidding listener and the cache instead.
                if (!isDebug) {
                    if (tier != null) {
                        tier.release();
                    }
                } else {
                    BLogger.d("UAD_BIDDING_LOG", "---HW---onRewardedLoaded---", true);
                    if (adSlot != null && adSlot.getBiddingListener() != null) {
                        adSlot.getBiddingListener().onAdBiddingSuccess(adId, holder);
                    }
                    // Runs only in isDebug mode, after the listener has already received the same
                    // holder.
                    AdCacheHelper.saveToCache(adSlot.getUnitId(), holder);
                }
            }
        });
    }

}

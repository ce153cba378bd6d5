/*
 * For the bidding round given by id, walks the cached entries in AdCacheStore.biddingCache and
 * marks each entry's ad info. For each entry whose flag differs from AdCacheHelper.biddingFlag, it
 * passes the entry and the reward video ad to the loss notifier of the network that matches the
 * entry's source code. Flagged entries are marked but never reported.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

public final class BiddingLossNotifier {
    public static void sendLossNotifications(long id, UnionRewardVideoAd rewardVideoAd) {
        try {
            // The list is fetched from the cache again on every access. An entry whose getAdInfo()
            // is null skips the marking, but then throws at the log line below. Any exception ends
            // the whole loop in the catch, so later entries get neither marking nor notification.
            for (int k = 0; k < AdCacheStore.biddingCache.get(id).size(); k++) {
                if (AdCacheStore.biddingCache.get(id).get(k).getAdInfo() != null) {
                    AdCacheStore.biddingCache.get(id).get(k).getAdInfo().marked = true;
                }
                BLogger.e("UAD_BIDDING_NEW_LOG", "第" + k + "个cacheBiddingVideoAdNew缓存"
                        + (AdCacheStore.biddingCache.get(id).get(k).getAdInfo().flag ==
                        AdCacheHelper.biddingFlag ? "被标记，不做上报" : "没有标记，正常竞价上报")
                );
                // Only the seven listed source codes are dispatched; any other source is skipped
                // without a log.
                if (AdCacheStore.biddingCache.get(id).get(k).getAdInfo().flag != AdCacheHelper.biddingFlag) {
                    if ("gdt".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        GdtAdHelper.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("tt".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        PangleAdapter.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("ks".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        KsAdHelper.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("ssp".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        BaiduSspAds.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("vv".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        VivoAdAdapter.reportBiddingLoss(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("op".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        OppoRewardVideoUtil.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    } else if ("pdd".equals(AdCacheStore.biddingCache.get(id).get(k).getAdInfo().source)) {
                        PddRewardAdManager.sendLossNotification(id, rewardVideoAd, AdCacheStore.biddingCache.get(id).get(k));
                    }
                }
            }
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager sendLossNotification");
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager error:" + e.getMessage());
        }
    }
}

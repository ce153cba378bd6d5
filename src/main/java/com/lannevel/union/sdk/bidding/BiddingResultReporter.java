/*
 * Routes auction outcome notices to the adapter of the network that owns each ad. Every public
 * method picks the cache of its ad kind for the slot and hands it to win or loss. Those read the
 * ad's source code from its AdInfo and call that network's helper. The win path always notices the
 * list head as the winner, and the loss path notices the entry at the caller's index. So the cache
 * must already be in auction order, with the winner first, when these run.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.List;

/**
 * Tells the bidding networks how an auction of BidAdSelector ended. The winner is the head of
 * the slot's bid cache and is told its price from the runner-up; a loser is the bid at the given
 * index and is told the winner.
 */
final class BiddingResultReporter {

    private BiddingResultReporter() {
    }

    /**
     * Reward video reads the merged reward cache, while interaction and feed read their bidding
     * caches in AdCacheStore.
     */
    static void sendRewardVideoWinNotification(long slotId, UnionRewardVideoAd runnerUp) {
        win(slotId, AdCacheStore.mergedRewardCache.get(slotId), runnerUp);
    }

    static void sendRewardVideoLossNotification(long slotId, int index, UnionRewardVideoAd winner) {
        loss(slotId, AdCacheStore.mergedRewardCache.get(slotId), index, winner);
    }

    static void sendInteractionWinNotification(long slotId, UnionInteractionAd runnerUp) {
        win(slotId, AdCacheStore.biddingInteractionCache.get(slotId), runnerUp);
    }

    static void sendInteractionLossNotification(long slotId, int index, UnionInteractionAd winner) {
        loss(slotId, AdCacheStore.biddingInteractionCache.get(slotId), index, winner);
    }

    static void sendFeedWinNotification(long slotId, UnionFeedAd runnerUp) {
        win(slotId, AdCacheStore.biddingFeedCache.get(slotId), runnerUp);
    }

    static void sendFeedLossNotification(long slotId, int index, UnionFeedAd winner) {
        loss(slotId, AdCacheStore.biddingFeedCache.get(slotId), index, winner);
    }

    /**
     * Banner bids are held in BannerPreloader's cache rather than in AdCacheStore.
     */
    static void sendBannerWinNotification(long slotId, UnionBannerAd runnerUp) {
        win(slotId, BannerPreloader.biddingCache.get(slotId), runnerUp);
    }

    static void sendBannerLossNotification(long slotId, int index, UnionBannerAd winner) {
        loss(slotId, BannerPreloader.biddingCache.get(slotId), index, winner);
    }

    /**
     * Returns quietly on a missing or empty cache. A source with no branch here, such as adx,
     * ctest, hw or null, sends no notice. runnerUp may be null and is passed on unchanged for the
     * adapter to handle.
     */
    private static void win(long slotId, List<?> bids, Object runnerUp) {
        if (bids == null || bids.isEmpty()) {
            return;
        }
        Object winner = bids.get(0);
        String source = source(winner);
        // equals is called on the literal, so a null source simply matches nothing. The method
        // names differ by adapter: gdt uses sendBiddingWin, vv uses reportBiddingWin and the rest
        // use sendWinNotification.
        if ("gdt".equals(source)) {
            GdtAdHelper.sendBiddingWin(slotId, winner, runnerUp);
        } else if ("tt".equals(source)) {
            PangleAdapter.sendWinNotification(slotId, winner, runnerUp);
        } else if ("ks".equals(source)) {
            KsAdHelper.sendWinNotification(slotId, winner, runnerUp);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.sendWinNotification(slotId, winner, runnerUp);
        } else if ("vv".equals(source)) {
            VivoAdAdapter.reportBiddingWin(slotId, winner, runnerUp);
        } else if ("op".equals(source)) {
            OppoRewardVideoUtil.sendWinNotification(slotId, winner, runnerUp);
        } else if ("pdd".equals(source)) {
            PddRewardAdManager.sendWinNotification(slotId, winner, runnerUp);
        }
    }

    /**
     * An index at or past the end, or a missing cache, ends quietly. The size check also covers an
     * empty list, since index 0 >= size 0.
     */
    private static void loss(long slotId, List<?> bids, int index, Object winner) {
        if (bids == null || index >= bids.size()) {
            return;
        }
        Object loser = bids.get(index);
        String source = source(loser);
        if ("gdt".equals(source)) {
            GdtAdHelper.sendLossNotification(slotId, winner, loser);
        } else if ("tt".equals(source)) {
            PangleAdapter.sendLossNotification(slotId, winner, loser);
        } else if ("ks".equals(source)) {
            KsAdHelper.sendLossNotification(slotId, winner, loser);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.sendLossNotification(slotId, winner, loser);
        } else if ("vv".equals(source)) {
            VivoAdAdapter.reportBiddingLoss(slotId, winner, loser);
        } else if ("op".equals(source)) {
            OppoRewardVideoUtil.sendLossNotification(slotId, winner, loser);
        } else if ("pdd".equals(source)) {
            PddRewardAdManager.sendLossNotification(slotId, winner, loser);
        }
    }

    /**
     * Cache elements come in as Object because each ad kind has its own cache type. Anything that
     * is not one of these four union ad types, or that has no AdInfo, yields null and so matches
     * no adapter branch.
     */
    private static String source(Object ad) {
        AdInfo info = null;
        if (ad instanceof UnionRewardVideoAd) {
            info = ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            info = ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            info = ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            info = ((UnionBannerAd) ad).getAdInfo();
        }
        return info != null ? info.source : null;
    }
}

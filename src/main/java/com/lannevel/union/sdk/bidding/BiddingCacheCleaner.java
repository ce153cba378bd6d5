/*
 * Prunes and advances the shared per-slot ad caches held in AdCacheStore and BannerPreloader after
 * a bid round or a show. Each remove method walks one slot's list from its last index to its first
 * and drops every entry whose flag differs from the current helper flag or that is no longer
 * valid, so only marked, live ads survive. Each consume method picks a cache by the ad's adType
 * and takes the first entry off it, logging list contents along the way. All methods are static
 * and edit the shared lists in place. Each catches exceptions, so a failed lookup ends the call
 * without rethrowing.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerPreloader;

public final class BiddingCacheCleaner {

    /**
     * Keeps an entry of slot j's third-party bidding video list only when its flag equals
     * AdCacheHelper.cachedFlag and isValid() is true, and removes everything else. The "2" adType
     * branch of each consume method also calls this, so showing such an ad prunes the list rather
     * than popping its head.
     */
    public static void removeUnmarkedBiddingRewardAds(long j) {
        try {
            // The three checks cover an absent key, a null list and an empty list; in each of
            // these cases nothing is logged or changed.
            if (AdCacheStore.cacheBiddingVideoAd.containsKey(Long.valueOf(j)) && AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)) != null && AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding请求,cacheBiddingVideoAd.size=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size() + "删掉没有标记的bidding广告位");
                // Iterating from the end keeps removal by index correct: with size 3 the loop
                // visits 2, 1, 0, and removing index 1 only shifts the element that was at 2,
                // which has already been checked.
                for (int size = AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size() - 1; size >= 0; size--) {
                    if (AdCacheHelper.cachedFlag == AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).getAdInfo().flag && AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).isValid()) {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "保留bidding缓存:cpm=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " unitId=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).getAdInfo().unitId);
                    } else {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "比价结束，清除bidding缓存:cpm=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " unitId=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(size).getAdInfo().unitId);
                        // remove is called with an int, so it removes by position, not by value.
                        AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).remove(size);
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size());
                return;
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * Logs slot j's waterfall list and the bidding slot's list, then removes the first entry of
     * the full-screen bid list stored under the shown ad's own slotId, which need not equal j.
     */
    public static void consumeFullScreenBid(UnionFullScreenVideoAd unionFullScreenVideoAd, long j) {
        long biddingSlotId;
        try {
            // This loop runs before the removal and has no key check, so a null lookup for j
            // throws here and the catch skips the removal.
            for (int i = 0; i < AdCacheStore.cacheFullScreenBid.get(Long.valueOf(j)).size(); i++) {
                BLogger.e("UAD_LOG", j + "->瀑布流列表的 cpm=" + AdCacheStore.cacheFullScreenBid.get(Long.valueOf(j)).get(i).getCpm());
            }
            // In this method the bidding slot id is used only for logging.
            biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.cacheFullScreenBid.containsKey(Long.valueOf(biddingSlotId)) && AdCacheStore.cacheFullScreenBid.get(Long.valueOf(biddingSlotId)).size() > 0) {
                int i2 = 0;
                while (i2 < AdCacheStore.cacheFullScreenBid.get(Long.valueOf(biddingSlotId)).size()) {
                    BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + AdCacheStore.cacheFullScreenBid.get(Long.valueOf(biddingSlotId)).get(i2).getCpm() + " cacheTime=" + AdCacheStore.cacheFullScreenBid.get(Long.valueOf(biddingSlotId)).get(i2).getCacheTime());
                    i2++;
                }
            }
            // An empty list makes remove(0) throw IndexOutOfBoundsException, which the empty catch
            // absorbs.
            AdCacheStore.cacheFullScreenBid.get(Long.valueOf(unionFullScreenVideoAd.getAdInfo().slotId)).remove(0);
        } catch (Exception e2) {
        }
    }

    /**
     * Dispatches on the ad's adType. "2" prunes slot j's third-party bidding list, "3" drops the
     * head of the single global reward queue, and any other value drops the head of the reward bid
     * list keyed by the ADX bidding slot id, ignoring j.
     */
    public static void consumeRewardBid(UnionRewardVideoAd unionRewardVideoAd, long j) {
        long biddingSlotId;
        try {
            // Calling equals on the literal keeps a null adType from throwing; null falls through
            // to the last branch.
            if ("2".equals(unionRewardVideoAd.getAdInfo().adType)) {
                for (int i = 0; i < AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size(); i++) {
                    BLogger.e("UAD_LOG", j + "->第三方bidding列表的 cpm=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCpm() + " cacheTime=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCacheTime());
                }
                removeUnmarkedBiddingRewardAds(j);
            } else if ("3".equals(unionRewardVideoAd.getAdInfo().adType)) {
                // cacheRewardQueue is not keyed by slot, so this removes its first entry whatever
                // j is.
                AdCacheStore.cacheRewardQueue.remove(0);
            } else {
                biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                int i2 = 0;
                // This branch has no containsKey or size check, so a missing or empty list makes
                // the loop or remove(0) throw into the empty catch.
                while (i2 < AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).size()) {
                    BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).get(i2).getCpm() + " cacheTime=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).get(i2).getCacheTime());
                    i2++;
                }
                AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same dispatch as consumeRewardBid, but the fallback branch pops the high-price bid
     * list stored under j2. It does so only when that key exists with a non-empty list; otherwise
     * nothing is removed.
     */
    public static void consumeHighPriceRewardBid(UnionRewardVideoAd unionRewardVideoAd, long j, long j2) {
        try {
            if ("2".equals(unionRewardVideoAd.getAdInfo().adType)) {
                for (int i = 0; i < AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size(); i++) {
                    BLogger.e("UAD_LOG", j + "->第三方bidding列表的 cpm=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCpm() + " cacheTime=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCacheTime());
                }
                removeUnmarkedBiddingRewardAds(j);
            } else if ("3".equals(unionRewardVideoAd.getAdInfo().adType)) {
                AdCacheStore.cacheRewardQueue.remove(0);
            } else {
                if (AdCacheStore.cacheHighPriceBid.containsKey(Long.valueOf(j2)) && AdCacheStore.cacheHighPriceBid.get(Long.valueOf(j2)).size() > 0) {
                    int i2 = 0;
                    while (i2 < AdCacheStore.cacheHighPriceBid.get(Long.valueOf(j2)).size()) {
                        BLogger.e("UAD_LOG", "高价列表排序后列表的 cpm=" + AdCacheStore.cacheHighPriceBid.get(Long.valueOf(j2)).get(i2).getCpm() + " cacheTime=" + AdCacheStore.cacheHighPriceBid.get(Long.valueOf(j2)).get(i2).getCacheTime());
                        i2++;
                    }
                    // With a list holding cpm 80 then 50 under j2, the entry at index 0 (cpm 80)
                    // is removed and 50 becomes the new head.
                    AdCacheStore.cacheHighPriceBid.get(Long.valueOf(j2)).remove(0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Feed counterpart of removeUnmarkedBiddingRewardAds for AdCacheStore.cacheFeed. The condition
     * is written in negated form but keeps exactly the same entries: those whose flag equals
     * cachedFlag and that are still valid.
     */
    public static void removeUnmarkedFeedAds(long j) {
        try {
            if (AdCacheStore.cacheFeed.containsKey(Long.valueOf(j)) && AdCacheStore.cacheFeed.get(Long.valueOf(j)) != null && AdCacheStore.cacheFeed.get(Long.valueOf(j)).size() > 0) {
                for (int size = AdCacheStore.cacheFeed.get(Long.valueOf(j)).size() - 1; size >= 0; size--) {
                    // An entry with the current flag but isValid() false meets the second clause
                    // and is removed; an entry with a different flag is removed whatever its
                    // validity.
                    if (AdCacheHelper.cachedFlag != AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().flag || !AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).isValid()) {
                        BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记source:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().source + " cpm:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " flag:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().flag + " unitId:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().unitId + " isValid:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).isValid());
                        AdCacheStore.cacheFeed.get(Long.valueOf(j)).remove(size);
                    } else {
                        BLogger.d("UAD_FEED_LOG", "feedCache3 保留前N标记source：" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().source + " cpm:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " flag:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().flag + " unitId:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).getAdInfo().unitId + " isValid:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).get(size).isValid());
                    }
                }
                BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记后bid队列大小:" + AdCacheStore.cacheFeed.get(Long.valueOf(j)).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "feedCache3 removeNCacheBiddingFeedAd error:" + e.getMessage());
        }
    }

    /**
     * Applies the same pruning rule to BannerPreloader.cacheBanner, still using
     * AdCacheHelper.cachedFlag as the mark.
     */
    public static void removeUnmarkedBannerAds(long j) {
        try {
            if (BannerPreloader.cacheBanner.containsKey(Long.valueOf(j)) && BannerPreloader.cacheBanner.get(Long.valueOf(j)) != null && BannerPreloader.cacheBanner.get(Long.valueOf(j)).size() > 0) {
                BLogger.d("UAD_BANNER_LOG", "banner bid size：" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).size());
                for (int size = BannerPreloader.cacheBanner.get(Long.valueOf(j)).size() - 1; size >= 0; size--) {
                    if (AdCacheHelper.cachedFlag == BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().flag && BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).isValid()) {
                        BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 保留前N标记source：" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().source + " cpm:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " flag:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().flag + " unitID:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().unitId + " isValid:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).isValid());
                    } else {
                        BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删除非标记source：" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().source + " cpm:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().cpm + " unitID:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).getAdInfo().unitId + " isValid:" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).get(size).isValid());
                        BannerPreloader.cacheBanner.get(Long.valueOf(j)).remove(size);
                    }
                }
                BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删掉未标记bidding广告位后,bid size=" + BannerPreloader.cacheBanner.get(Long.valueOf(j)).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "bannerAdCacheThree removeNCacheBiddingBannerAd Exception:" + e.getMessage());
        }
    }

    /**
     * Prunes the separate cacheBiddingVideoAdNew list for slot j against AdCacheHelper.biddingFlag
     * rather than cachedFlag, so the two bidding caches are marked independently. Removed entries
     * are not logged one by one here.
     */
    public static void removeNewBiddingRewardAds(long j) {
        try {
            if (AdCacheStore.cacheBiddingVideoAdNew.containsKey(Long.valueOf(j)) && AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)) != null && AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).size() + " 删掉没有标记的bidding广告位");
                for (int size = AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).size() - 1; size >= 0; size--) {
                    if (AdCacheHelper.biddingFlag != AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).get(size).getAdInfo().flag || !AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).get(size).isValid()) {
                        AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).remove(size);
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.cacheBiddingVideoAdNew.get(Long.valueOf(j)).size());
                return;
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeCacheNewBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * Works like consumeRewardBid, except that the fallback branch logs slot j's reward bid list
     * and logs the bidding slot's list only when it is present. It then removes the first entry of
     * the list under the shown ad's slotId rather than under the bidding slot id.
     */
    public static void consumeWaterfallRewardBid(UnionRewardVideoAd unionRewardVideoAd, long j) {
        long biddingSlotId;
        try {
            if ("2".equals(unionRewardVideoAd.getAdInfo().adType)) {
                for (int i = 0; i < AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).size(); i++) {
                    BLogger.e("UAD_LOG", j + "->第三方bidding列表的 cpm=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCpm() + " cacheTime=" + AdCacheStore.cacheBiddingVideoAd.get(Long.valueOf(j)).get(i).getCacheTime());
                }
                removeUnmarkedBiddingRewardAds(j);
            } else if ("3".equals(unionRewardVideoAd.getAdInfo().adType)) {
                AdCacheStore.cacheRewardQueue.remove(0);
            } else {
                // As in consumeFullScreenBid, this loop has no key check: without a list for j the
                // exception skips the removal below.
                for (int i2 = 0; i2 < AdCacheStore.cacheRewardBid.get(Long.valueOf(j)).size(); i2++) {
                    BLogger.e("UAD_LOG", j + "->瀑布流列表的 cpm=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(j)).get(i2).getCpm() + " cacheTime=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(j)).get(i2).getCacheTime());
                }
                biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                if (AdCacheStore.cacheRewardBid.containsKey(Long.valueOf(biddingSlotId)) && AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).size() > 0) {
                    int i3 = 0;
                    while (i3 < AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).size()) {
                        BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).get(i3).getCpm() + " cacheTime=" + AdCacheStore.cacheRewardBid.get(Long.valueOf(biddingSlotId)).get(i3).getCacheTime());
                        i3++;
                    }
                }
                AdCacheStore.cacheRewardBid.get(Long.valueOf(unionRewardVideoAd.getAdInfo().slotId)).remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The class has only static methods, and the private constructor blocks instantiation from
     * outside.
     */
    private BiddingCacheCleaner() {
    }
}

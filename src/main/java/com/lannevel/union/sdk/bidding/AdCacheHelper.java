/*
 * Answers whether usable ads sit in the process-wide caches held by AdCacheStore and
 * BannerPreloader, and marks which bids count as cached. Most has-style checks walk one list from
 * its last index to its first, report each ad whose isValid is false through
 * AdReporter.reportExpired and remove it, so asking a question also prunes the cache. Walking
 * backwards keeps the indexes still to be visited stable after each remove. Waterfall slot ids
 * (highest, bidding, other) are fetched from the AdxManager on every call, and a negative id means
 * that waterfall is off. The handle methods rewrite AdInfo.flag on the first N entries of a list,
 * so they depend on the list order that saveToCache keeps with ComparatorSort.
 */
package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. The class keeps no instance state and reads and writes the shared maps
 * of AdCacheStore and BannerPreloader directly, with no synchronized blocks of its own.
 */
public final class AdCacheHelper {

    /**
     * Values written into AdInfo.flag by the handle methods: 1 for an entry inside the configured
     * cache size, 2 for a timed-bidding entry in its top N, 0 for the rest. handleBiddingCache
     * treats an entry that still carries biddingFlag as a timed-bid win when it reaches the top N.
     * These fields are public and not final, so any change to them alters what every marker
     * writes.
     */
    public static int cachedFlag = 1;
    public static int biddingFlag = 2;
    public static int uncachedFlag = 0;

    /**
     * Scans every group in rewardCache, not one group, and answers true when some ad has this unit
     * id and AdxManager.wfIsBf accepts that ad's slot id. It checks neither isValid nor list
     * order, and it removes nothing. A null mRewardId or an ad without AdInfo throws inside the
     * try; the catch logs the error and the method returns the flag reached so far.
     */
    public static boolean hasCacheForUnit(final String mRewardId) {
        boolean flag = false;
        try {
            if (AdCacheStore.rewardCache.size() > 0) {
                Iterator<Map.Entry<Long, List<UnionRewardVideoAd>>> iterator = AdCacheStore.rewardCache.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, List<UnionRewardVideoAd>> entry = iterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            // The loop has no break, so it keeps scanning after a match; a later
                            // non-matching ad cannot reset flag, so the result is the same either
                            // way.
                            if (mRewardId.equals(entry.getValue().get(i).getAdInfo().unitId) && AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().slotId)) {
                                flag = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        if (flag) {
            BLogger.d("UAD_LOG", mRewardId + "广告位已经存在缓存");
        }
        return flag;
    }

    /**
     * The cache consulted depends on the config. When getBsoListNew gives nothing for the group,
     * biddingCache is checked; otherwise newBiddingCache is. Only a non-empty list is required,
     * not a valid ad. Any exception yields false.
     */
    private static boolean hasCacheForBsoList(long groupId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
            if (slotBsoList == null || slotBsoList.size() == 0) {
                if (AdCacheStore.biddingCache.containsKey(groupId) && AdCacheStore.biddingCache.get(groupId) != null && AdCacheStore.biddingCache.get(groupId).size() > 0) {
                    return true;
                }
            } else if (AdCacheStore.newBiddingCache.containsKey(groupId) && AdCacheStore.newBiddingCache.get(groupId) != null && AdCacheStore.newBiddingCache.get(groupId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing unless the other-waterfall slot id is non-negative. The multi-stage cache is a
     * plain list, not a map keyed by slot, so the whole list is pruned. Example: [A expired, B
     * valid] gives reportExpired(A), A removed, true. [A expired, B expired] removes both and then
     * calls reportFirstInvalid(A).
     */
    public static boolean hasVivoMultiStageCache() {
        boolean flag = false;
        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (otherAdSlotId < 0) {
            return flag;
        }
        if (AdCacheStore.vivoMultiStageCache.size() > 0) {
            // The head is captured before the loop because the loop may remove index 0. This lets
            // the all-expired report name the first ad even after it has left the list.
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.vivoMultiStageCache.get(0);
            for (int i = AdCacheStore.vivoMultiStageCache.size() - 1; i >= 0; i--) {
                if (AdCacheStore.vivoMultiStageCache.get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.vivoMultiStageCache.get(i));
                    AdCacheStore.vivoMultiStageCache.remove(i);
                }
            }
            // 检测全部过期，第一次上报失效
            if (!flag) {
                AdReporter.reportFirstInvalid(unionRewardVideoAd);
            }
        }
        if (flag) {
            BLogger.d("UAD_LOG", "vivo多阶目标价瀑布流缓存");
        }
        return flag;
    }

    /**
     * 标记前N个banner bidding缓存（N为服务器配置的缓存大小），其余标记为非缓存
     */
    public static void handleBannerBiddingCache(long slotId) {
        // An unknown slotId makes get(slotId) return null. The size() call then throws, and the
        // catch logs the error without changing any flag. Example: a configured size of 2 and 5
        // cached banners mark indexes 0 and 1 with cachedFlag and indexes 2, 3 and 4 with
        // uncachedFlag.
        try {
            int serverBannerBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int localBannerBiddingCacheSize = BannerPreloader.bannerBiddingCache.get(slotId).size();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，服务器配置banner bidding缓存大小=" + serverBannerBiddingCacheSize + " 实际Banner bidding缓存大小：" + localBannerBiddingCacheSize);
            // A size of zero or less returns before the loop, so flags set by an earlier call stay
            // as they were.
            if (serverBannerBiddingCacheSize <= 0) {
                return;
            }
            // The list size is read once before the loop, so the list must not shrink while the
            // loop runs, or get(i) would throw into the catch.
            for (int i = 0; i < localBannerBiddingCacheSize; i++) {
                if (i < serverBannerBiddingCacheSize) {

                    BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_BANNER_LOG", "标记banner bidding缓存位置pos:" + i + " cpm:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag = uncachedFlag;
                    BLogger.d("UAD_BANNER_LOG", "非标记banner bidding缓存位置pos:" + i + " cpm:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerPreloader.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag);
                }
            }

        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "handleBannerBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * 是否高价存在缓存
     */
    public static boolean hasHighPriceCache() {
        // Looks only at highPriceCache under the highest slot id from the AdxManager, with the
        // same backward prune and all-expired report as the other reward checks. A negative slot
        // id returns false before the cache is touched.
        boolean flag = false;
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return flag;
        }
        if (AdCacheStore.highPriceCache.size() > 0 && AdCacheStore.highPriceCache.containsKey(highestSlotId) && AdCacheStore.highPriceCache.get(highestSlotId) != null && AdCacheStore.highPriceCache.get(highestSlotId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.highPriceCache.get(highestSlotId).get(0);
            for (int i = AdCacheStore.highPriceCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.highPriceCache.get(highestSlotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.highPriceCache.get(highestSlotId).get(i));
                    AdCacheStore.highPriceCache.get(highestSlotId).remove(i);
                }
            }
            // 检测全部过期，第一次上报失效
            if (!flag) {
                AdReporter.reportFirstInvalid(unionRewardVideoAd);
            }
        }
        if (flag) {
            BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
        }
        return flag;
    }

    /**
     * Checks rewardCache for the given group. Unlike the waterfall variants it reads no slot id
     * from the config and logs nothing on success, but it still removes expired ads. When every ad
     * has expired it reports the former head through reportFirstInvalid.
     */
    public static boolean hasValidRewardCache(long groupId) {
        boolean flag = false;
        if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(groupId) && AdCacheStore.rewardCache.get(groupId) != null && AdCacheStore.rewardCache.get(groupId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.rewardCache.get(groupId).get(0);
            for (int i = AdCacheStore.rewardCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.rewardCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.rewardCache.get(groupId).get(i));
                    AdCacheStore.rewardCache.get(groupId).remove(i);
                }
            }
            // 检测全部过期，第一次上报失效
            if (!flag) {
                AdReporter.reportFirstInvalid(unionRewardVideoAd);
            }
        }
        return flag;
    }

    /**
     * Same prune-and-report walk, keyed by the bidding slot id from the AdxManager inside
     * rewardCache rather than by a caller-supplied group.
     */
    public static boolean hasBiddingRewardCache() {
        boolean flag = false;
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (slotId < 0) {
            return flag;
        }
        if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(slotId) && AdCacheStore.rewardCache.get(slotId) != null && AdCacheStore.rewardCache.get(slotId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.rewardCache.get(slotId).get(0);
            for (int i = AdCacheStore.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.rewardCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.rewardCache.get(slotId).get(i));
                    AdCacheStore.rewardCache.get(slotId).remove(i);
                }
            }
            // 检测全部过期，第一次上报失效
            if (!flag) {
                AdReporter.reportFirstInvalid(unionRewardVideoAd);
            }
        }
        if (flag) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return flag;
    }


    /**
     * 是否存在全屏视频竞价缓存
     */
    public static boolean hasBiddingFullScreenCache() {
        // Only the head of the full-screen list is judged. If it is invalid, the head alone is
        // reported and the whole group entry is removed from the map, so any other ads in that
        // list leave with it and get no reportExpired.
        long groupId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (groupId < 0) {
            return false;
        }
        if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(groupId) && AdCacheStore.fullScreenCache.get(groupId) != null && AdCacheStore.fullScreenCache.get(groupId).size() > 0) {
            if (AdCacheStore.fullScreenCache.get(groupId).get(0).isValid()) {
                BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                return true;
            }
            AdReporter.reportExpired(AdCacheStore.fullScreenCache.get(groupId).get(0));
            AdCacheStore.fullScreenCache.remove(groupId);
        }
        return false;
    }


    /**
     * Prunes slotCache for the group and answers true if at least one ad stays valid. An absent
     * key, a null list or an empty list all give false without side effects.
     */
    public static boolean hasValidSlotCacheById(long groupId) {
        boolean flag = false;
        if (AdCacheStore.slotCache.size() > 0 && AdCacheStore.slotCache.containsKey(groupId) && AdCacheStore.slotCache.get(groupId) != null && AdCacheStore.slotCache.get(groupId).size() > 0) {
            for (int i = AdCacheStore.slotCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.slotCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.slotCache.get(groupId).get(i));
                    AdCacheStore.slotCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * The key is slot.getSlotId(). A null slot throws a NullPointerException to the caller,
     * because there is no catch here.
     */
    public static boolean hasValidAdSlotCache(UnionAdSlot slot) {
        boolean flag = false;
        if (AdCacheStore.adSlotCache.size() > 0 && AdCacheStore.adSlotCache.containsKey(slot.getSlotId()) && AdCacheStore.adSlotCache.get(slot.getSlotId()) != null && AdCacheStore.adSlotCache.get(slot.getSlotId()).size() > 0) {
            for (int i = AdCacheStore.adSlotCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                if (AdCacheStore.adSlotCache.get(slot.getSlotId()).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.adSlotCache.get(slot.getSlotId()).get(i));
                    AdCacheStore.adSlotCache.get(slot.getSlotId()).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same walk over feedCache. When the result is false, the group's list is left empty rather
     * than removed, so containsKey stays true for it.
     */
    public static boolean hasValidCacheById(long groupId) {
        boolean flag = false;
        if (AdCacheStore.feedCache.size() > 0 && AdCacheStore.feedCache.containsKey(groupId) && AdCacheStore.feedCache.get(groupId) != null && AdCacheStore.feedCache.get(groupId).size() > 0) {
            for (int i = AdCacheStore.feedCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.feedCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.feedCache.get(groupId).get(i));
                    AdCacheStore.feedCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Both biddingCache and newBiddingCache are pruned on every call, because the second block
     * does not depend on the first. The method answers true when either list still holds a valid
     * ad.
     */
    public static boolean hasValidBiddingCacheById(long groupId) {
        boolean flag = false;
        if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.containsKey(groupId) && AdCacheStore.biddingCache.get(groupId) != null && AdCacheStore.biddingCache.get(groupId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.biddingCache.get(groupId).get(0);
            for (int i = AdCacheStore.biddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.biddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.biddingCache.get(groupId).get(i));
                    AdCacheStore.biddingCache.get(groupId).remove(i);
                }
            }
        }
        if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.containsKey(groupId) && AdCacheStore.newBiddingCache.get(groupId) != null && AdCacheStore.newBiddingCache.get(groupId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.newBiddingCache.get(groupId).get(0);
            for (int i = AdCacheStore.newBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.newBiddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.newBiddingCache.get(groupId).get(i));
                    AdCacheStore.newBiddingCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same prune over pendingCache for the group. A true result means at least one remaining entry
     * passed isValid during this call.
     */
    public static boolean hasValidPendingCache(long groupId) {
        boolean flag = false;
        if (AdCacheStore.pendingCache.size() > 0 && AdCacheStore.pendingCache.containsKey(groupId) && AdCacheStore.pendingCache.get(groupId) != null && AdCacheStore.pendingCache.get(groupId).size() > 0) {
            for (int i = AdCacheStore.pendingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.pendingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.pendingCache.get(groupId).get(i));
                    AdCacheStore.pendingCache.get(groupId).remove(i);

                }
            }
        }
        return flag;
    }

    /**
     * Despite its name, this walks feedBiddingCache, the list that handleFeedBiddingCache marks,
     * not feedCache.
     */
    public static boolean hasValidFeedCache(long groupId) {
        boolean flag = false;
        if (AdCacheStore.feedBiddingCache.size() > 0 && AdCacheStore.feedBiddingCache.containsKey(groupId) && AdCacheStore.feedBiddingCache.get(groupId) != null && AdCacheStore.feedBiddingCache.get(groupId).size() > 0) {
            for (int i = AdCacheStore.feedBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.feedBiddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.feedBiddingCache.get(groupId).get(i));
                    AdCacheStore.feedBiddingCache.get(groupId).remove(i);

                }
            }
        }
        return flag;
    }

    /**
     * Prunes slotIdCache for the group, which is a different map from slotCache used by
     * hasValidSlotCacheById.
     */
    public static boolean hasValidCacheForSlot(long groupId) {
        boolean flag = false;
        if (AdCacheStore.slotIdCache.size() > 0 && AdCacheStore.slotIdCache.containsKey(groupId) && AdCacheStore.slotIdCache.get(groupId) != null && AdCacheStore.slotIdCache.get(groupId).size() > 0) {
            for (int i = AdCacheStore.slotIdCache.get(groupId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.slotIdCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.slotIdCache.get(groupId).get(i));
                    AdCacheStore.slotIdCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Prunes the interstitial bidding list that handleInterBiddingCache later flags. Removing
     * entries here shifts which ads fall inside its top N.
     */
    public static boolean hasValidInterBiddingCache(long slotId) {
        boolean flag = false;
        if (AdCacheStore.interBiddingCache.size() > 0 && AdCacheStore.interBiddingCache.containsKey(slotId) && AdCacheStore.interBiddingCache.get(slotId) != null && AdCacheStore.interBiddingCache.get(slotId).size() > 0) {
            for (int i = AdCacheStore.interBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.interBiddingCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.interBiddingCache.get(slotId).get(i));
                    AdCacheStore.interBiddingCache.get(slotId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * The banner bidding list belongs to BannerPreloader, not AdCacheStore, yet it is pruned and
     * reported the same way.
     */
    public static boolean hasValidBannerBiddingCache(long slotId) {
        boolean flag = false;
        if (BannerPreloader.bannerBiddingCache.size() > 0 && BannerPreloader.bannerBiddingCache.containsKey(slotId) && BannerPreloader.bannerBiddingCache.get(slotId) != null && BannerPreloader.bannerBiddingCache.get(slotId).size() > 0) {
            for (int i = BannerPreloader.bannerBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BannerPreloader.bannerBiddingCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BannerPreloader.bannerBiddingCache.get(slotId).get(i));
                    BannerPreloader.bannerBiddingCache.get(slotId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Walks BannerPreloader.waterfallCache for the group, the non-bidding banner list.
     */
    public static boolean hasValidBannerCache(long groupId) {
        boolean flag = false;
        if (BannerPreloader.waterfallCache.size() > 0 && BannerPreloader.waterfallCache.containsKey(groupId) && BannerPreloader.waterfallCache.get(groupId) != null && BannerPreloader.waterfallCache.get(groupId).size() > 0) {
            for (int i = BannerPreloader.waterfallCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BannerPreloader.waterfallCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BannerPreloader.waterfallCache.get(groupId).get(i));
                    BannerPreloader.waterfallCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same head-only rule as hasBiddingFullScreenCache, keyed by the given slot. A null slot
     * throws to the caller.
     */
    public static boolean hasValidFullScreenBidding(UnionAdSlot slot) {
        if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(slot.getSlotId()) && AdCacheStore.fullScreenCache.get(slot.getSlotId()) != null && AdCacheStore.fullScreenCache.get(slot.getSlotId()).size() > 0) {
            if (AdCacheStore.fullScreenCache.get(slot.getSlotId()).get(0).isValid()) {
                return true;
            }
            AdReporter.reportExpired(AdCacheStore.fullScreenCache.get(slot.getSlotId()).get(0));
            AdCacheStore.fullScreenCache.remove(slot.getSlotId());
        }
        return false;
    }

    /**
     * Checks rewardCache under the other-waterfall slot id. This is a different store from the
     * multi-stage list checked by hasVivoMultiStageCache, although both depend on the same config
     * id.
     */
    public static boolean hasValidOtherSlotCache() {
        boolean flag = false;
        long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (slotId < 0) {
            return flag;
        }
        if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(slotId) && AdCacheStore.rewardCache.get(slotId) != null && AdCacheStore.rewardCache.get(slotId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.rewardCache.get(slotId).get(0);
            for (int i = AdCacheStore.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCacheStore.rewardCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(AdCacheStore.rewardCache.get(slotId).get(i));
                    AdCacheStore.rewardCache.get(slotId).remove(i);
                }
            }
            // 检测全部过期，第一次上报失效
            if (!flag) {
                AdReporter.reportFirstInvalid(unionRewardVideoAd);
            }
        }
        if (flag) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return flag;
    }

    /**
     * Keeps a bid that a network answered for one unit id in the third-party bidding cache of its
     * slot (slot 0 when the ad carries no AdInfo yet), highest cpm first.
     */
    public static void saveToCache(String unitId, UnionRewardVideoAd ad) {
        // The AdInfo is attached to the ad itself, so every later getAdInfo call sees this object,
        // including the flag that the handle methods rewrite.
        if (ad.getAdInfo() == null) {
            ad.setAdInfo(new AdInfo(0, unitId));
        }
        long slotId = ad.getAdInfo().slotId;
        // The get-then-put is not atomic; creation of the list for a slot relies on callers not
        // saving the first bid of a slot concurrently.
        List<UnionRewardVideoAd> bids = AdCacheStore.biddingCache.get(slotId);
        if (bids == null) {
            // A CopyOnWriteArrayList lets the check methods iterate and remove while other code
            // reads, because each read works on a snapshot of the array.
            bids = new java.util.concurrent.CopyOnWriteArrayList<>();
            AdCacheStore.biddingCache.put(slotId, bids);
        }
        bids.add(ad);
        // The list is re-sorted after every insert, so index 0 and the top-N positions used by
        // handleBiddingCache and getBestCachedAdInfo always follow ComparatorSort.
        Collections.sort(bids, new ComparatorSort());
    }

    /**
     * True when the slot takes part in no third-party bidding: the config gives it no bidding
     * source, neither for the rounds nor for the timed rounds.
     */
    public static boolean skipThirdPartyBidding(long slotId) {
        // Example: getBsoList returns an empty list and getBsoListNew returns null, which gives
        // true. If either list has one entry, the result is false.
        List<AdSetting.Data.As.Wf.Bso> bids = AdTool.getAdTool().getAdxManager().getBsoList(slotId);
        List<AdSetting.Data.As.Wf.Bso> timedBids = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
        return (bids == null || bids.isEmpty()) && (timedBids == null || timedBids.isEmpty());
    }

    /**
     * 标记前N个bidding缓存（N为服务器配置的缓存大小），其余标记为非缓存
     */
    public static void handleBiddingCache(long groupId) {
        // Example: a configured size of 2 and a list [a flagged 2, b flagged 0, c]. Here a fires
        // ad_bid_time_win and becomes 1, b becomes 1, and c becomes 0. The size is read on each
        // pass, and a missing group throws at the first log line into the catch.
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际bidding缓存大小=" + AdCacheStore.biddingCache.get(groupId).size());
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < AdCacheStore.biddingCache.get(groupId).size(); i++) {
                if (i < serverBiddingCacheSize) {
                    // The win report runs before the flag is overwritten, because afterwards the
                    // biddingFlag evidence is gone. Reporting errors are swallowed by the inner
                    // catch so that marking goes on.
                    if (AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo().flag == biddingFlag) {
                        AdInfo adInfo = AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo();
                        try {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：" + "cpm=" + adInfo.cpm);
                            ReportHandler.onEvent("ad_bid_time_win", AdReporter.buildWinParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo().unitId);
                } else {
                    AdCacheStore.biddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * 标记前N个插屏bidding缓存（N为服务器配置的缓存大小），其余标记为非缓存
     */
    public static void handleInterBiddingCache(long groupId) {
        // Same top-N marking over the interstitial bidding list, with the configured size from
        // getInterBiddingCacheSize. A missing group throws at the size read and is only logged.
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int localBiddingCacheSize = AdCacheStore.interBiddingCache.get(groupId).size();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际插屏bidding缓存大小：" + localBiddingCacheSize);
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < localBiddingCacheSize; i++) {
                if (i < serverBiddingCacheSize) {

                    AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().unitId + " Wf_switch:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().wfSwitch + " flag:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().flag);
                } else {
                    AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().unitId + " Wf_switch:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().wfSwitch + " flag:" + AdCacheStore.interBiddingCache.get(groupId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "handleInterBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * 标记前N个feed bidding缓存（N为服务器下发的缓存大小），其余标记为非缓存
     */
    public static void handleFeedBiddingCache(long groupId) {
        // Top-N marking of feedBiddingCache with getFeedBiddingCacheSize. Unlike the other
        // handlers, failures are logged at debug level.
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int localBiddingCacheSize = AdCacheStore.feedBiddingCache.get(groupId).size();
            BLogger.d("UAD_FEED_LOG", "feedCache1 " + "处理feed bid缓存，服务器下发bid缓存大小：" + serverBiddingCacheSize + " 实际bid大小：" + localBiddingCacheSize);
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < localBiddingCacheSize; i++) {
                if (i < serverBiddingCacheSize) {

                    AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().unitId + " flag:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().flag);
                } else {
                    AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().unitId + " flag:" + AdCacheStore.feedBiddingCache.get(groupId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache1 handleFeedBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * 标记前N个定时bidding缓存（N为服务器配置的缓存大小），其余标记为非缓存
     */
    public static void handleNewBiddingCache(long groupId) {
        // The top N of the timed list get biddingFlag (2), not cachedFlag. An AdInfo that still
        // carries 2 when handleBiddingCache reaches it is reported as a timed-bid win and then set
        // to 1.
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际定时bidding缓存大小=" + AdCacheStore.newBiddingCache.get(groupId).size());
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < AdCacheStore.newBiddingCache.get(groupId).size(); i++) {
                if (i < serverBiddingCacheSize) {
                    AdCacheStore.newBiddingCache.get(groupId).get(i).getAdInfo().flag = biddingFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.newBiddingCache.get(groupId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.newBiddingCache.get(groupId).get(i).getAdInfo().unitId);
                } else {
                    AdCacheStore.newBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleNewBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * 缓存状态：1 无缓存；2 缓存全部失效；3 仅有bidding缓存且其cpm不高于平均cpm；其余为空串
     */
    public static String getCacheLevel(long groupId) {
        // Example: a bidding list is present, the reward lists are empty, getBsoListNew is empty,
        // the head cpm is "12.5" and avgCpm is 15.0, which gives "3". With avgCpm 0 the result is
        // "". Level "2" also needs a non-empty bidding side, because isBiddingCacheAllInvalid
        // returns false on an empty list. A cpm that cannot be parsed throws, and the catch
        // returns "".
        String reason = "";
        try {
            if (!hasCacheForBsoList(groupId) && !hasAnyCacheForSlot(groupId)) {
                return "1";
            }
            if (isBiddingCacheAllInvalid(groupId) && isCacheAllInvalid(groupId)) {
                return "2";
            }
            if (hasCacheForBsoList(groupId) && !hasAnyCacheForSlot(groupId)) {
                List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
                if (slotBsoList == null || slotBsoList.size() == 0) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(groupId);
                    if (Double.parseDouble(AdCacheStore.biddingCache.get(groupId).get(0).getCpm()) <= avgCpm && avgCpm > 0) {
                        return "3";
                    }
                }
            }
        } catch (Exception e) {

        }
        return reason;
    }

    /**
     * Read-only: nothing is removed or reported. It answers true only when the chosen list is
     * non-empty and no entry passes isValid. A missing list, an empty list or an exception gives
     * false.
     */
    private static boolean isBiddingCacheAllInvalid(long groupId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
            boolean flag = true;
            if (slotBsoList == null || slotBsoList.size() == 0) {
                if (AdCacheStore.biddingCache.containsKey(groupId) && AdCacheStore.biddingCache.get(groupId) != null && AdCacheStore.biddingCache.get(groupId).size() > 0) {
                    for (int i = AdCacheStore.biddingCache.get(groupId).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.biddingCache.get(groupId).get(i).isValid()) {
                            flag = false;
                        }
                    }
                    return flag;
                }
            } else if (AdCacheStore.newBiddingCache.containsKey(groupId) && AdCacheStore.newBiddingCache.get(groupId) != null && AdCacheStore.newBiddingCache.get(groupId).size() > 0) {
                for (int i = AdCacheStore.newBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.newBiddingCache.get(groupId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only the first non-empty list among rewardCache under the group id, the highest id, the
     * other id and the bidding id is judged, in that order. Example: if the group list holds one
     * valid ad, the result is false even when the list under the highest id has all expired.
     */
    private static boolean isCacheAllInvalid(long groupId) {
        try {
            long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long vivoSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            boolean flag = true;
            if (AdCacheStore.rewardCache.containsKey(groupId) && AdCacheStore.rewardCache.get(groupId) != null && AdCacheStore.rewardCache.get(groupId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(groupId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardCache.get(groupId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (AdCacheStore.rewardCache.containsKey(highestId) && AdCacheStore.rewardCache.get(highestId) != null && AdCacheStore.rewardCache.get(highestId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(highestId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardCache.get(highestId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (AdCacheStore.rewardCache.containsKey(vivoSlotId) && AdCacheStore.rewardCache.get(vivoSlotId) != null && AdCacheStore.rewardCache.get(vivoSlotId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(vivoSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardCache.get(vivoSlotId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (AdCacheStore.rewardCache.containsKey(bidSlotId) && AdCacheStore.rewardCache.get(bidSlotId) != null && AdCacheStore.rewardCache.get(bidSlotId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(bidSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.rewardCache.get(bidSlotId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否请求高价瀑布流
     */
    public static boolean shouldRequestHighPrice(String price) {
        // Example: with hmpc 50, a price of "60" stores isHUser true, and "49.9" stores nothing.
        // Nothing here ever stores false, so once marked, a device stays high-value. A null or
        // non-numeric price throws out of the method, because there is no catch.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        if (Double.parseDouble(price) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        // The stored value, not this call's price, decides the result, so an earlier high price
        // keeps enabling requests.
        AdCacheStore.highUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + AdCacheStore.highUser);
        if (!AdCacheStore.highUser) {
            return false;
        }
        /**
         * 如果已经存在高价瀑布流缓存，则不再请求高价广告了,返回false。
         */
        if (AdCacheStore.highPriceCache.containsKey(highestSlotId) && AdCacheStore.highPriceCache.get(highestSlotId) != null && AdCacheStore.highPriceCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        } else if (AdCacheStore.secondHighPriceCache.containsKey(highestSlotId) && AdCacheStore.secondHighPriceCache.get(highestSlotId) != null && AdCacheStore.secondHighPriceCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects the head of each source and sorts the candidates with ComparatorSort, then returns
     * the first AdInfo. The has-checks it calls prune and report as side effects. Heads of
     * rewardCache, newBiddingCache and biddingCache under the group id are taken without a
     * validity check. If nothing qualifies or anything throws, the result is null.
     */
    public static AdInfo getBestCachedAdInfo(long groupId) {
        List<UnionRewardVideoAd> mergeList = new ArrayList<>();
        try {
            if (AdCacheStore.rewardCache.get(groupId) != null && AdCacheStore.rewardCache.get(groupId).size() > 0) {
                mergeList.add(AdCacheStore.rewardCache.get(groupId).get(0));
            }

            if (AdCacheHelper.hasHighPriceCache()) {
                long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                // After hasHighPriceCache returns true, every remaining entry has just passed
                // isValid, so get(0) exists and is valid.
                mergeList.add(AdCacheStore.highPriceCache.get(highestId).get(0));
            }
            if (AdCacheHelper.hasBiddingRewardCache()) {
                long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                mergeList.add(AdCacheStore.rewardCache.get(bidSlotId).get(0));
            }
            if (AdCacheHelper.hasValidOtherSlotCache()) {
                long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                mergeList.add(AdCacheStore.rewardCache.get(otherSlot).get(0));
            }
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.get(groupId) != null && AdCacheStore.newBiddingCache.get(groupId).size() > 0) {
                mergeList.add(AdCacheStore.newBiddingCache.get(groupId).get(0));
            }
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.get(groupId) != null && AdCacheStore.biddingCache.get(groupId).size() > 0) {
                mergeList.add(AdCacheStore.biddingCache.get(groupId).get(0));
            }
            if (mergeList.size() > 0) {
                Collections.sort(mergeList, new ComparatorSort());
                BLogger.d("UAD_LOG", mergeList.get(0).getAdInfo().slotId + " 场景cpm最高缓存信息 source=" + mergeList.get(0).getAdInfo().source + " cpm=" + mergeList.get(0).getAdInfo().cpm + " unitId=" + mergeList.get(0).getAdInfo().unitId);
                return mergeList.get(0).getAdInfo();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Example: so cpms of [80, 60, 40] and a cached head of 65 give 1, a head of 90 gives 0, and a
     * head of 30 gives 3, which is sos.size(). secondHighPriceCache is used only when
     * highPriceCache has nothing for id. A null sos throws before the try.
     */
    public static int getHighOffset(long id, List<AdSetting.Data.As.Wf.So> sos) {
        int highOffset = sos.size();
        try {
            if (AdCacheStore.highPriceCache.size() > 0 && AdCacheStore.highPriceCache.containsKey(id) && AdCacheStore.highPriceCache.get(id) != null && AdCacheStore.highPriceCache.get(id).size() > 0) {
                for (int pos = 0; pos < sos.size(); pos++) {
                    if (Double.parseDouble(sos.get(pos).getCpm()) <= Double.parseDouble(AdCacheStore.highPriceCache.get(id).get(0).getCpm())) {
                        highOffset = pos;
                        BLogger.d("UAD_LOG", "highOffset=" + sos.size());
                        break;
                    }
                }
            } else if (AdCacheStore.secondHighPriceCache.size() > 0 && AdCacheStore.secondHighPriceCache.containsKey(id) && AdCacheStore.secondHighPriceCache.get(id) != null && AdCacheStore.secondHighPriceCache.get(id).size() > 0) {
                for (int pos = 0; pos < sos.size(); pos++) {
                    if (Double.parseDouble(sos.get(pos).getCpm()) <= Double.parseDouble(AdCacheStore.secondHighPriceCache.get(id).get(0).getCpm())) {
                        highOffset = pos;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "getHighOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    /**
     * 清理各缓存中已失效的广告
     */
    public static void checkIsReady(UnionAdSlot slot) {
        // Removes expired ads, with reports, from rewardCache under the bidding, other and highest
        // ids, then from both bidding lists of the slot. It never calls reportFirstInvalid and
        // leaves highPriceCache alone. One exception, such as a null slot at the fourth step,
        // skips the remaining steps.
        try {
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(bidSlotId) && AdCacheStore.rewardCache.get(bidSlotId) != null && AdCacheStore.rewardCache.get(bidSlotId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(bidSlotId).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.rewardCache.get(bidSlotId).get(i).isValid()) {
                        AdReporter.reportExpired(AdCacheStore.rewardCache.get(bidSlotId).get(i));
                        AdCacheStore.rewardCache.get(bidSlotId).remove(i);
                    }
                }
            }
            long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(otherSlot) && AdCacheStore.rewardCache.get(otherSlot) != null && AdCacheStore.rewardCache.get(otherSlot).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(otherSlot).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.rewardCache.get(otherSlot).get(i).isValid()) {
                        AdReporter.reportExpired(AdCacheStore.rewardCache.get(otherSlot).get(i));
                        AdCacheStore.rewardCache.get(otherSlot).remove(i);
                    }
                }
            }
            long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (AdCacheStore.rewardCache.size() > 0 && AdCacheStore.rewardCache.containsKey(highestId) && AdCacheStore.rewardCache.get(highestId) != null && AdCacheStore.rewardCache.get(highestId).size() > 0) {
                for (int i = AdCacheStore.rewardCache.get(highestId).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.rewardCache.get(highestId).get(i).isValid()) {
                        AdReporter.reportExpired(AdCacheStore.rewardCache.get(highestId).get(i));
                        AdCacheStore.rewardCache.get(highestId).remove(i);
                    }
                }
            }
            if (AdCacheStore.biddingCache.size() > 0 && AdCacheStore.biddingCache.containsKey(slot.getSlotId()) && AdCacheStore.biddingCache.get(slot.getSlotId()) != null && AdCacheStore.biddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.biddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.biddingCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportExpired(AdCacheStore.biddingCache.get(slot.getSlotId()).get(i));
                        AdCacheStore.biddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingCache.size() > 0 && AdCacheStore.newBiddingCache.containsKey(slot.getSlotId()) && AdCacheStore.newBiddingCache.get(slot.getSlotId()) != null && AdCacheStore.newBiddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.newBiddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.newBiddingCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportExpired(AdCacheStore.newBiddingCache.get(slot.getSlotId()).get(i));
                        AdCacheStore.newBiddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }

    /**
     * Only checks for a non-empty list under the group, highest, other or bidding id in
     * rewardCache, without looking at validity. getCacheLevel pairs it with hasCacheForBsoList to
     * decide level "1".
     */
    private static boolean hasAnyCacheForSlot(long groupId) {
        try {
            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long vivoId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long bidId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.rewardCache.containsKey(groupId) && AdCacheStore.rewardCache.get(groupId) != null && AdCacheStore.rewardCache.get(groupId).size() > 0) {
                return true;
            } else if (AdCacheStore.rewardCache.containsKey(highId) && AdCacheStore.rewardCache.get(highId) != null && AdCacheStore.rewardCache.get(highId).size() > 0) {
                return true;
            } else if (AdCacheStore.rewardCache.containsKey(vivoId) && AdCacheStore.rewardCache.get(vivoId) != null && AdCacheStore.rewardCache.get(vivoId).size() > 0) {
                return true;
            } else if (AdCacheStore.rewardCache.containsKey(bidId) && AdCacheStore.rewardCache.get(bidId) != null && AdCacheStore.rewardCache.get(bidId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


}

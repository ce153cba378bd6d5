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
 * Static helpers over the shared bidding and waterfall ad caches. Most of the validity checks also
 * prune: each expired ad is reported and removed as it is found, so calling a check changes the
 * cache.
 */
public final class AdCacheHelper {

    /**
     * Values written to AdInfo.flag. uncachedFlag (0) marks an ad outside the first N. cachedFlag
     * (1) marks an ad kept as cache. biddingFlag (2) is set by handleNewBiddingCache on the first
     * N ads of newBiddingCache.
     */
    public static int cachedFlag = 1;
    public static int biddingFlag = 2;
    public static int uncachedFlag = 0;

    /**
     * Scans every group in rewardCache, not one group. It returns true if any ad has this unitId
     * and its scene passes wfIsBf.
     */
    public static boolean hasCacheForUnit(final String mRewardId) {
        boolean flag = false;
        try {
            if (BiddingCacheManager.rewardCache.size() > 0) {
                Iterator<Map.Entry<Long, List<UnionRewardVideoAd>>> iterator = BiddingCacheManager.rewardCache.entrySet().iterator();
                // The loop does not stop at the first match, so every entry is still visited. Any
                // exception, such as a null unitId argument or a null AdInfo, is logged and the
                // method returns false, unless a match was already found.
                while (iterator.hasNext()) {
                    Map.Entry<Long, List<UnionRewardVideoAd>> entry = iterator.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            if (mRewardId.equals(entry.getValue().get(i).getAdInfo().unitId) && AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().scene)) {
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
     * Picks which bidding map to inspect from the group's Bso list. If the list is null or empty,
     * biddingCache is checked. Otherwise newBiddingCache is checked. The same split is used by
     * isBiddingCacheAllInvalid and by branch "3" of getCacheLevel.
     */
    private static boolean hasCacheForBsoList(long groupId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
            if (slotBsoList == null || slotBsoList.size() == 0) {
                if (BiddingCacheManager.biddingCache.containsKey(groupId) && BiddingCacheManager.biddingCache.get(groupId) != null && BiddingCacheManager.biddingCache.get(groupId).size() > 0) {
                    return true;
                }
            } else if (BiddingCacheManager.newBiddingCache.containsKey(groupId) && BiddingCacheManager.newBiddingCache.get(groupId) != null && BiddingCacheManager.newBiddingCache.get(groupId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks the slot from getOtherAdSlotId against vivoMultiStageCache. That map is indexed here
     * with get(0) and remove(i), so the lookup key is 0 and not otherAdSlotId. The slot id only
     * gates the check: a negative id returns false at once.
     */
    public static boolean hasVivoMultiStageCache() {
        boolean flag = false;
        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (otherAdSlotId < 0) {
            return flag;
        }
        if (BiddingCacheManager.vivoMultiStageCache.size() > 0) {
            // The head is read before the loop so that reportFirstInvalid still has an ad to
            // report after every entry has been removed.
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.vivoMultiStageCache.get(0);
            // Walks from the end, so remove(i) only shifts items that have already been visited. A
            // forward loop would skip the item after each removal.
            for (int i = BiddingCacheManager.vivoMultiStageCache.size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.vivoMultiStageCache.get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.vivoMultiStageCache.get(i));
                    BiddingCacheManager.vivoMultiStageCache.remove(i);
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
        try {
            int serverBannerBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int localBannerBiddingCacheSize = BannerPreloader.bannerBiddingCache.get(slotId).size();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，服务器配置banner bidding缓存大小=" + serverBannerBiddingCacheSize + " 实际Banner bidding缓存大小：" + localBannerBiddingCacheSize);
            if (serverBannerBiddingCacheSize <= 0) {
                return;
            }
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
        boolean flag = false;
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return flag;
        }
        if (BiddingCacheManager.highPriceCache.size() > 0 && BiddingCacheManager.highPriceCache.containsKey(highestSlotId) && BiddingCacheManager.highPriceCache.get(highestSlotId) != null && BiddingCacheManager.highPriceCache.get(highestSlotId).size() > 0) {
            // Held before pruning, so it is still available for reportFirstInvalid when the list
            // ends up empty.
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.highPriceCache.get(highestSlotId).get(0);
            // The reverse index keeps remove(i) from skipping elements.
            for (int i = BiddingCacheManager.highPriceCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.highPriceCache.get(highestSlotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.highPriceCache.get(highestSlotId).get(i));
                    BiddingCacheManager.highPriceCache.get(highestSlotId).remove(i);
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
     * Same prune-and-check logic as the slot-specific variants, applied to rewardCache for the
     * given group. It logs nothing.
     */
    public static boolean hasValidRewardCache(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(groupId) && BiddingCacheManager.rewardCache.get(groupId) != null && BiddingCacheManager.rewardCache.get(groupId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.rewardCache.get(groupId).get(0);
            for (int i = BiddingCacheManager.rewardCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.rewardCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(groupId).get(i));
                    BiddingCacheManager.rewardCache.get(groupId).remove(i);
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
     * Uses the bidding slot id from getBiddingSlotId as the rewardCache key. A negative id means
     * bidding is not configured and gives false.
     */
    public static boolean hasBiddingRewardCache() {
        boolean flag = false;
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (slotId < 0) {
            return flag;
        }
        if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(slotId) && BiddingCacheManager.rewardCache.get(slotId) != null && BiddingCacheManager.rewardCache.get(slotId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.rewardCache.get(slotId).get(0);
            for (int i = BiddingCacheManager.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.rewardCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(slotId).get(i));
                    BiddingCacheManager.rewardCache.get(slotId).remove(i);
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
        long groupId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (groupId < 0) {
            return false;
        }
        if (BiddingCacheManager.fullScreenCache.size() > 0 && BiddingCacheManager.fullScreenCache.containsKey(groupId) && BiddingCacheManager.fullScreenCache.get(groupId) != null && BiddingCacheManager.fullScreenCache.get(groupId).size() > 0) {
            if (BiddingCacheManager.fullScreenCache.get(groupId).get(0).isValid()) {
                BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                return true;
            }
            AdReporter.reportExpired(BiddingCacheManager.fullScreenCache.get(groupId).get(0));
            BiddingCacheManager.fullScreenCache.remove(groupId);
        }
        return false;
    }


    /**
     * Prunes slotCache for the group and returns true if at least one valid ad remains. An absent,
     * null or empty list gives false, with no reporting.
     */
    public static boolean hasValidSlotCacheById(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.slotCache.size() > 0 && BiddingCacheManager.slotCache.containsKey(groupId) && BiddingCacheManager.slotCache.get(groupId) != null && BiddingCacheManager.slotCache.get(groupId).size() > 0) {
            for (int i = BiddingCacheManager.slotCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.slotCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.slotCache.get(groupId).get(i));
                    BiddingCacheManager.slotCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same as hasValidSlotCacheById, but keyed by slot.getSlotId() in adSlotCache. slot must not
     * be null.
     */
    public static boolean hasValidAdSlotCache(UnionAdSlot slot) {
        boolean flag = false;
        if (BiddingCacheManager.adSlotCache.size() > 0 && BiddingCacheManager.adSlotCache.containsKey(slot.getSlotId()) && BiddingCacheManager.adSlotCache.get(slot.getSlotId()) != null && BiddingCacheManager.adSlotCache.get(slot.getSlotId()).size() > 0) {
            for (int i = BiddingCacheManager.adSlotCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.adSlotCache.get(slot.getSlotId()).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.adSlotCache.get(slot.getSlotId()).get(i));
                    BiddingCacheManager.adSlotCache.get(slot.getSlotId()).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on feedCache.
     */
    public static boolean hasValidCacheById(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.feedCache.size() > 0 && BiddingCacheManager.feedCache.containsKey(groupId) && BiddingCacheManager.feedCache.get(groupId) != null && BiddingCacheManager.feedCache.get(groupId).size() > 0) {
            for (int i = BiddingCacheManager.feedCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.feedCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.feedCache.get(groupId).get(i));
                    BiddingCacheManager.feedCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Both biddingCache and newBiddingCache are pruned on every call, even when the first one
     * already has a valid ad. The result is true if either one still holds a valid ad.
     */
    public static boolean hasValidBiddingCacheById(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.biddingCache.size() > 0 && BiddingCacheManager.biddingCache.containsKey(groupId) && BiddingCacheManager.biddingCache.get(groupId) != null && BiddingCacheManager.biddingCache.get(groupId).size() > 0) {
            // This head reference is not used afterwards. No reportFirstInvalid happens for these
            // two maps.
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.biddingCache.get(groupId).get(0);
            for (int i = BiddingCacheManager.biddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.biddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.biddingCache.get(groupId).get(i));
                    BiddingCacheManager.biddingCache.get(groupId).remove(i);
                }
            }
        }
        if (BiddingCacheManager.newBiddingCache.size() > 0 && BiddingCacheManager.newBiddingCache.containsKey(groupId) && BiddingCacheManager.newBiddingCache.get(groupId) != null && BiddingCacheManager.newBiddingCache.get(groupId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.newBiddingCache.get(groupId).get(0);
            for (int i = BiddingCacheManager.newBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.newBiddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.newBiddingCache.get(groupId).get(i));
                    BiddingCacheManager.newBiddingCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on pendingCache.
     */
    public static boolean hasValidPendingCache(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.pendingCache.size() > 0 && BiddingCacheManager.pendingCache.containsKey(groupId) && BiddingCacheManager.pendingCache.get(groupId) != null && BiddingCacheManager.pendingCache.get(groupId).size() > 0) {
            for (int i = BiddingCacheManager.pendingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.pendingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.pendingCache.get(groupId).get(i));
                    BiddingCacheManager.pendingCache.get(groupId).remove(i);

                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on feedBiddingCache.
     */
    public static boolean hasValidFeedCache(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.feedBiddingCache.size() > 0 && BiddingCacheManager.feedBiddingCache.containsKey(groupId) && BiddingCacheManager.feedBiddingCache.get(groupId) != null && BiddingCacheManager.feedBiddingCache.get(groupId).size() > 0) {
            for (int i = BiddingCacheManager.feedBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.feedBiddingCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.feedBiddingCache.get(groupId).get(i));
                    BiddingCacheManager.feedBiddingCache.get(groupId).remove(i);

                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on slotIdCache.
     */
    public static boolean hasValidCacheForSlot(long groupId) {
        boolean flag = false;
        if (BiddingCacheManager.slotIdCache.size() > 0 && BiddingCacheManager.slotIdCache.containsKey(groupId) && BiddingCacheManager.slotIdCache.get(groupId) != null && BiddingCacheManager.slotIdCache.get(groupId).size() > 0) {
            for (int i = BiddingCacheManager.slotIdCache.get(groupId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.slotIdCache.get(groupId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.slotIdCache.get(groupId).get(i));
                    BiddingCacheManager.slotIdCache.get(groupId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on interBiddingCache.
     */
    public static boolean hasValidInterBiddingCache(long slotId) {
        boolean flag = false;
        if (BiddingCacheManager.interBiddingCache.size() > 0 && BiddingCacheManager.interBiddingCache.containsKey(slotId) && BiddingCacheManager.interBiddingCache.get(slotId) != null && BiddingCacheManager.interBiddingCache.get(slotId).size() > 0) {
            for (int i = BiddingCacheManager.interBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.interBiddingCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.interBiddingCache.get(slotId).get(i));
                    BiddingCacheManager.interBiddingCache.get(slotId).remove(i);
                }
            }
        }
        return flag;
    }

    /**
     * Same prune-and-check logic on BannerPreloader.bannerBiddingCache.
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
     * Same prune-and-check logic on BannerPreloader.waterfallCache.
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
     * Head-only check with whole-entry removal, as in hasBiddingFullScreenCache, but keyed by the
     * given slot.
     */
    public static boolean hasValidFullScreenBidding(UnionAdSlot slot) {
        if (BiddingCacheManager.fullScreenCache.size() > 0 && BiddingCacheManager.fullScreenCache.containsKey(slot.getSlotId()) && BiddingCacheManager.fullScreenCache.get(slot.getSlotId()) != null && BiddingCacheManager.fullScreenCache.get(slot.getSlotId()).size() > 0) {
            if (BiddingCacheManager.fullScreenCache.get(slot.getSlotId()).get(0).isValid()) {
                return true;
            }
            AdReporter.reportExpired(BiddingCacheManager.fullScreenCache.get(slot.getSlotId()).get(0));
            BiddingCacheManager.fullScreenCache.remove(slot.getSlotId());
        }
        return false;
    }

    /**
     * rewardCache under the slot from getOtherAdSlotId. A negative id means the slot is not
     * configured.
     */
    public static boolean hasValidOtherSlotCache() {
        boolean flag = false;
        long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (slotId < 0) {
            return flag;
        }
        if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(slotId) && BiddingCacheManager.rewardCache.get(slotId) != null && BiddingCacheManager.rewardCache.get(slotId).size() > 0) {
            UnionRewardVideoAd unionRewardVideoAd = BiddingCacheManager.rewardCache.get(slotId).get(0);
            for (int i = BiddingCacheManager.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BiddingCacheManager.rewardCache.get(slotId).get(i).isValid()) {
                    flag = true;
                } else {
                    AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(slotId).get(i));
                    BiddingCacheManager.rewardCache.get(slotId).remove(i);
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
     * 标记前N个bidding缓存（N为服务器配置的缓存大小），其余标记为非缓存
     */
    public static void handleBiddingCache(long groupId) {
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际bidding缓存大小=" + BiddingCacheManager.biddingCache.get(groupId).size());
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < BiddingCacheManager.biddingCache.get(groupId).size(); i++) {
                if (i < serverBiddingCacheSize) {
                    // An ad that still carries biddingFlag and lands in the first N has a win
                    // event reported before its flag is overwritten. Because the flag then becomes
                    // cachedFlag, the same ad is not reported again on a later call. A reporting
                    // failure is swallowed so that the marking still happens.
                    if (BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo().flag == biddingFlag) {
                        AdInfo adInfo = BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo();
                        try {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：" + "cpm=" + adInfo.cpm);
                            ReportHandler.onEvent("ad_bid_time_win", AdReporter.buildWinParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo().cpm + " unitId=" + BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo().unitId);
                } else {
                    BiddingCacheManager.biddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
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
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int localBiddingCacheSize = BiddingCacheManager.interBiddingCache.get(groupId).size();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际插屏bidding缓存大小：" + localBiddingCacheSize);
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < localBiddingCacheSize; i++) {
                if (i < serverBiddingCacheSize) {

                    BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i + " cpm:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().unitId + " Wf_switch:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().wfSwitch + " flag:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().flag);
                } else {
                    BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i + " cpm:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().unitId + " Wf_switch:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().wfSwitch + " flag:" + BiddingCacheManager.interBiddingCache.get(groupId).get(i).getAdInfo().flag);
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
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int localBiddingCacheSize = BiddingCacheManager.feedBiddingCache.get(groupId).size();
            BLogger.d("UAD_FEED_LOG", "feedCache1 " + "处理feed bid缓存，服务器下发bid缓存大小：" + serverBiddingCacheSize + " 实际bid大小：" + localBiddingCacheSize);
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < localBiddingCacheSize; i++) {
                if (i < serverBiddingCacheSize) {

                    BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().flag = cachedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().unitId + " flag:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().flag);
                } else {
                    BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().cpm + " source:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().source + " unitId:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().unitId + " flag:" + BiddingCacheManager.feedBiddingCache.get(groupId).get(i).getAdInfo().flag);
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
        try {
            int serverBiddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，服务器配置bidding缓存大小=" + serverBiddingCacheSize + " 实际定时bidding缓存大小=" + BiddingCacheManager.newBiddingCache.get(groupId).size());
            if (serverBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < BiddingCacheManager.newBiddingCache.get(groupId).size(); i++) {
                if (i < serverBiddingCacheSize) {
                    BiddingCacheManager.newBiddingCache.get(groupId).get(i).getAdInfo().flag = biddingFlag;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + BiddingCacheManager.newBiddingCache.get(groupId).get(i).getAdInfo().cpm + " unitId=" + BiddingCacheManager.newBiddingCache.get(groupId).get(i).getAdInfo().unitId);
                } else {
                    BiddingCacheManager.newBiddingCache.get(groupId).get(i).getAdInfo().flag = uncachedFlag;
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
        String reason = "";
        try {
            if (!hasCacheForBsoList(groupId) && !hasAnyCacheForSlot(groupId)) {
                return "1";
            }
            // Both helpers return false for an absent or empty list. This means "2" needs
            // non-empty lists in which every ad has expired. These helpers only read and never
            // remove.
            if (isBiddingCacheAllInvalid(groupId) && isCacheAllInvalid(groupId)) {
                return "2";
            }
            if (hasCacheForBsoList(groupId) && !hasAnyCacheForSlot(groupId)) {
                List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
                if (slotBsoList == null || slotBsoList.size() == 0) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(groupId);
                    // Example: with an avgCpm of 10.0 and a head cpm of "8.5", the result is "3".
                    // With an avgCpm of 0, "3" is never returned.
                    if (Double.parseDouble(BiddingCacheManager.biddingCache.get(groupId).get(0).getCpm()) <= avgCpm && avgCpm > 0) {
                        return "3";
                    }
                }
            }
        } catch (Exception e) {

        }
        return reason;
    }

    /**
     * Read-only, with no removal or reporting. It returns true only when the chosen map holds a
     * non-empty list with no valid ad. When there is no data, or an error occurs, it returns
     * false.
     */
    private static boolean isBiddingCacheAllInvalid(long groupId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> slotBsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(groupId);
            boolean flag = true;
            if (slotBsoList == null || slotBsoList.size() == 0) {
                if (BiddingCacheManager.biddingCache.containsKey(groupId) && BiddingCacheManager.biddingCache.get(groupId) != null && BiddingCacheManager.biddingCache.get(groupId).size() > 0) {
                    for (int i = BiddingCacheManager.biddingCache.get(groupId).size() - 1; i >= 0; i--) {
                        if (BiddingCacheManager.biddingCache.get(groupId).get(i).isValid()) {
                            flag = false;
                        }
                    }
                    return flag;
                }
            } else if (BiddingCacheManager.newBiddingCache.containsKey(groupId) && BiddingCacheManager.newBiddingCache.get(groupId) != null && BiddingCacheManager.newBiddingCache.get(groupId).size() > 0) {
                for (int i = BiddingCacheManager.newBiddingCache.get(groupId).size() - 1; i >= 0; i--) {
                    if (BiddingCacheManager.newBiddingCache.get(groupId).get(i).isValid()) {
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
     * Only the first non-empty rewardCache list is judged, in the order groupId, highest, other,
     * then bidding slot. A later slot that holds valid ads does not change the result.
     */
    private static boolean isCacheAllInvalid(long groupId) {
        try {
            long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long vivoSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            boolean flag = true;
            if (BiddingCacheManager.rewardCache.containsKey(groupId) && BiddingCacheManager.rewardCache.get(groupId) != null && BiddingCacheManager.rewardCache.get(groupId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(groupId).size() - 1; i >= 0; i--) {
                    if (BiddingCacheManager.rewardCache.get(groupId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (BiddingCacheManager.rewardCache.containsKey(highestId) && BiddingCacheManager.rewardCache.get(highestId) != null && BiddingCacheManager.rewardCache.get(highestId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(highestId).size() - 1; i >= 0; i--) {
                    if (BiddingCacheManager.rewardCache.get(highestId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (BiddingCacheManager.rewardCache.containsKey(vivoSlotId) && BiddingCacheManager.rewardCache.get(vivoSlotId) != null && BiddingCacheManager.rewardCache.get(vivoSlotId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(vivoSlotId).size() - 1; i >= 0; i--) {
                    if (BiddingCacheManager.rewardCache.get(vivoSlotId).get(i).isValid()) {
                        flag = false;
                    }
                }
                return flag;
            } else if (BiddingCacheManager.rewardCache.containsKey(bidSlotId) && BiddingCacheManager.rewardCache.get(bidSlotId) != null && BiddingCacheManager.rewardCache.get(bidSlotId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(bidSlotId).size() - 1; i >= 0; i--) {
                    if (BiddingCacheManager.rewardCache.get(bidSlotId).get(i).isValid()) {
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
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        if (Double.parseDouble(price) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        BiddingCacheManager.highUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + BiddingCacheManager.highUser);
        if (!BiddingCacheManager.highUser) {
            return false;
        }
        /**
         * 如果已经存在高价瀑布流缓存，则不再请求高价广告了,返回false。
         */
        if (BiddingCacheManager.highPriceCache.containsKey(highestSlotId) && BiddingCacheManager.highPriceCache.get(highestSlotId) != null && BiddingCacheManager.highPriceCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        } else if (BiddingCacheManager.secondHighPriceCache.containsKey(highestSlotId) && BiddingCacheManager.secondHighPriceCache.get(highestSlotId) != null && BiddingCacheManager.secondHighPriceCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Collects the head ad of each reward source and returns the first one after sorting with
     * ComparatorSort. The result is null when no source has an ad or when an error occurs.
     */
    public static AdInfo getBestCachedAdInfo(long groupId) {
        List<UnionRewardVideoAd> mergeList = new ArrayList<>();
        try {
            if (BiddingCacheManager.rewardCache.get(groupId) != null && BiddingCacheManager.rewardCache.get(groupId).size() > 0) {
                mergeList.add(BiddingCacheManager.rewardCache.get(groupId).get(0));
            }

            // These checks prune expired ads and report them before the head is read, so the head
            // taken next is the head after pruning. The groupId head and the two bidding heads are
            // added without any validity check.
            if (AdCacheHelper.hasHighPriceCache()) {
                long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                mergeList.add(BiddingCacheManager.highPriceCache.get(highestId).get(0));
            }
            if (AdCacheHelper.hasBiddingRewardCache()) {
                long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                mergeList.add(BiddingCacheManager.rewardCache.get(bidSlotId).get(0));
            }
            if (AdCacheHelper.hasValidOtherSlotCache()) {
                long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                mergeList.add(BiddingCacheManager.rewardCache.get(otherSlot).get(0));
            }
            if (BiddingCacheManager.newBiddingCache.size() > 0 && BiddingCacheManager.newBiddingCache.get(groupId) != null && BiddingCacheManager.newBiddingCache.get(groupId).size() > 0) {
                mergeList.add(BiddingCacheManager.newBiddingCache.get(groupId).get(0));
            }
            if (BiddingCacheManager.biddingCache.size() > 0 && BiddingCacheManager.biddingCache.get(groupId) != null && BiddingCacheManager.biddingCache.get(groupId).size() > 0) {
                mergeList.add(BiddingCacheManager.biddingCache.get(groupId).get(0));
            }
            if (mergeList.size() > 0) {
                Collections.sort(mergeList, new ComparatorSort());
                BLogger.d("UAD_LOG", mergeList.get(0).getAdInfo().scene + " 场景cpm最高缓存信息 source=" + mergeList.get(0).getAdInfo().source + " cpm=" + mergeList.get(0).getAdInfo().cpm + " unitId=" + mergeList.get(0).getAdInfo().unitId);
                return mergeList.get(0).getAdInfo();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns the first position in sos whose cpm is at or below the cached head cpm. Example:
     * with sos cpms of [50, 30, 20] and a head cpm of 30, the result is 1. When no position
     * matches, there is no cache, or parsing fails, the result is sos.size().
     */
    public static int getHighOffset(long id, List<AdSetting.Data.As.Wf.So> sos) {
        int highOffset = sos.size();
        try {
            if (BiddingCacheManager.highPriceCache.size() > 0 && BiddingCacheManager.highPriceCache.containsKey(id) && BiddingCacheManager.highPriceCache.get(id) != null && BiddingCacheManager.highPriceCache.get(id).size() > 0) {
                for (int pos = 0; pos < sos.size(); pos++) {
                    if (Double.parseDouble(sos.get(pos).getCpm()) <= Double.parseDouble(BiddingCacheManager.highPriceCache.get(id).get(0).getCpm())) {
                        highOffset = pos;
                        BLogger.d("UAD_LOG", "highOffset=" + sos.size());
                        break;
                    }
                }
            } else if (BiddingCacheManager.secondHighPriceCache.size() > 0 && BiddingCacheManager.secondHighPriceCache.containsKey(id) && BiddingCacheManager.secondHighPriceCache.get(id) != null && BiddingCacheManager.secondHighPriceCache.get(id).size() > 0) {
                for (int pos = 0; pos < sos.size(); pos++) {
                    if (Double.parseDouble(sos.get(pos).getCpm()) <= Double.parseDouble(BiddingCacheManager.fullScreenCache.get(id).get(0).getCpm())) {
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
        try {
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            // Each list is walked from the end so that remove(i) cannot skip elements.
            if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(bidSlotId) && BiddingCacheManager.rewardCache.get(bidSlotId) != null && BiddingCacheManager.rewardCache.get(bidSlotId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(bidSlotId).size() - 1; i >= 0; i--) {
                    if (!BiddingCacheManager.rewardCache.get(bidSlotId).get(i).isValid()) {
                        AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(bidSlotId).get(i));
                        BiddingCacheManager.rewardCache.get(bidSlotId).remove(i);
                    }
                }
            }
            long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(otherSlot) && BiddingCacheManager.rewardCache.get(otherSlot) != null && BiddingCacheManager.rewardCache.get(otherSlot).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(otherSlot).size() - 1; i >= 0; i--) {
                    if (!BiddingCacheManager.rewardCache.get(otherSlot).get(i).isValid()) {
                        AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(otherSlot).get(i));
                        BiddingCacheManager.rewardCache.get(otherSlot).remove(i);
                    }
                }
            }
            long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (BiddingCacheManager.rewardCache.size() > 0 && BiddingCacheManager.rewardCache.containsKey(highestId) && BiddingCacheManager.rewardCache.get(highestId) != null && BiddingCacheManager.rewardCache.get(highestId).size() > 0) {
                for (int i = BiddingCacheManager.rewardCache.get(highestId).size() - 1; i >= 0; i--) {
                    if (!BiddingCacheManager.rewardCache.get(highestId).get(i).isValid()) {
                        AdReporter.reportExpired(BiddingCacheManager.rewardCache.get(highestId).get(i));
                        BiddingCacheManager.rewardCache.get(highestId).remove(i);
                    }
                }
            }
            if (BiddingCacheManager.biddingCache.size() > 0 && BiddingCacheManager.biddingCache.containsKey(slot.getSlotId()) && BiddingCacheManager.biddingCache.get(slot.getSlotId()) != null && BiddingCacheManager.biddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = BiddingCacheManager.biddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!BiddingCacheManager.biddingCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportExpired(BiddingCacheManager.biddingCache.get(slot.getSlotId()).get(i));
                        BiddingCacheManager.biddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            if (BiddingCacheManager.newBiddingCache.size() > 0 && BiddingCacheManager.newBiddingCache.containsKey(slot.getSlotId()) && BiddingCacheManager.newBiddingCache.get(slot.getSlotId()) != null && BiddingCacheManager.newBiddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = BiddingCacheManager.newBiddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!BiddingCacheManager.newBiddingCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportExpired(BiddingCacheManager.newBiddingCache.get(slot.getSlotId()).get(i));
                        BiddingCacheManager.newBiddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }

    /**
     * True if any of the four rewardCache lists is non-empty. Expiry is not checked. When a slot
     * id is unset, its key simply won't match.
     */
    private static boolean hasAnyCacheForSlot(long groupId) {
        try {
            long highId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long vivoId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long bidId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (BiddingCacheManager.rewardCache.containsKey(groupId) && BiddingCacheManager.rewardCache.get(groupId) != null && BiddingCacheManager.rewardCache.get(groupId).size() > 0) {
                return true;
            } else if (BiddingCacheManager.rewardCache.containsKey(highId) && BiddingCacheManager.rewardCache.get(highId) != null && BiddingCacheManager.rewardCache.get(highId).size() > 0) {
                return true;
            } else if (BiddingCacheManager.rewardCache.containsKey(vivoId) && BiddingCacheManager.rewardCache.get(vivoId) != null && BiddingCacheManager.rewardCache.get(vivoId).size() > 0) {
                return true;
            } else if (BiddingCacheManager.rewardCache.containsKey(bidId) && BiddingCacheManager.rewardCache.get(bidId) != null && BiddingCacheManager.rewardCache.get(bidId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


}

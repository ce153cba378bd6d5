/*
 * Picks which cached reward or full-screen ad to show, working only on the static AdCacheStore
 * collections. pickRewardAd collects the head ads of the scene slot, the bidding slot, the other
 * slot and the banner bidding list into the shared candidates list, sorts them and marks the
 * winner. showRewardAd passes that pick to BidAdSelector, reports and delivers the result, then
 * empties the slot's third-party bidding list. pickFullScreenAd compares the scene slot's head
 * with the bidding slot's head by parsed cpm. showFullScreenAd reports and delivers that choice
 * and then has BiddingCacheCleaner consume it.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * AdCache 方法辅助工具类
 */
public final class AdCacheHelper2 {

    static UnionRewardVideoAd pickRewardAd(long slotId) {
        UnionRewardVideoAd finalAd = null;
        // The shared candidate list starts empty on each pick, so ads of earlier picks do not
        // compete again.
        AdCacheStore.candidates.clear();
        try {
            // If the scene slot has no list, get returns null and the resulting exception is
            // caught, so the method returns null.
            if (AdCacheStore.rewardCache.get(slotId).size() > 0) {
                finalAd = AdCacheStore.rewardCache.get(slotId).get(0);
                AdCacheStore.candidates.add(finalAd);
            }
            if (AdCacheHelper.hasBiddingRewardCache()) {
                UnionRewardVideoAd order = AdCacheStore.rewardCache.get(
                        AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0);
                AdCacheStore.candidates.add(order);
            }
            if (AdCacheHelper.hasValidOtherSlotCache()) {
                long other_bidding_slot_id = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                AdCacheStore.candidates.add(AdCacheStore.rewardCache.get(other_bidding_slot_id).get(0));
            }
            if (AdCacheHelper.hasVivoMultiStageCache()) {
                // The head of bannerBiddingCache joins the reward candidates whenever
                // hasVivoMultiStageCache is true.
                AdCacheStore.candidates.add(AdCacheStore.bannerBiddingCache.get(0));
            }

            // Per the comment below, ComparatorSort puts the highest cpm at index 0. For example,
            // a scene head at cpm 5 and a bidding head at cpm 8 leave the bidding ad first.
            Collections.sort(AdCacheStore.candidates, new ComparatorSort());
            //高cpm放在第一位，即下标为0

            for (int i = 0; i < AdCacheStore.candidates.size(); i++) {
                BLogger.d("UAD_LOG", AdCacheStore.candidates.get(i).getAdInfo().slotId +
                        " 场景cpm最高缓存信息" +
                        " source=" + AdCacheStore.candidates.get(i).getAdInfo().source +
                        " cpm=" + AdCacheStore.candidates.get(i).getAdInfo().cpm +
                        " unitId=" + AdCacheStore.candidates.get(i).getAdInfo().unitId
                );
            }

            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // The winner is flagged by which slot it came from. The scene slot id is stored on
            // bidding or other-slot winners, while a scene-slot winner is left unmarked.
            if (AdCacheStore.candidates.get(0).getAdInfo().slotId == biddingSlotId) {
                AdCacheStore.candidates.get(0).getAdInfo().biddingWin = true;
                AdCacheStore.candidates.get(0).getAdInfo().sceneSlotId = slotId;
                BLogger.e("UAD_LOG",biddingSlotId + " 场景自有竞价成功，继续和bidding比价");
            } else if (AdCacheStore.candidates.get(0).getAdInfo().slotId == otherAdSlotId) {
                AdCacheStore.candidates.get(0).getAdInfo().isOtherBiddingWin = true;
                AdCacheStore.candidates.get(0).getAdInfo().sceneSlotId = slotId;
                BLogger.e("UAD_LOG",otherAdSlotId + " 场景自有竞价成功，继续和bidding比价");
            } else {
                BLogger.d("UAD_LOG",slotId + " 场景自有竞价成功，继续和bidding比价");
            }
            // With no candidates, get(0) throws and the catch falls through to finalAd, which is
            // then null.
            return AdCacheStore.candidates.get(0);
        } catch (Exception e) {
        }
        return finalAd;
    }

    /**
     * 从缓存中取出全屏视频广告并通过 listener 回调
     */
    public static boolean showFullScreenAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        // Each guard returns false without calling the listener. The method needs a bidding
        // full-screen cache and a listener, and it also declines when hasValidAdSlotCache is true
        // for this slot.
        if (!AdCacheHelper.hasBiddingFullScreenCache()) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        if (AdCacheHelper.hasValidAdSlotCache(adSlot)) {
            return false;
        }
        UnionFullScreenVideoAd bidAd4Show = pickFullScreenAd(adSlot.getSlotId());
        if (bidAd4Show == null) {
            return false;
        }
        // The slot takes the chosen ad's cache time, sort and cpm, and switch "1", before the
        // report is sent.
        adSlot.setCache_time(bidAd4Show.getCacheTime());
        adSlot.setWf_switch("1");
        adSlot.setWf_sort(bidAd4Show.getWfSort());
        adSlot.setCpm(bidAd4Show.getCpm());
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "ad_show_source=" + bidAd4Show.source());
        if (bidAd4Show.getAdInfo() != null) {
            bidAd4Show.getAdInfo().isForce = adSlot.isIs_force();
            if (AdCacheStore.fullScreenCache.containsKey(adSlot.getSlotId()) &&
                    AdCacheStore.fullScreenCache.get(adSlot.getSlotId()) != null &&
                    AdCacheStore.fullScreenCache.get(adSlot.getSlotId()).size() > 0) {
                // The count is the scene slot's list size before the shown ad is consumed below.
                bidAd4Show.getAdInfo().cacheCount = AdCacheStore.fullScreenCache.get(adSlot.getSlotId()).size();
            }
        }
        // The report is sent before onLoad hands the ad to the listener.
        AdReporter.report(bidAd4Show.getAdInfo()); // 开始展示
        listener.onLoad(bidAd4Show);

        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        for (int i = 0; i < AdCacheStore.fullScreenCache.get(biddingSlotId).size(); i++) {
            BLogger.e(
                    "UAD_LOG",
                    "竞价列表排序后列表的" +
                            " cpm=" + AdCacheStore.fullScreenCache.get(biddingSlotId).get(i).getCpm() +
                            " cacheTime=" + AdCacheStore.fullScreenCache.get(biddingSlotId).get(i).getCacheTime()
            );
        }

        // Drops the head of the shown ad's own slot list (the scene slot's or the bidding slot's).
        BiddingCacheCleaner.consumeFullScreenBid(bidAd4Show, adSlot.getSlotId()); // 删掉

        return true;
    }

    /**
     * 从缓存中取出激励视频广告并通过 listener 回调
     */
    public static boolean showRewardAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        // The method declines when third-party bidding is skipped for this slot, when a bidding
        // reward cache exists, when the slot lacks a valid third-party bidding cache, or when
        // there is no listener.
        if (AdCacheHelper.skipThirdPartyBidding(adSlot.getSlotId())) {
            return false;
        }
        if (AdCacheHelper.hasBiddingRewardCache()) {
            return false;
        }
        if (!AdCacheHelper.hasValidBiddingCacheById(adSlot.getSlotId())) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        // The internal pick from pickRewardAd is passed to BidAdSelector together with the slot
        // id, and null from it aborts before any slot field changes.
        UnionRewardVideoAd bidAd4Show = BidAdSelector.getThridBiddingRewardAd(adSlot.getSlotId(), pickRewardAd(adSlot.getSlotId()));
        if (bidAd4Show == null) {
            return false;
        }
        adSlot.setCache_time(bidAd4Show.getCacheTime());
        // Switch "2" here, against "1" on the full-screen and waterfall paths.
        adSlot.setWf_switch("2");
        adSlot.setWf_sort(bidAd4Show.getWfSort());
        adSlot.setCpm(bidAd4Show.getCpm());
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "ad_show_source=" + bidAd4Show.source());
        if (bidAd4Show.getAdInfo() != null) {
            bidAd4Show.getAdInfo().isForce = adSlot.isIs_force();
            if (AdCacheStore.thirdPartyBiddingCache.containsKey(adSlot.getSlotId()) &&
                    AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()) != null &&
                    AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).size() > 0) {
                bidAd4Show.getAdInfo().cacheCount = AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).size();
            }
        }
        AdReporter.report(bidAd4Show.getAdInfo()); // 开始展示
        listener.onLoad(bidAd4Show);

        try {
            for (int i = 0; i < AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).size(); i++) {
                BLogger.e(
                        "UAD_LOG",
                        "第三方bidding列表排序后列表的" +
                                " cpm=" + AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).get(i).getCpm() +
                                " cacheTime=" + AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).get(i).getCacheTime()
                );
            }
            // The whole third-party list for the slot is cleared, not only the shown ad. A missing
            // list throws inside the try and is ignored.
            AdCacheStore.thirdPartyBiddingCache.get(adSlot.getSlotId()).clear();
        } catch (Exception e) {
        }

        return true;
    }

    static UnionFullScreenVideoAd pickFullScreenAd(long slotId) {
        UnionFullScreenVideoAd finalAd = null;
        try {
            List<UnionFullScreenVideoAd> sceneAds = AdCacheStore.fullScreenCache.get(slotId);
            finalAd = sceneAds != null && sceneAds.size() > 0 ? sceneAds.get(0) : null;
            // The bidding slot competes only when wfIsBd is true for this scene slot and a bidding
            // full-screen cache exists; otherwise the scene head, or null, is returned.
            boolean wfIsBd = AdTool.getAdTool().getAdxManager().wfIsBd(slotId);
            if (AdCacheHelper.hasBiddingFullScreenCache() && wfIsBd) {
                UnionFullScreenVideoAd biddingAd = AdCacheStore.fullScreenCache.get(
                        AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0);
                // With an empty scene list, the bidding head wins outright and is marked with
                // biddingWin and the scene slot id.
                if (finalAd == null && biddingAd != null) {
                    // 瀑布流场景没有广告，走商业化竞价兜底
                    if (biddingAd.getAdInfo() != null) {
                        biddingAd.getAdInfo().biddingWin = true;
                        biddingAd.getAdInfo().sceneSlotId = slotId;
                    }
                    return biddingAd;
                } else if (biddingAd != null && Double.parseDouble(biddingAd.getCpm()) > Double.parseDouble(finalAd.getCpm())) {
                    //内部竞价成功
                    BLogger.d("UAD_LOG", "全屏视频竞价成功，展示竞价广告");
                    if (biddingAd.getAdInfo() != null) {
                        biddingAd.getAdInfo().biddingWin = true;
                        biddingAd.getAdInfo().sceneSlotId = slotId;
                    }
                    return biddingAd;
                } else {
                    BLogger.d("UAD_LOG", "全屏视频竞价失败，展示非竞价广告");
                    if (biddingAd != null) {
                        BLogger.d("UAD_LOG", "竞价CPM=" + biddingAd.getCpm() + " 非竞价CPM=" + finalAd.getCpm());
                    }
                    // Reached also when both heads are null, and then returns null.
                    return finalAd;
                }
            }
        } catch (Exception e) {
        }
        return finalAd;
    }
}

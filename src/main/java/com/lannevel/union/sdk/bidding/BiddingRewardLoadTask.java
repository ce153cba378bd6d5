/*
 * Loads one bidding ad for the bidding slot id taken from the ADX manager on each run, building a
 * one-ad slot whose type comes from that slot's waterfall config. It returns early when there is
 * no usable waterfall source list, when the slot is already loading, or when the slot has reached
 * its retry limit. These checks rely on the static AdCacheStore maps loadingFlags and retryCounts,
 * which are shared across runs. It then sorts the waterfall and hands the slot to
 * AdCacheStore.loadBiddingAds with one listener per ad format. Loaded ads are added to per-slot
 * caches kept in comparator order. Success and error paths clear the loading flag and call
 * onLoadComplete.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 激励视频04竞价请求
 */
final class BiddingRewardLoadTask implements Runnable {

    /**
     * Passed unchanged to loadBiddingAds and onLoadComplete; the per-slot maps used in this task
     * are static members of AdCacheStore.
     */
    final AdCacheStore manager;
    
    BiddingRewardLoadTask(AdCacheStore manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The slot id is read fresh on every run rather than stored in the task.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(biddingSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId))
                .setAdCount(1)
                .build();
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(biddingSlotId);
        // A waterfall request needs a non-null, non-empty source list whose first entry has a
        // non-empty si; otherwise the run does nothing and touches no flags or counters.
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (!isWfReq) {
            return;
        }
        final long slotId = biddingSlotId;
        // Upper bound for the per-slot counter checked two steps below.
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        // 正在请求则不继续执行
        if (AdCacheStore.loadingFlags.containsKey(slotId) && AdCacheStore.loadingFlags.get(slotId) != null
                && AdCacheStore.loadingFlags.get(slotId)) {
            BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
            return;
        }
        // Stops once the stored counter has reached the limit; with a limit of 2 the stored value
        // goes -1, 0, 1, 2 over four runs, and the fifth run returns here.
        if (AdCacheStore.retryCounts.containsKey(slotId) && AdCacheStore.retryCounts.get(slotId)!= null && AdCacheStore.retryCounts.get(slotId) >= retryCount) {
            BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
            return;
        }
        // Marked busy before the request starts; every listener path that finishes normally sets
        // it back to false.
        AdCacheStore.loadingFlags.put(slotId, true);
        // The first run stores -1 and each later run adds one, so the stored value is one less
        // than the number of runs, and it is what the listener logs print as the attempt number.
        if (!AdCacheStore.retryCounts.containsKey(slotId)) {
            AdCacheStore.retryCounts.put(slotId, -1);
        } else {
            AdCacheStore.retryCounts.put(slotId, AdCacheStore.retryCounts.get(slotId) + 1);
        }
        BLogger.d("UAD_FOUR",slotId + "进行04竞价请求 -->");
        // Both bidding flags are set on the slot before it is passed to loadBiddingAds.
        slot.setBiddingSlot(true);
        slot.setBidding(true);
        // The log below reads this slot's list from wfListMap and calls size() on it without a
        // null check, so it depends on that entry existing after this sort.
        WaterfallSorter.sort(slotId, wfSoList);
        BLogger.d("UAD_FOUR", "竞价 slotId=" + slot.getSlotId() + " wfList.size= "
                + AdCacheStore.wfListMap.get(slot.getSlotId()).size());

        // Results come back asynchronously through the two listeners below, one for reward video
        // and one for full-screen video.
        AdCacheStore.loadBiddingAds(
                manager, slot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(final UnionRewardVideoAd ad) {
                        try {
                            // Cleared before any cache work, so an exception later in this block
                            // still leaves the slot free for the next run.
                            AdCacheStore.loadingFlags.put(slotId, false);
                            AdReporter.report(slot);
                            BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId="
                                    + slot.getSlotId() + " 缓存激励视频成功 cpm="
                                    + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId="+ad.getAdInfo().unitId);
                            if (AdCacheStore.rewardCache.containsKey(slot.getSlotId())) {
                                // 已有缓存队列，加入缓存队列
                                AdCacheStore.rewardCache.get(slot.getSlotId()).add(ad);
                                // The whole list is re-sorted after each add, so cache order
                                // follows ComparatorSort, not arrival order.
                                Collections.sort(AdCacheStore.rewardCache.get(slot.getSlotId()), new ComparatorSort());
                            } else {
                                // The first ad for a slot creates its list.
                                List<UnionRewardVideoAd> ads = new ArrayList<>();
                                ads.add(ad);
                                AdCacheStore.rewardCache.put(slot.getSlotId(), ads);
                            }
                            BLogger.d("UAD_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) +"次04竞价 瀑布流激励视频缓存广告位 "
                                    + slot.getSlotId() + " 缓存大小 "
                                    + AdCacheStore.rewardCache.get(slot.getSlotId()).size());

                            // Called only after the ad is in the cache; if anything above throws,
                            // the catch logs the error and this call is skipped.
                            AdCacheStore.onLoadComplete(manager);

                        } catch (Exception e) {
                            BLogger.e("UAD_RETRY_LOG","第" + AdCacheStore.retryCounts.get(slotId) +"次04竞价 激励视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The failure clears the flag but does not change retryCounts, so a later
                        // run counts as the next attempt.
                        AdCacheStore.loadingFlags.put(slotId, false);
                        BLogger.e("UAD_RETRY_LOG","第" + AdCacheStore.retryCounts.get(slotId) +"次04竞价 缓存激励视频失败: " + message);
                        AdReporter.report(slot);

                        AdCacheStore.onLoadComplete(manager);
                    }
                },
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onLoad(final UnionFullScreenVideoAd ad) {
                        try {
                            BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + ad.getCpm());
                            // Full-screen ads go to a separate per-slot cache ordered by
                            // FullComparatorSort.
                            if (AdCacheStore.biddingFullScreenCache.containsKey(slot.getSlotId())) {
                                // 已有缓存队列，加入缓存队列
                                AdCacheStore.biddingFullScreenCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(AdCacheStore.biddingFullScreenCache.get(slot.getSlotId()),
                                        new FullComparatorSort());
                            } else {
                                List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                ads.add(ad);
                                AdCacheStore.biddingFullScreenCache.put(slot.getSlotId(), ads);
                            }
                            BLogger.d("UAD_FOUR","竞价 瀑布流全屏视频缓存广告位 "
                                    + slot.getSlotId() + " 缓存大小 "
                                    + AdCacheStore.biddingFullScreenCache.get(slot.getSlotId()).size());
                            BLogger.d("UAD_FOUR","竞价 wfSoList.size= " + wfSoList.size());
                            // Here the flag is cleared after the cache update, so an exception
                            // above leaves it set to true.
                            AdCacheStore.loadingFlags.put(slotId, false);
                            AdCacheStore.onLoadComplete(manager);
                        } catch (Exception e) {
                            BLogger.e("UAD_FOUR","竞价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Failure only frees the slot and signals completion; nothing is cached.
                        AdCacheStore.loadingFlags.put(slotId, false);
                        BLogger.e("UAD_FOUR","竞价 缓存全屏视频失败: " + message);
                        AdCacheStore.onLoadComplete(manager);
                    }
                });
    }
}

/*
 * Starts one waterfall cache retry for a slot, guarded by the shared maps
 * AdCacheStore.retryingFlags and AdCacheStore.retryCounts. A run stops early when the slot has no
 * usable waterfall list, when a retry is already in flight, or when the count has reached
 * maxRetryCount. Otherwise it marks the slot as retrying, bumps its count, sorts the list and
 * calls AdCacheStore.retryCacheAds with a reward-video and a full-screen listener. Each listener
 * clears the flag and reports the slot, and a loaded ad joins that slot's cache list, which is
 * then re-sorted.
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
 * 重试请求广告任务
 */
final class RetryCacheRunnable implements Runnable {
    final AdCacheStore manager;
    final UnionAdSlot slot;
    final long slotId;
    /**
     * Caps retries per slot id; with 3, runs that find counts 0, 1 and 2 go ahead, and a run that
     * finds 3 returns.
     */
    final int maxRetryCount;

    RetryCacheRunnable(AdCacheStore manager, UnionAdSlot slot, long slotId, int maxRetryCount) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // The list must be non-empty and its first entry must carry a non-empty si value, or there
        // is nothing to retry.
        if (soList == null || soList.size() == 0 || TextUtils.isEmpty(soList.get(0).getSi())) {
            return;
        }
        // A missing or null flag counts as not retrying; only a stored true blocks this run.
        if (AdCacheStore.retryingFlags.containsKey(slotId) && AdCacheStore.retryingFlags.get(slotId) != null && AdCacheStore.retryingFlags.get(slotId)) {
            String str = "重试请求正在执行，return";
            BLogger.d("UAD_WF_RETRY_LOG", str);
            return;
        }
        if (AdCacheStore.retryCounts.containsKey(slotId) && (AdCacheStore.retryCounts.get(slotId)) != null && AdCacheStore.retryCounts.get(slotId) >= this.maxRetryCount) {
            String str = "重试请求次数超过" + this.maxRetryCount + ", return";
            BLogger.d("UAD_WF_RETRY_LOG", str);
            return;
        }
        // The flag is set before the load starts, so a run arriving meanwhile returns at the check
        // above until a listener clears it.
        AdCacheStore.retryingFlags.put(slotId, true);
        // The first retry stores 1 and later ones add 1, so the value equals the number of retries
        // started for this slot id.
        if (!AdCacheStore.retryCounts.containsKey(slotId)) {
            AdCacheStore.retryCounts.put(slotId, 1);
        } else {
            AdCacheStore.retryCounts.put(slotId, (AdCacheStore.retryCounts.get(slotId)) + 1);
        }
        // The slot carries the current retry number, for example 2 on the second retry, into the
        // load call and the reports made from it.
        slot.setRty_cn(AdCacheStore.retryCounts.get(slotId));
        WaterfallSorter.sort(slot.getSlotId(), soList);
        BLogger.d("UAD_WF_RETRY_LOG", "重试 slotId=" + slot.getSlotId() + " 重试次数=" + AdCacheStore.retryCounts.get(slotId) + " wfList.size= " + AdCacheStore.wfSoLists.get(slot.getSlotId()).size());
        AdCacheStore.retryCacheAds(manager, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public final void onLoad(UnionRewardVideoAd ad) {
                        try {
                            // Clearing the flag before the cache work lets a later run start even
                            // if that work throws into the catch below.
                            AdCacheStore.retryingFlags.put(RetryCacheRunnable.this.slotId, false);
                            AdReporter.report(slot);
                            BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                            // An existing list gets the ad appended and re-sorted, while a new
                            // single-item list needs no sort.
                            if (AdCacheStore.rewardAdCache.containsKey(RetryCacheRunnable.this.slot.getSlotId())) {
                                AdCacheStore.rewardAdCache.get(RetryCacheRunnable.this.slot.getSlotId()).add(ad);
                                Collections.sort(AdCacheStore.rewardAdCache.get(RetryCacheRunnable.this.slot.getSlotId()), new ComparatorSort());
                            } else {
                                List<UnionRewardVideoAd> adList = new ArrayList<>();
                                adList.add(ad);
                                AdCacheStore.rewardAdCache.put(RetryCacheRunnable.this.slot.getSlotId(), adList);
                            }
                            BLogger.d("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试成功 瀑布流激励视频缓存广告位 " + RetryCacheRunnable.this.slot.getSlotId() + " 缓存大小 " + AdCacheStore.rewardAdCache.get(RetryCacheRunnable.this.slot.getSlotId()).size());
                            // The loaded ad's wfSort goes to AdCacheStore.retryNextWf; the error
                            // path passes "-1" instead.
                            AdCacheStore.retryNextWf(manager, RetryCacheRunnable.this.slot.getSlotId(), ad.getWfSort());
                        } catch (Exception e) {
                            BLogger.e("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 激励视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public final void onError(int code, String message) {
                        // The count is left as it is, so the failed attempt still counts toward
                        // maxRetryCount.
                        AdCacheStore.retryingFlags.put(slotId, false);
                        BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 第" + AdCacheStore.retryCounts.get(slotId) + "次重试 缓存激励视频失败: " + message);
                        AdReporter.report(slot);
                        AdCacheStore.retryNextWf(manager, slot.getSlotId(), "-1");
                    }
                },
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                    @Override
                    public final void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            AdCacheStore.retryingFlags.put(slotId, false);
                            AdReporter.report(slot);
                            BLogger.e("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 缓存全屏视频成功 cpm=" + ad.getCpm());
                            // Full-screen ads are re-sorted with FullComparatorSort each time one
                            // is appended.
                            if (AdCacheStore.fullScreenAdCache.containsKey(slot.getSlotId())) {
                                AdCacheStore.fullScreenAdCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(AdCacheStore.fullScreenAdCache.get(slot.getSlotId()), new FullComparatorSort());
                            } else {
                                List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                                adList.add(ad);
                                AdCacheStore.fullScreenAdCache.put(slot.getSlotId(), adList);
                            }
                            BLogger.d("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + AdCacheStore.fullScreenAdCache.get(slot.getSlotId()).size());
                            BLogger.d("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 wfSoList.size= " + soList.size());
                        } catch (Exception e) {
                            BLogger.e("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 全屏视频缓存异常: " + e.getMessage());
                        }
                    }

                    @Override
                    public final void onError(int code, String message) {
                        // Like the full-screen load, this clears the flag and reports without
                        // calling retryNextWf.
                        AdCacheStore.retryingFlags.put(slotId, false);
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(slotId) + "次重试 缓存全屏视频失败: " + message);
                        AdReporter.report(slot);
                    }

                });
    }
}

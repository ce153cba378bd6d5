/*
 * Handles reward-video results for BiddingPreloadTask. It keeps loaded ads in
 * AdCacheStore.rewardVideoCache, a static map from slot id to a list sorted by ComparatorSort. On
 * a load, the ad's info is flagged as cached when present, the ad is inserted under its slot, the
 * task's cache store receives the cpm for non-retry tasks, and the resulting cache size is logged.
 * A failed request is only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RewardVideoCacheListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    final BiddingPreloadTask preloadTask;
    final UnionAdSlot slot;

    RewardVideoCacheListener(BiddingPreloadTask preloadTask, UnionAdSlot slot) {
        this.preloadTask = preloadTask;
        this.slot = slot;
    }

    @Override
    public final void onError(int code, String message) {
        BLogger.e("UAD_BIDDING_LOG", this.slot.getSlotId() + ":bidding缓存激励视频失败: " + message);
    }

    @Override
    public final void onLoad(UnionRewardVideoAd ad) {
        // Any exception, including one from a missing cache entry, is caught
        // and logged, so a failed cache insert never reaches the caller.
        try {
            BLogger.e("UAD_BIDDING_LOG", this.preloadTask.isRetry ? Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null) : Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null));
            // getAdInfo can return null, so the cached flag is set only when info exists; the log
            // above then shows a null unit id.
            if (ad.getAdInfo() != null) {
                ad.getAdInfo().cached = true;
            }

            // Appending to an existing list is followed by a full re-sort, so the list stays
            // ordered by ComparatorSort after every insert; a first ad gets its own one-element
            // list.
            if (AdCacheStore.rewardVideoCache.containsKey(this.slot.getSlotId())) {
                AdCacheStore.rewardVideoCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(AdCacheStore.rewardVideoCache.get(this.slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> adList = new ArrayList<>();
                adList.add(ad);
                AdCacheStore.rewardVideoCache.put(this.slot.getSlotId(), adList);
            }

            // Retry loads skip the report, so the cache store only hears about ads from first
            // attempts, with false and the ad's cpm.
            if (!this.preloadTask.isRetry) {
                this.preloadTask.cacheStore.reportRewardCache(this.slot.getSlotId(), false, ad.getCpm());
            }

            // The retry flag only changes the log label here; the size read goes through the map
            // again and uses the list just written.
            if (this.preloadTask.isRetry) {
                BLogger.d("UAD_BIDDING_LOG", "bidding重试激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + AdCacheStore.rewardVideoCache.get(this.slot.getSlotId()).size());
            } else {
                BLogger.d("UAD_BIDDING_LOG", "bidding激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + AdCacheStore.rewardVideoCache.get(this.slot.getSlotId()).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "bidding激励视频缓存异常: " + e.getMessage());
        }

    }
}

/*
 * Handles the result of one waterfall interstitial retry. Both callbacks clear the slot's retrying
 * flag, report the slot and then call AdCacheStore.retryInteraction. A load first merges its ads
 * into AdCacheStore.interactionAdCache and passes the first ad's wfSort, while an error passes
 * "-1".
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * 瀑布流插屏广告重试监听器
 */
final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {
    final AdCacheStore manager;
    final UnionAdSlot slot;
    final long slotId;

    InteractionRetryListener(AdCacheStore manager, UnionAdSlot slot, long slotId) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> adList) {
        // The flag is cleared first, so RetryCacheRunnable can admit a new retry for this slot
        // even if the caching below throws.
        AdCacheStore.retryingFlags.put(slotId, false);
        AdReporter.report(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试缓存插屏广告成功unitId:" + slot.getUnitId() + " cpm:" + slot.getCpm() + " wfSort:" + slot.getWf_sort());
        // A null list returns here, so no retryInteraction call follows from this load.
        if (adList == null) {
            return;
        }
        if (AdCacheStore.interactionAdCache.get(slot.getSlotId()) != null) {
            for (int i = 0; i < adList.size(); i++) {
                AdCacheStore.interactionAdCache.get(slot.getSlotId()).add(adList.get(i));
            }
            Collections.sort(AdCacheStore.interactionAdCache.get(slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_CP_LOG", "插屏重试重试缓存瀑布流插屏广告成功" + " size = " + AdCacheStore.interactionAdCache.get(slot.getSlotId()).size());
        } else {
            // A slot's first load stores the list as given and skips the sort that the append
            // branch does.
            AdCacheStore.interactionAdCache.put(slot.getSlotId(), adList);
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
        // An empty non-null list is treated like a failed load and passes "-1" as its wfSort.
        AdCacheStore.retryInteraction(manager, slot.getSlotId(), adList.isEmpty() ? "-1" : adList.get(0).getWfSort());
    }

    @Override
    public final void onError(int code, String msg) {
        AdCacheStore.retryingFlags.put(slot.getSlotId(), false);
        // The logged number is the slot's retryCounts entry, the count of retries
        // RetryCacheRunnable has started.
        BLogger.e("UAD_CP_LOG", "第" + AdCacheStore.retryCounts.get(slot.getSlotId()) + "次重试缓存插屏广告失败 " + code + " : " + msg);
        AdReporter.report(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        AdCacheStore.retryInteraction(manager, slot.getSlotId(), "-1");
    }
}

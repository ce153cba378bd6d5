/*
 * Caches the feed ads from one bidding request in AdCacheStore.feedAdCache under the slot's id. It
 * appends to any existing list and re-sorts that list with ComparatorSort, and errors are only
 * logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class FeedBiddingListener implements UnionFeedAd.UnionFeedAdListener {
    final FeedBiddingTask task;
    final UnionAdSlot slot;

    FeedBiddingListener(FeedBiddingTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final void onLoad(List<UnionFeedAd> adList) {
        // Any exception while merging or sorting is swallowed, so a failed merge leaves no log
        // entry.
        try {
            if (AdCacheStore.feedAdCache.get(slot.getSlotId()) != null) {
                AdCacheStore.feedAdCache.get(slot.getSlotId()).addAll(adList);
            } else {
                // The first load for a slot keeps the delivered list object as that slot's cache
                // entry.
                AdCacheStore.feedAdCache.put(slot.getSlotId(), adList);
            }
            Collections.sort(AdCacheStore.feedAdCache.get(slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_FEED_LOG", "预加载feed bidding缓存成功，队列大小：" + AdCacheStore.feedAdCache.get(slot.getSlotId()).size());
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onError(int code, String msg) {
        BLogger.d("UAD_FEED_LOG", "预加载缓存feed bid失败：" + code + " :" + msg);
    }
}

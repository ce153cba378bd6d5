/*
 * Runs one feed bidding request for the Bso entry at index in list. It clones the slot and fills
 * the copy with the bid's switch value, valid time, unit id and a fetch start time. It then passes
 * the copy with a FeedBiddingListener to AdCacheStore.loadFeedBidding.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;

import java.util.List;

final class FeedBiddingTask implements Runnable {
    final AdCacheStore manager;
    final UnionAdSlot slot;
    final List list;
    final int index;

    FeedBiddingTask(AdCacheStore manager, UnionAdSlot slot, List list, int index) {
        this.manager = manager;
        this.slot = slot;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            final UnionAdSlot adSlot = slot.clone();
            UnionFeedAd.UnionFeedAdListener unionFeedAdListener = new FeedBiddingListener(this, adSlot);
            adSlot.setWf_switch("2");
            String bidId = ((AdSetting.Data.As.Wf.Bso) list.get(index)).getId();
            adSlot.setValid_time(((AdSetting.Data.As.Wf.Bso) list.get(index)).getVt());
            adSlot.setUnitId(((AdSetting.Data.As.Wf.Bso) list.get(index)).getSi());
            // Taken in milliseconds just before the load call, so it marks when this copy's fetch
            // began.
            adSlot.setStartFetchTime(System.currentTimeMillis());
            AdCacheStore.loadFeedBidding(adSlot, bidId, unionFeedAdListener, null);
        } catch (CloneNotSupportedException cio) {
            cio.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}

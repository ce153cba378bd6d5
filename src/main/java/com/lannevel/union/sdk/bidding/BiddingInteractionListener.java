/*
 * Receives the result of one bidding interstitial request. On load it merges the returned ads into
 * AdCacheStore.biddingInteractionCache under the request slot's id and re-sorts that slot's list.
 * Failures are only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BiddingInteractionListener implements UnionInteractionAd.UnionInteractionAdListener {
    final BiddingInteractionTask task;
    final UnionAdSlot slot;

    BiddingInteractionListener(BiddingInteractionTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> adList) {
        // A slot's first successful load stores the delivered list object itself, so later loads
        // for the same slot id append to that list with addAll.
        if (AdCacheStore.biddingInteractionCache.get(slot.getSlotId()) != null) {
            AdCacheStore.biddingInteractionCache.get(slot.getSlotId()).addAll(adList);
        } else {
            AdCacheStore.biddingInteractionCache.put(slot.getSlotId(), adList);
        }
        // The sort runs on every load, so old and new ads together stay in ComparatorSort order.
        Collections.sort(AdCacheStore.biddingInteractionCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功" + " size = " + AdCacheStore.biddingInteractionCache.get(slot.getSlotId()).size());
    }

    @Override
    public final void onError(int code, String msg) {
        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + msg);
    }
}

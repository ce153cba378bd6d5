/*
 * Runs one bidding interstitial request for the entry at index in list, which is cast to
 * AdSetting.Data.As.Wf.Bso. It clones the slot and sets the bid's switch value, valid time and
 * unit id on the copy. It then passes the copy to AdCacheStore.loadInteractionBidding with a
 * BiddingInteractionListener that caches the returned ads.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.List;

final class BiddingInteractionTask implements Runnable {
    final AdCacheStore manager;
    final UnionAdSlot slot;
    final List list;
    final int index;

    BiddingInteractionTask(AdCacheStore manager, UnionAdSlot slot, List list, int index) {
        this.manager = manager;
        this.slot = slot;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void run() {
        // A failed clone is printed, while any other exception ends the task without a log, such
        // as an index out of range or an element that is not a Bso.
        try {
            // Every setter below acts on the clone, not on slot, which the task keeps as it was
            // given.
            final UnionAdSlot adSlot = slot.clone();
            BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + ((AdSetting.Data.As.Wf.Bso) list.get(index)).getSi());
            UnionInteractionAd.UnionInteractionAdListener listener = new BiddingInteractionListener(this, adSlot);
            adSlot.setWf_switch("2");
            String bidId = ((AdSetting.Data.As.Wf.Bso) list.get(index)).getId();
            String unitId = ((AdSetting.Data.As.Wf.Bso) list.get(index)).getSi();
            adSlot.setValid_time(((AdSetting.Data.As.Wf.Bso) list.get(index)).getVt());
            adSlot.setUnitId(unitId);

            // A bid report is sent only when the waterfall interstitial cache for this slot
            // already holds at least one ad.
            List<UnionInteractionAd> ads = AdCacheStore.interactionAdCache.get(adSlot.getSlotId());
            if (ads != null && ads.size() > 0) {
                AdReporter.reportBid(adSlot, bidId);
            }
            AdCacheStore.loadInteractionBidding(adSlot, bidId, listener, null);
        } catch (CloneNotSupportedException cio) {
            cio.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}

/*
 * Runs one bidding preload pass over a list of slot ids. For each slot it fetches that slot's
 * bidding source list from the ADX manager and calls the cache cleaner. It then issues one
 * single-ad bidding request per source. Each request gets a reward-video listener and a
 * full-screen listener that both hold this task, so a load can reach the task's cache store and
 * retry flag.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

final class BiddingPreloadTask implements Runnable {
    final AdCacheStore cacheStore;
    /**
     * Raw list whose elements are cast to Long in run, so any other element type fails with
     * ClassCastException.
     */
    final List slotIds;
    final boolean isRetry;

    BiddingPreloadTask(AdCacheStore cacheStore, List slotIds) {
        this.cacheStore = cacheStore;
        this.slotIds = slotIds;
        this.isRetry = false;
    }

    @Override
    public final void run() {
        int i = 0;

        for(; i < this.slotIds.size(); i++) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList((Long) this.slotIds.get(i));

            // The cleaner is called before the null and empty check, so a slot with no sources
            // still gets its cleanup.
            BiddingCacheCleaner.removeUnmarkedBiddingRewardAds((Long) this.slotIds.get(i));

            if (bsoList != null && bsoList.size() > 0) {
                for (int j = 0; j < bsoList.size(); j++) {
                    // A fresh slot object is built per source, so each listener pair is bound to
                    // its own request and slot id.
                    UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId((Long) this.slotIds.get(i)).setAdCount(1).build();
                    BLogger.d("UAD_BIDDING_LOG", this.isRetry ? "发起第三方bidding竞价重试请求:slot_id=" + this.slotIds.get(i) : "发起第三方bidding竞价请求:slot_id=" + this.slotIds.get(i));
                    if (this.isRetry) {
                        unionAdSlot.setRty_cn(1);
                    }
                    BiddingRewardManager.getInstance().requestBidding(unionAdSlot, bsoList.get(j), new RewardVideoCacheListener(this, unionAdSlot), new FullScreenCacheListener(this, unionAdSlot));
                }
            }
        }

    }
}

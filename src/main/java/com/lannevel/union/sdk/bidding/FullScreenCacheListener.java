/*
 * Receives full-screen video results for requests started by BiddingPreloadTask and keeps them in
 * AdCacheStore.fullScreenCache, a static map from slot id to a list of loaded ads. Failures are
 * only logged. On a load the ad is either appended to the slot's existing list, which is then
 * re-sorted with FullComparatorSort, or placed in a new one-element list under that slot id.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FullScreenCacheListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    final BiddingPreloadTask preloadTask;
    final UnionAdSlot slot;

    FullScreenCacheListener(BiddingPreloadTask preloadTask, UnionAdSlot slot) {
        this.preloadTask = preloadTask;
        this.slot = slot;
    }

    @Override
    public final void onError(int code, String message) {
        BLogger.e("UAD_BIDDING_LOG", "缓存bidding全屏视频失败: " + message);
    }

    @Override
    public final void onLoad(UnionFullScreenVideoAd ad) {
        try {
            BLogger.e("UAD_BIDDING_LOG", "缓存bidding全屏视频成功 cpm=" + ad.getCpm());
            // containsKey, get and put are separate calls on the shared map, and the list is
            // re-sorted after every add so its order always follows FullComparatorSort.
            if (AdCacheStore.fullScreenCache.containsKey(this.slot.getSlotId())) {
                AdCacheStore.fullScreenCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(AdCacheStore.fullScreenCache.get(this.slot.getSlotId()), new FullComparatorSort());
            } else {
                // A one-element list needs no sort.
                List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                adList.add(ad);
                AdCacheStore.fullScreenCache.put(this.slot.getSlotId(), adList);
            }

            BLogger.d("UAD_BIDDING_LOG", "bidding全屏视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + AdCacheStore.fullScreenCache.get(this.slot.getSlotId()).size());
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
        }

    }
}

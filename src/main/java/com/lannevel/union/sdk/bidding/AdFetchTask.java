/*
 * Takes the next queued ad entry for a slot from one of AdCacheStore's static per-slot lists and
 * starts fetching that ad. The list is picked from the cloned slot's flags in a fixed order:
 * retry, then bidding, then high-price, then other, then waterfall. Picking and removing happen
 * while holding the lock on the cache store instance, so tasks sharing that instance don't
 * interleave those steps. The fetch runs outside the lock and takes the full-screen or reward path
 * by the entry's video type. Any exception is logged, not rethrown.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.FullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterfallRewardVideoBackup;

import java.util.concurrent.CyclicBarrier;

final class AdFetchTask implements Runnable {

    final AdCacheStore cacheManager;
    final UnionAdSlot slot;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Only the constructor sets this, so it is always true; it goes to both backup constructors
     * and to AdFetcher.fetchAd.
     */
    final boolean useBarrier;
    /**
     * Given to whichever backup object run builds, together with useBarrier.
     */
    final CyclicBarrier barrier;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

    AdFetchTask(AdCacheStore cacheManager, UnionAdSlot slot,
                UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                CyclicBarrier barrier, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener) {
        this.cacheManager = cacheManager;
        this.slot = slot;
        this.listener = listener;
        this.useBarrier = true;
        this.barrier = barrier;
        this.rewardListener = rewardListener;
    }

    @Override
    public final void run() {
        try {
            // The switch set below goes onto this clone, and the clone is what the backup and
            // fetch receive.
            UnionAdSlot clone = slot.clone();
            AdTypeInfo adInfo;
            synchronized (cacheManager) {
                BLogger.e("UAD_LOG", "synchronized ：" + Thread.currentThread().getName());
                // pick ad strategy based on slot type
                if (clone.getRty_cn() > 0 && !clone.isOtherAD()) {
                    adInfo = AdCacheStore.takeAdInfo(AdCacheStore.rtyAds.get(clone.getSlotId()));
                    // Drops the list's first element after takeAdInfo has seen the list; doing
                    // both inside the lock stops another task from removing in between.
                    AdCacheStore.rtyAds.get(clone.getSlotId()).remove(0);
                    BLogger.e("UAD_LOG", clone.getSlotId() + " 请求重试场景广告 ");
                } else if (clone.isBidding()) {
                    adInfo = AdCacheStore.takeAdInfo(AdCacheStore.biddingAds.get(clone.getSlotId()));
                    AdCacheStore.biddingAds.get(clone.getSlotId()).remove(0);
                    BLogger.e("UAD_LOG", clone.getSlotId() + " 请求bidding场景广告 ");
                } else if (clone.isHigh()) {
                    adInfo = AdCacheStore.takeAdInfo(AdCacheStore.highAds.get(clone.getSlotId()));
                    AdCacheStore.highAds.get(clone.getSlotId()).remove(0);
                    BLogger.e("UAD_LOG", clone.getSlotId() + " 请求高价场景广告 ");
                } else if (clone.isOtherAD()) {
                    adInfo = AdCacheStore.takeAdInfo(AdCacheStore.otherAds.get(clone.getSlotId()));
                    AdCacheStore.otherAds.get(clone.getSlotId()).remove(0);
                    BLogger.e("UAD_THIRD", clone.getSlotId() + " 请求06场景广告 ");
                } else {
                    adInfo = AdCacheStore.takeAdInfo(AdCacheStore.waterfallAds.get(clone.getSlotId()));
                    AdCacheStore.waterfallAds.get(clone.getSlotId()).remove(0);
                    // The logged size is taken after the removal, so it counts entries still
                    // waiting.
                    BLogger.e("UAD_WF_LOG", clone.getSlotId() + " 请求00、02场景广告 size=" + AdCacheStore.waterfallAds.get(clone.getSlotId()).size());
                }
                // Every branch reaches this line, so each fetch gets a clone carrying this switch
                // value.
                clone.setWf_switch("1"); //瀑布流广告
            }
            // A null entry means this task fetches nothing and calls neither listener.
            if (adInfo != null) {
                BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":"
                    + Thread.currentThread().getName() + "执行第1步。");
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + adInfo.getUnitId());
                // Only "fs", in any letter case, takes the full-screen path; any other value,
                // including null, takes the reward path.
                if ("fs".equalsIgnoreCase(adInfo.getVideoAdType())) {
                    BLogger.e("UAD_WF_LOG", "请求瀑布流全屏视频 ");
                    FullScreenVideoAdBackup videoAdBackup = new FullScreenVideoAdBackup(clone, listener, useBarrier, barrier);
                    AdFetcher.fetchAd(clone, adInfo, listener, videoAdBackup, useBarrier);
                } else {
                    BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                    WaterfallRewardVideoBackup videoAdBackup = new WaterfallRewardVideoBackup(clone, rewardListener, useBarrier, barrier);
                    AdFetcher.fetchAd(clone, adInfo, rewardListener, videoAdBackup, useBarrier);
                }
                BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + clone.getSlotId() + "执行第2步。");
            }
        } catch (Exception e) {
            // Only the message is logged, so neither listener hears of the failure from this task.
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}

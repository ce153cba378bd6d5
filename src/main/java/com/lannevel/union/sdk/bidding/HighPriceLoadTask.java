/*
 * Runs a high-price request for one slot by loading only the top tiers of its waterfall.
 * AdCacheHelper.getHighOffset gives the index of the last tier to include, and tiers from the top
 * through that index are copied into the slot's Vector in highPriceWfMap. That Vector is emptied
 * or created at the start of every run. The slot is then passed to AdCacheStore.loadBiddingAds.
 * Reward ads go into highPriceRewardCache and full-screen ads into highPriceFullScreenCache, both
 * kept in comparator order. Only a run that is not a retry reports the reward outcome back through
 * onHighPriceResult.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 激励视频高价请求
 */
final class HighPriceLoadTask implements Runnable {

    final AdCacheStore manager;

    final UnionAdSlot slot;

    /**
     * Used only to compute the tier offset, while every cache and map in this task is keyed by
     * slot.getSlotId().
     */
    final long slotId;
    
    /**
     * When true, reward success and failure are only logged and cached, and onHighPriceResult is
     * not called.
     */
    final boolean isRetry;
    
    HighPriceLoadTask(AdCacheStore manager, UnionAdSlot slot, long slotId, boolean isRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.isRetry = isRetry;
    }

    @Override
    public final void run() {
        // The waterfall is looked up by the slot's own id, not by the slotId field.
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.d("UAD_FIVE", "高价请求：isWfReq "+isWfReq);
        if (isWfReq) {
            int offset = AdCacheHelper.getHighOffset(slotId, wfSoList);
            BLogger.d("UAD_FIVE", "从顶部到第"+offset+"层进行高价请求");
            // Reset happens before the offset check, so a negative offset leaves this slot with an
            // empty tier list and no request.
            if (AdCacheStore.highPriceWfMap.containsKey(slot.getSlotId())) {
                AdCacheStore.highPriceWfMap.get(slot.getSlotId()).clear();
            } else {
                AdCacheStore.highPriceWfMap.put(slot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
            }
            if (offset < 0) {
                return;
            }
            // Clamps to the last index: with 5 tiers, an offset of 7 becomes 4, while an offset of
            // 2 stays 2.
            offset = offset + 1 > wfSoList.size() ? wfSoList.size() - 1 : offset;
            // Copies indices 0 through offset inclusive; an offset of 2 adds three tiers and a
            // clamped 4 adds all five.
            for (int i = 0; i < offset + 1; i++) {
                AdCacheStore.highPriceWfMap.get(slot.getSlotId()).add(wfSoList.get(i));
            }
            BLogger.d("UAD_FIVE", "高价 isRetry=" + isRetry + " slotId=" + slot.getSlotId() + " wfList.size= "
                    + AdCacheStore.highPriceWfMap.get(slot.getSlotId()).size());

            AdCacheStore.loadBiddingAds(
                    manager, slot,
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onLoad(final UnionRewardVideoAd ad) {
                            try {
                                BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " 高价 slotId="
                                        + slot.getSlotId() + " 缓存激励视频成功 cpm="
                                        + ad.getCpm() + " wfSort="+ ad.getWfSort() + " unitId="+ad.getAdInfo().unitId);

                                if (AdCacheStore.highPriceRewardCache.containsKey(slot.getSlotId())) {
                                    // 已有缓存队列，加入缓存队列
                                    AdCacheStore.highPriceRewardCache.get(slot.getSlotId()).add(ad);
                                    // The list is re-sorted after each add, so the high-price
                                    // reward cache stays in ComparatorSort order.
                                    Collections.sort(AdCacheStore.highPriceRewardCache.get(slot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> ads = new ArrayList<>();
                                    ads.add(ad);
                                    AdCacheStore.highPriceRewardCache.put(slot.getSlotId(), ads);
                                }
                                BLogger.d("UAD_FIVE","高价 瀑布流激励视频缓存广告位 "
                                        + slot.getSlotId() + " 缓存大小 "
                                        + AdCacheStore.highPriceRewardCache.get(slot.getSlotId()).size());

                                BLogger.d("UAD_FIVE","高价 缓存成功 是否进行重试 " + !isRetry);
                                if (!isRetry) {
                                    // Reports the cpm of this ad; retries skip reporting.
                                    AdCacheStore.onHighPriceResult(manager, slot.getSlotId(), true, ad.getCpm());
                                }
                            } catch (Exception e) {
                                BLogger.e("UAD_FIVE","高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("UAD_FIVE","高价 缓存激励视频失败: " + message + " 是否进行重试" + !isRetry);
                            if (!isRetry) {
                                // A failure is reported with the same true flag as success and a
                                // cpm string of "0".
                                AdCacheStore.onHighPriceResult(manager, slot.getSlotId(), true,"0");
                            }
                        }
                    },
                    new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onLoad(final UnionFullScreenVideoAd ad) {
                            try {
                                BLogger.e("UAD_FIVE","高价 缓存全屏视频成功 cpm=" + ad.getCpm());
                                if (AdCacheStore.highPriceFullScreenCache.containsKey(slot.getSlotId())) {
                                    // 已有缓存队列，加入缓存队列
                                    AdCacheStore.highPriceFullScreenCache.get(slot.getSlotId()).add(ad);
                                    // Full-screen high-price ads are cached and sorted with
                                    // FullComparatorSort, but no result is reported for them.
                                    Collections.sort(AdCacheStore.highPriceFullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                    ads.add(ad);
                                    AdCacheStore.highPriceFullScreenCache.put(slot.getSlotId(), ads);
                                }
                                BLogger.d("UAD_FIVE","高价 瀑布流全屏视频缓存广告位 "
                                        + slot.getSlotId() + " 缓存大小 "
                                        + AdCacheStore.highPriceFullScreenCache.get(slot.getSlotId()).size());
                                BLogger.d("UAD_FIVE","高价 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_FIVE","高价 全屏视频缓存异常: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A full-screen failure is only logged, with no result callback and no
                            // cache change.
                            BLogger.e("UAD_FIVE","高价 缓存全屏视频失败: " + message);
                        }
                    });
        }
    }
}

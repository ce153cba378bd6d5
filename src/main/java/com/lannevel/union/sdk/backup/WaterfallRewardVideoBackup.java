/*
 * Loads reward-video ad layers for one slot in parallel rounds. Each loadNextSdk or retry call
 * submits a pool task that waits on a shared CyclicBarrier, then pops the head layer from
 * whichever AdCacheStore queue the slot's flags select, copies it into the slot and clones it. The
 * clone goes to the network loader named by the layer's source string. isExhausted reports whether
 * that same queue is empty. release, run when a layer is cached, submits a task that keeps joining
 * barrier rounds so that other tasks' rounds can trip.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.HuaweiRewardAdManager;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.LiquidAdLoader;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * Holds one ad slot and is driven by repeated loadNextSdk/retry calls; every network loader
 * receives this instance along with the shared listener and fallback flag.
 */
public final class WaterfallRewardVideoBackup implements WaterfallLoader {

    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    CyclicBarrier barrier;
    /**
     * Template slot shared by all tasks of this instance; its waterfall fields are overwritten for
     * every layer taken, so it must only be read and cloned under lock.
     */
    UnionAdSlot adSlot;
    Handler mainHandler;
    private ExecutorService executor;
    /**
     * Per-instance monitor; it orders queue access only among this object's tasks, not among other
     * instances reading the same AdCacheStore queue.
     */
    final Object lock = new Object();
    /**
     * Incremented once per layer taken, inside the lock; nothing in the shown code reads it.
     */
    private int loadCount = 0;
    boolean hasFallback = false;
    /**
     * Counted without synchronisation and only logged, so its value is approximate across pool
     * threads.
     */
    int awaitCount;

    /**
     * The barrier may be null; then load tasks start at once and release submits nothing.
     */
    public WaterfallRewardVideoBackup(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean hasFallback,
                                      CyclicBarrier barrier) {
        try {
            this.hasFallback = hasFallback;
            this.listener = listener;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.adSlot = adSlot;
            // The pool size equals the slot's request count, so that many tasks can block on the
            // barrier at once. If the slot is null or the pool cannot be built, the exception is
            // swallowed and executor stays null, so any later submit fails. Its threads end once
            // idle.
            this.executor = NamedThreadFactory.newIdleEndingPool(adSlot.getReq_count(), "reward_backup");
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    @Override
    public final void loadSdk(String sdk, String unitId) {
        // The sdk argument is ignored; the network is chosen later from the queue head, and unitId
        // is passed on as the position id.
        loadNextSdk(unitId);
    }

    @Override
    public void loadNextSdk(final String positionId) {
        // Same guard as isExhausted: with no slot or listener nothing is submitted and the call
        // returns silently.
        if (adSlot == null || listener == null) {
            return;
        }
        // Queue priority, repeated identically in the task, isExhausted and release: a retry count
        // above zero wins unless the slot is otherAD, then bidding, then high, then otherAD, then
        // the plain waterfall queue. Example: rty_cn 2, bidding true, otherAD false uses rtyAds;
        // rty_cn 2, otherAD true and bidding true uses biddingAds.
        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            if (AdCacheStore.rtyAds.get(adSlot.getSlotId()) == null || AdCacheStore.rtyAds.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isBidding()) {
            if (AdCacheStore.biddingAds.get(adSlot.getSlotId()) == null || AdCacheStore.biddingAds.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isHigh()) {
            if (AdCacheStore.highAds.get(adSlot.getSlotId()) == null || AdCacheStore.highAds.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isOtherAD()) {
            if (AdCacheStore.otherAds.get(adSlot.getSlotId()) == null || AdCacheStore.otherAds.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (AdCacheStore.waterfallAds.get(adSlot.getSlotId()) == null || AdCacheStore.waterfallAds.get(adSlot.getSlotId()).size() == 0) {
            return;
        }
        // The check above runs outside the lock, so the queue can change between it and the task's
        // read of the head.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With a barrier each task blocks until enough parties arrive, so layers in one
                // round start together; a broken or interrupted wait is only printed and the task
                // still takes a layer.
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String waterfall;
                String unitId;
                String placementId;
                UnionAdSlot layerSlot;
                // Reading the head, copying its fields into adSlot and removing it all happen
                // under one lock. That way each task takes a distinct entry, and its loader gets a
                // copy of adSlot made before a later task overwrites these fields.
                synchronized (lock) {
                    Vector<AdSetting.Data.As.Wf.So> soVector;
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        waterfall = AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + AdCacheStore.rtyAds.get(adSlot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 "
                                + adSlot.getSlotId() + " 下一层：" + waterfall + " unitId:" + unitId + " sort:"
                                + AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        // Every layer asks its network for exactly one ad.
                        adSlot.setAdCount(1);
                        // The layer's sort position is stored as a string.
                        adSlot.setWf_sort(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getPos() + "");
                        // Marks the slot as a waterfall layer for the loader; the same value is
                        // set in every branch.
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        // The rpm is copied only for adx or ctest layers with a non-empty value
                        // other than "0"; otherwise the slot keeps whatever rpm it already held,
                        // and the clone carries it.
                        if ((("adx".equalsIgnoreCase(waterfall) || "ctest".equalsIgnoreCase(waterfall))) && !"0".equals(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getRpm())
                                && !TextUtils.isEmpty(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdCacheStore.rtyAds.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        // The vector is kept so that the head can be removed once after the
                        // branch, whichever queue was chosen.
                        soVector = AdCacheStore.rtyAds.get(adSlot.getSlotId());
                    } else if (adSlot.isBidding()) {
                        waterfall = AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + AdCacheStore.biddingAds.get(adSlot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_FOUR", Thread.currentThread().getName() + "瀑布流激励视频广告位 "
                                + adSlot.getSlotId() + " 下一层：" + waterfall + " unitId:" + unitId + " sort:"
                                + AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if ((("adx".equalsIgnoreCase(waterfall) || "ctest".equalsIgnoreCase(waterfall))) && !"0".equals(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getRpm())
                                && !TextUtils.isEmpty(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdCacheStore.biddingAds.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soVector = AdCacheStore.biddingAds.get(adSlot.getSlotId());
                    } else if (adSlot.isHigh()) {
                        waterfall = AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + AdCacheStore.highAds.get(adSlot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 "
                                + adSlot.getSlotId() + " 下一层：" + waterfall + " unitId:" + unitId + " sort:"
                                + AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if ((("adx".equalsIgnoreCase(waterfall) || "ctest".equalsIgnoreCase(waterfall))) && !"0".equals(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getRpm())
                                && !TextUtils.isEmpty(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdCacheStore.highAds.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soVector = AdCacheStore.highAds.get(adSlot.getSlotId());
                    } else if (adSlot.isOtherAD()) {
                        waterfall = AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_THIRD", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + AdCacheStore.otherAds.get(adSlot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_THIRD", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 "
                                + adSlot.getSlotId() + " 下一层：" + waterfall + " unitId:" + unitId + " sort:"
                                + AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if ((("adx".equalsIgnoreCase(waterfall) || "ctest".equalsIgnoreCase(waterfall))) && !"0".equals(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getRpm())
                                && !TextUtils.isEmpty(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdCacheStore.otherAds.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soVector = AdCacheStore.otherAds.get(adSlot.getSlotId());
                    } else {
                        waterfall = AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + AdCacheStore.waterfallAds.get(adSlot.getSlotId()).size());
                        loadCount++;
                        BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 "
                                + adSlot.getSlotId() + " 下一层：" + waterfall + " unitId:" + unitId + " sort:"
                                + AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if ((("adx".equalsIgnoreCase(waterfall) || "ctest".equalsIgnoreCase(waterfall))) && !"0".equals(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getRpm())
                                && !TextUtils.isEmpty(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdCacheStore.waterfallAds.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        soVector = AdCacheStore.waterfallAds.get(adSlot.getSlotId());
                    }
                    // The head is consumed before the load starts, so a later retry or loadNextSdk
                    // moves on to the next layer instead of repeating this one.
                    soVector.remove(0);
                    // This layer's own copy of the slot, taken before another task sets the next
                    // layer's fields, is what its loader reads.
                    try {
                        layerSlot = adSlot.clone();
                    } catch (CloneNotSupportedException e) {
                        // If cloning is refused, the loader shares the live template, and fields
                        // written by a later task become visible to it.
                        layerSlot = adSlot;
                    }
                }
                // The network load runs outside the lock, so concurrent layers are not serialised
                // behind one another's requests.
                loadSdk(layerSlot, waterfall, unitId, positionId);
            }
        });
    }

    /**
     * Picks the loader from the layer's source string. The app id is looked up for the matching
     * network before the loader reads the layer's slot.
     */
    private void loadSdk(UnionAdSlot layerSlot, String waterfall, String unitId, String unionUnitId) {
        // Recreated only if the constructor failed before assigning it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The unit id is written to the layer copy only, so concurrent layers keep their own unit
        // ids.
        layerSlot.setUnitId(unitId);
        // Matching here is case-sensitive, unlike the case-insensitive adx/ctest test used for
        // rpm.
        if ("gdt".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadRewardVideoAd(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("ks".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdHelper.loadRewardVideoAd2(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("ssp".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduSspAds.loadRewardVideoAd(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("vv".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            VivoAdAdapter.loadRewardVideoAd(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("op".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
            OppoRewardVideoUtil.loadRewardVideoAd(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("hw".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
            HuaweiRewardAdManager.loadRewardVideo(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("pdd".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
            PddRewardAdManager.loadRewardVideo(layerSlot, listener, this, unionUnitId, hasFallback);
        } else if ("adx".equals(waterfall) || "ctest".equals(waterfall)) {
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
            LiquidAdLoader.loadRewardVideoAd4(layerSlot, waterfall, listener, this, hasFallback);
        } else {
            // "tt" and any unrecognised source fall back to the tt loader
            layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            PangleAdapter.loadRewardVideoAd3(layerSlot, listener, this, unionUnitId, hasFallback);
        }
    }

    @Override
    public final void setBackupAds(List<String> adList, UnionRewardVideoAd uad) {
    }

    @Override
    public final boolean isExhausted() {
        // True when loadNextSdk would submit nothing: no slot or listener, or the selected queue
        // is absent or empty, using the same priority order.
        if (adSlot == null || listener == null) {
            return true;
        }
        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            if (!AdCacheStore.rtyAds.containsKey(adSlot.getSlotId()) || AdCacheStore.rtyAds.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isBidding()) {
            if (!AdCacheStore.biddingAds.containsKey(adSlot.getSlotId()) || AdCacheStore.biddingAds.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isHigh()) {
            if (!AdCacheStore.highAds.containsKey(adSlot.getSlotId()) || AdCacheStore.highAds.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (adSlot.isOtherAD()) {
            if (!AdCacheStore.otherAds.containsKey(adSlot.getSlotId()) || AdCacheStore.otherAds.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        } else if (!AdCacheStore.waterfallAds.containsKey(adSlot.getSlotId()) || AdCacheStore.waterfallAds.get(adSlot.getSlotId()).size() == 0) {
            return true;
        }
        return false;
    }

    //缓存成功通知
    @Override
    public void release() {
        // For slots that the adx manager reports through wfIsBf, successes are counted per slot
        // and the task stops joining rounds once the count reaches the request count.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (barrier != null) {
                // The per-slot success count is read and written back without the lock, so two
                // releases racing here can record one success.
                Integer successCount = AdCacheStore.successCounts.get(adSlot.getSlotId());
                AdCacheStore.successCounts.put(adSlot.getSlotId(), successCount + 1);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            awaitCount++;
                            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "successCount="
                                    + AdCacheStore.successCounts.get(adSlot.getSlotId()));
                            // Example: a request count of 3 becomes 6 when the slot has a retry
                            // count, so the budget covers a retry pass too.
                            int requestCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                            if (adSlot.getRty_cn() > 0) {
                                requestCount = requestCount + requestCount;
                            }
                            // Each await counts as one party, so a task whose layer already
                            // succeeded still fills its place in the round other tasks are blocked
                            // on.
                            if (AdCacheStore.successCounts.get(adSlot.getSlotId()) <= requestCount) {
                                barrier.await();
                            }
                            // Once successes reach the request count, this task stops joining
                            // rounds.
                            if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= requestCount) {
                                return;
                            }
                            // The number of extra rounds follows the remaining length of the
                            // active queue, chosen in the same order as in loadNextSdk().
                            int length;
                            if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                                length = AdCacheStore.rtyAds.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isBidding()) {
                                length = AdCacheStore.biddingAds.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isHigh()) {
                                length = AdCacheStore.highAds.get(adSlot.getSlotId()).size();
                            } else if (adSlot.isOtherAD()) {
                                length = AdCacheStore.otherAds.get(adSlot.getSlotId()).size();
                            } else {
                                length = AdCacheStore.waterfallAds.get(adSlot.getSlotId()).size();
                            }
                            BLogger.d("UAD_LOG", "等待length=" + length);
                            // Example: request count 3, one success, two layers left in the queue;
                            // after the first await the loop joins up to two more rounds,
                            // returning early once the count reaches 3.
                            for (int i = 0; i < length; i++) {
                                BLogger.d("UAD_LOG", "线程obj:" + WaterfallRewardVideoBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                barrier.await();
                                if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= requestCount) {
                                    BLogger.d("UAD_LOG", "并发结束");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A broken barrier, interruption or missing count ends this task after
                            // printing; no further rounds are joined.
                            e.printStackTrace();
                        }
                    }
                });
            }
            // wfIsBf slots never reach the path below, even when the barrier is null.
            return;
        }
        // Other slots join one round unconditionally, then decide once whether further rounds are
        // needed.
        if (barrier != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount++;
                        BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "awaitCount=" + awaitCount);
                        barrier.await();
                        // Read after the first round, so it reflects the request count at that
                        // time.
                        int requestCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + requestCount);
                        // keep waiting while either cache for this slot holds fewer entries than requested
                        boolean needWait = false;
                        // A slot with no entry in retryAds or fallbackAds never triggers extra
                        // rounds through that map.
                        if (AdCacheStore.retryAds.size() > 0 && AdCacheStore.retryAds.containsKey(adSlot.getSlotId())
                                && AdCacheStore.retryAds.get(adSlot.getSlotId()) != null
                                && AdCacheStore.retryAds.get(adSlot.getSlotId()).size() < requestCount) {
                            needWait = true;
                        }
                        if (!needWait && AdCacheStore.fallbackAds.size() > 0 && AdCacheStore.fallbackAds.containsKey(adSlot.getSlotId())
                                && AdCacheStore.fallbackAds.get(adSlot.getSlotId()) != null
                                && AdCacheStore.fallbackAds.get(adSlot.getSlotId()).size() < requestCount) {
                            needWait = true;
                        }
                        if (needWait) {
                            // Example: request count 3 with two cached entries gives three more
                            // awaits, four in total for this task.
                            for (int i = 0; i < requestCount; i++) {
                                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());
                                barrier.await();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while waiting is printed and the task ends; the barrier
                        // itself is not reset here.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void retry(String positionId) {
        // Retrying takes the next queue head, since the failed layer was already removed when it
        // was loaded.
        loadNextSdk(positionId);
    }
}

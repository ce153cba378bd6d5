/*
 * Runs the backup waterfall for a full-screen video ad slot. Each loadNextSdk call queues a pool
 * task that may first wait on the CyclicBarrier. The task then pops the head layer from one of
 * three per-slot lists in AdCacheStore and hands a copy of the slot to that network's loader along
 * with this object. loadNextSdk, release and isExhausted all choose the list the same way:
 * retryWaterfall when getRty_cn() is above zero, otherwise biddingWaterfall for bidding slots,
 * otherwise serialWaterfall. release queues a task that keeps joining barrier rounds, so rounds
 * that the remaining loadNextSdk tasks wait on can still trip.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.VivoAdAdapter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

public class FullScreenVideoAdBackup implements WaterfallLoader {
    /**
     * Shared by every task of this object; each loadNextSdk task overwrites its wf_sort, cpm,
     * valid_time, adCount and wf_switch for the layer it takes.
     */
    UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private Handler handler;
    private boolean isPreload;
    private ExecutorService executor;
    /**
     * Comes from the caller and may be null, in which case loadNextSdk tasks load without waiting
     * and release returns without queuing anything.
     */
    CyclicBarrier barrier;
    /**
     * Counts layers taken by this object; it is only incremented inside the class-wide lock in
     * loadNextSdk.
     */
    private int attemptCount = 0;
    /**
     * Incremented from pool threads without a lock and read only in log output.
     */
    int awaitCount;


    public FullScreenVideoAdBackup(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isPreload, CyclicBarrier cyclicBarrier){
        try {
            this.isPreload = isPreload;
            this.adSlot = adSlot;
            this.listener = listener;
            this.barrier = cyclicBarrier;
            // Pool size comes from getReq_count(). A value below 1 makes the pool throw, and the
            // empty catch then leaves executor and handler null. Its threads end once idle.
            executor = NamedThreadFactory.newIdleEndingPool(adSlot.getReq_count(), "full_backup");
            handler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        }catch (Exception e){

        }
    }
    /**
     * Does nothing: the layers to try are read from the AdCacheStore waterfalls by slot id
     * instead.
     */
    @Override
    public void setBackupAds(List<String> sourceIds, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public void loadNextSdk(String sourceId) {
        // Nothing is queued when the slot's active list is missing or empty, so a call after the
        // last layer is a no-op.
        if(adSlot == null || listener == null)return;
        if(adSlot.getRty_cn() > 0){
            if(AdCacheStore.retryWaterfall.get(adSlot.getSlotId()) == null || AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).size() == 0)return;
        }else {
            if (adSlot.isBidding()) {
                if(AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()) == null || AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).size() == 0)return;
            }else {
                if(AdCacheStore.serialWaterfall.get(adSlot.getSlotId()) == null || AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).size() == 0)return;
            }
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A CyclicBarrier trips only once its full party count is waiting, so parallel
                // tasks start their loads together; an interrupted or broken barrier is just
                // printed and this layer still loads.
                if(barrier != null){
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + FullScreenVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount="+awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String id;
                String unitId;
                UnionAdSlot layerSlot;
                // Locking the class rather than this object makes reading and removing the head
                // layer a single step across every instance of this class that uses the static
                // AdCacheStore lists, so no two of their tasks take the same layer.
                synchronized (FullScreenVideoAdBackup.class){
                    // Example: with getRty_cn() of 2 and a head layer at pos 3, the slot gets
                    // adCount 1 and wf_sort "3" plus that layer's cpm and valid time; the head is
                    // then removed, so the next task takes the following layer.
                    if(adSlot.getRty_cn() > 0){
                        id = AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).size());
                        attemptCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" +id+" unitId:"+unitId+" sort:"+AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + FullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getPos()+"");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).get(0).getCpm());
                        AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).remove(0);
                    }else {
                        // Same steps as the retry branch, run against biddingWaterfall or
                        // serialWaterfall.
                        if(adSlot.isBidding()){
                            id = AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getSi();
                            BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).size());
                            attemptCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" +id+" unitId:"+unitId+" sort:"+AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + FullScreenVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getPos()+"");
                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).get(0).getCpm());
                            AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).remove(0);
                        }else {
                            id = AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getSi();
                            BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).size());
                            attemptCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" +id+" unitId:"+unitId+" sort:"+AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + FullScreenVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getPos()+"");
                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).get(0).getCpm());
                            AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).remove(0);
                        }
                    }
                    // This layer's own copy of the slot, taken before another task of this object
                    // sets the next layer's fields, is what its loader reads.
                    try {
                        layerSlot = adSlot.clone();
                    } catch (CloneNotSupportedException e) {
                        layerSlot = adSlot;
                    }
                }
                if(handler == null)handler = new Handler(Looper.getMainLooper());

                // unitId comes from the popped layer; gdt, ssp, ks and vv also get an appId from
                // AdUnionTool under the same key, while tt keeps whatever appId the slot already
                // holds.
                layerSlot.setUnitId(unitId);
                if("tt".equals(id)) {
                    PangleAdapter.loadFullScreenVideoAd3(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }else if("gdt".equals(id)){
                    layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadFullScreenVideoAd(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }else if("ssp".equals(id)){
                    layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAds.loadFullScreenVideoAd(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }else if("ks".equals(id)){
                    layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadFullScreenVideoAd2(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }else if("vv".equals(id)){
                    layerSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VivoAdAdapter.loadFullScreenVideoAd(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }else {
                    // unknown sources fall back to the tt loader
                    PangleAdapter.loadFullScreenVideoAd3(layerSlot, listener, FullScreenVideoAdBackup.this, sourceId, isPreload);
                }
            }
        });
    }

    /**
     * Queues one pool task that keeps taking part in barrier rounds; how many rounds depends on
     * whether wfIsBf holds for the slot.
     */
    @Override
    public void release() {
        if(AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId()))
        {
            if (barrier == null) {
                return;
            }
            // successCounts must already hold an entry for this slot, because ++ unboxes the
            // Integer; each call here adds one success.
            Integer success = AdCacheStore.successCounts.get(adSlot.getSlotId());
            AdCacheStore.successCounts.put(adSlot.getSlotId(), ++success);

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount ++;
                        BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() + "successCount=" + AdCacheStore.successCounts.get(adSlot.getSlotId()));
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        //重试
                        if(adSlot.getRty_cn() > 0){
                            // In retry mode the target doubles, for example a wfReqCount of 2
                            // becomes 4.
                            wfReqCount += wfReqCount;
                        }
                        // Trace: target 4 and a count of 1 after this release. Since 1 <= 4 the
                        // task waits one round, and since 1 < 4 it then waits once per layer still
                        // left, stopping early once the count reaches 4.
                        if (AdCacheStore.successCounts.get(adSlot.getSlotId()) <= wfReqCount) {
                            barrier.await();
                        }
                        if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= wfReqCount) {
                            return;
                        }

                        // Starts from serialWaterfall and is replaced for retry or bidding slots,
                        // which matches the list loadNextSdk reads.
                        int length = AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).size();
                        if(adSlot.getRty_cn() > 0){
                            length = AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).size();
                        }else {
                            if (adSlot.isBidding())
                                length = AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).size();
                        }
                        BLogger.d("UAD_LOG", "等待length=" + length);
                        for (int i = 0; i < length; i++) {
                            BLogger.d("UAD_LOG", "线程obj:"+FullScreenVideoAdBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                            barrier.await();
                            if (AdCacheStore.successCounts.get(adSlot.getSlotId()) >= wfReqCount) {
                                BLogger.d("UAD_LOG", "并发结束");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // Other slots wait one round, then join wfReqCount more rounds while the slot's
            // loadedAds or cachedAds entry holds fewer than wfReqCount ads.
            if (barrier == null)
                return;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount++;
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId() +"awaitCount="+awaitCount);
                        barrier.await();
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing-->" + " after await "+wfReqCount);
                        // Counts slots in loadedAds, not ads, and is used only to check that the
                        // map is not empty.
                        int length = AdCacheStore.loadedAds.size();
                        boolean loop = (length > 0 && AdCacheStore.loadedAds.containsKey(adSlot.getSlotId()) && AdCacheStore.loadedAds.get(adSlot.getSlotId()) != null && AdCacheStore.loadedAds.get(adSlot.getSlotId()).size() < wfReqCount) || (AdCacheStore.cachedAds.size() > 0 && AdCacheStore.cachedAds.containsKey(adSlot.getSlotId()) && AdCacheStore.cachedAds.get(adSlot.getSlotId()) != null  && AdCacheStore.cachedAds.get(adSlot.getSlotId()).size() < wfReqCount);
                        if(loop){
                            for (int i = 0; i < wfReqCount; i++) {
                                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());
                                barrier.await();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public boolean isExhausted() {
        // Uses the same list choice as loadNextSdk, so true here means a loadNextSdk call would
        // queue nothing.
        if(adSlot == null || listener == null)return true;
        if(adSlot.getRty_cn() > 0){
            if(!AdCacheStore.retryWaterfall.containsKey(adSlot.getSlotId()) || AdCacheStore.retryWaterfall.get(adSlot.getSlotId()).size() == 0)return true;
        }else {
            if (adSlot.isBidding()) {
                if(!AdCacheStore.biddingWaterfall.containsKey(adSlot.getSlotId()) || AdCacheStore.biddingWaterfall.get(adSlot.getSlotId()).size() == 0)return true;
            }else {
                if(!AdCacheStore.serialWaterfall.containsKey(adSlot.getSlotId()) || AdCacheStore.serialWaterfall.get(adSlot.getSlotId()).size() == 0)return true;
            }
        }
        return false;
    }

    @Override
    public void retry(String rid) {

    }

    @Override
    public void loadSdk(String sdkName, String rid) {

    }
}

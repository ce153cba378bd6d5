/*
 * Fills two per-slot banner ad caches from the slot's ad configuration, each on its own
 * short-lived thread pool. preloadBidding starts one load per bidding source at once, and each
 * result is added to biddingCache and re-sorted. preloadWaterfall requests only the head of the
 * sorted waterfall source list. Its listener calls preloadWaterfall again on both success and
 * error, so the chain refills waterfallCache until a loading flag or the retry limit in
 * AdCacheStore stops it. Both paths send work only to the "tt" and "gdt" loaders, writing
 * per-request settings onto a clone of the caller's slot.
 */
package com.lannevel.union.sdk.banner;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.backup.BannerWaterfall;
import com.lannevel.union.sdk.bidding.BiddingCacheCleaner;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.WaterfallSorter;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BannerPreloader extends BannerBase{
    //瀑布流缓存
    public static Map<Long, List<UnionBannerAd>> waterfallCache = new ConcurrentHashMap<Long, List<UnionBannerAd>>();
    //bidding的缓存
    public static Map<Long, List<UnionBannerAd>> biddingCache = new ConcurrentHashMap<Long, List<UnionBannerAd>>();
    /**
     * Both of these finals and biddingCache point to the same map object, so writes through any
     * one are seen through the others; reassigning biddingCache afterwards would not move these
     * aliases.
     */
    public static final Map<Long, List<UnionBannerAd>> bannerBiddingCache = biddingCache;
    public static final Map<Long, List<UnionBannerAd>> cacheBanner = biddingCache;


    //bidding预加载
    public static void preloadBidding(final UnionAdSlot slot) {
        BLogger.d("UAD_BANNER_LOG", "执行banner的bidding预加载");
        if (slot == null) {
            return;
        }
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());//获取bidding 列表
        // With no slot or no bidding sources configured, nothing is cleaned or requested and no
        // pool is created.
        if (bsoList == null || (bsoList != null && bsoList.size() <= 0)) {
            return;
        }

        BLogger.d("UAD_BANNER_LOG", "发起banner bidding请求,bidding个数=" + bsoList.size());

        // Each call creates a new two-thread pool that is shut down once its tasks finish, so at
        // most two bidding requests for this slot run at once.
        final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("banner"));
        if (bsoList != null && bsoList.size() > 0) {
            //发起bidding请求
            //在发起bidding之前，需要把旧的bidding缓存移除
            BiddingCacheCleaner.removeUnmarkedBannerAds(slot.getSlotId());

            for (int i = 0; i < bsoList.size(); i++) {
                final int finalI = i;
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each task clones the slot, and the settings below are written to
                            // that clone; the listener also reads it for its cache key.
                            final UnionAdSlot copy = slot.clone();
                            BLogger.d("UAD_BANNER_LOG", "发起第三方bidding banner竞价请求:unitId=" + bsoList.get(finalI).getSi());

                            final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                                @Override
                                public void onError(final int code, final String message) {
                                    BLogger.e("UAD_BANNER_LOG", "缓存banner bidding广告失败 " + code + " : " + message);
                                }

                                @Override
                                public void onLoad(List<UnionBannerAd> list) {
                                    try {
                                        // The first load for a slot stores the loader's own list
                                        // object, and later loads append to it; a failed load only
                                        // logs and leaves the cache unchanged.
                                        if (biddingCache.get(copy.getSlotId()) != null) {
                                            biddingCache.get(copy.getSlotId()).addAll(list);
                                        } else {
                                            biddingCache.put(copy.getSlotId(), list);
                                        }

                                        // Re-sorts the whole slot list after each append using
                                        // ComparatorSort, whose order is defined outside this
                                        // class; the log below prints each entry's cpm, source and
                                        // unitId in that order.
                                        Collections.sort(biddingCache.get(Long.valueOf(copy.getSlotId())), new ComparatorSort());

                                        BLogger.d("UAD_BANNER_LOG", "banner bidding缓存成功 size = " + biddingCache.get(Long.valueOf(copy.getSlotId())).size());
                                        for (int i = 0; i < biddingCache.get(copy.getSlotId()).size(); i++) {
                                            BLogger.d("UAD_BANNER_LOG", "遍历banner bidding缓存列表 第" + i + "个位置 banner cpm = " + biddingCache.get(Long.valueOf(copy.getSlotId())).get(i).getAdInfo().cpm + " source=" + biddingCache.get(Long.valueOf(copy.getSlotId())).get(i).getSource() + " unitId=" + biddingCache.get(Long.valueOf(copy.getSlotId())).get(i).getAdInfo().unitId);
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            };


                            // Marks the request as bidding with "2"; the waterfall path uses "1".
                            copy.setWf_switch("2");

                            String source = bsoList.get(finalI).getId();
                            String unitId = bsoList.get(finalI).getSi();
                            // Valid time and unit id come from this bidding entry; the fetch start
                            // time is taken just before the choice is reported and the load
                            // starts.
                            copy.setValid_time(bsoList.get(finalI).getVt());
                            copy.setUnitId(unitId);

                            //当前广告开始请求时间戳(毫秒级)
                            copy.setStartFetchTime(System.currentTimeMillis());
                            BLogger.d("UAD_BANNER_LOG", "banner choose source=" + source);
                            AdReporter.reportChoose(copy,source);

                            // Sources match case-insensitively, and only "tt" and "gdt" are
                            // loaded. Any other source is still reported as chosen but gets no
                            // request, so its task ends without a callback. Bidding loads pass no
                            // waterfall object.
                            if ("tt".equalsIgnoreCase(source)) {
                                PangleAdapter.loadBannerAd(copy, listener, null, "", true);
                            } else if ("gdt".equalsIgnoreCase(source)) {
                                GdtAdHelper.loadBannerAd(copy, listener, null, "", true);
                            }

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                });

            }
        }
        // shutdown lets the tasks already submitted finish but accepts no new ones, so the pool's
        // threads end once every source has been dispatched.
        executor.shutdown();

    }

    /**
     * Loads one waterfall source per call on a single-thread pool and relies on the listener's
     * recursive calls for the rest. Each call that passes the gates bumps retryCounts, from -1
     * upward, on success and error alike. Example with getRetryCount = 3: calls start with no
     * entry, then -1, 0, 1, 2, so five loads run; the sixth sees 3 >= 3 and returns.
     */
    public static void preloadWaterfall(final UnionAdSlot slot) {
        final ExecutorService executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("banner"));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final UnionAdSlot copy = slot.clone();
                    final long slotId = copy.getSlotId();

                    List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
                    // A request is made only when the list is non-empty and its first entry has a
                    // non-empty si.
                    final boolean isWfReq = !(soList == null || soList.size() == 0 || TextUtils.isEmpty(soList.get(0).getSi()));
                    int retryCount = 0;
                    if (AdCacheStore.retryCounts.containsKey(copy.getSlotId())) {
                        // This read is used only for the log line below: with no entry it is 0,
                        // and an entry of -1, after the first run, leaves out the retry prefix.
                        retryCount = AdCacheStore.retryCounts.get(copy.getSlotId());
                    }
                    String logInfo = "执行banner瀑布流的预加载 isWfReq=" + isWfReq;
                    if (retryCount >= 0) {
                        logInfo = "重试第" + (retryCount + 1) + "次 " + logInfo;
                    }
                    BLogger.d("UAD_BANNER_LOG", logInfo);

                    if (!isWfReq) {
                        return;
                    }


                    // Reorders the sources for this slot. The result must be a Vector for the cast
                    // when BannerWaterfall is built; otherwise the generic catch ends the run
                    // silently.
                    soList = WaterfallSorter.sort(soList, slotId);

                    AdCacheStore.sceneCounts.put(slotId, 0);

                    // Creates the slot's list up front so that addAll in onLoad never sees a
                    // missing entry.
                    if (!waterfallCache.containsKey(slotId)) {
                        waterfallCache.put(slotId, new ArrayList<UnionBannerAd>());
                    }
                    int maxRetryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
                    //正在请求 直接退出  上一个瀑布流请求未结束 拦截
                    if (AdCacheStore.loadingFlags.containsKey(slotId) && AdCacheStore.loadingFlags.get(slotId) != null && AdCacheStore.loadingFlags.get(slotId)) {
                        BLogger.d("UAD_BANNER_LOG", slotId + "请求正在执行，return");
                        return;
                    }
                    //瀑布流重试请求次数 超限 拦截
                    if (AdCacheStore.retryCounts.containsKey(slotId) && AdCacheStore.retryCounts.get(slotId) != null && AdCacheStore.retryCounts.get(slotId) >= maxRetryCount) {
                        BLogger.d("UAD_BANNER_LOG", slotId + " 场景重试请求次数超过" + maxRetryCount + ", return");
                        return;
                    }

                    AdCacheStore.loadingFlags.put(slotId, true);//请求正在执行

                    // The counter starts at -1 on the first run and then grows by one per call, so
                    // the limit check above counts the retries that follow.
                    if (!AdCacheStore.retryCounts.containsKey(slotId)) {
                        AdCacheStore.retryCounts.put(slotId, -1);
                    } else {
                        AdCacheStore.retryCounts.put(slotId, AdCacheStore.retryCounts.get(slotId) + 1);
                    }

                    final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                        @Override
                        public void onError(final int code, final String message) {
                            AdCacheStore.loadingFlags.put(slotId, false);//加载结束
                            BLogger.e("UAD_BANNER_LOG", "缓存banner广告失败 " + code + " : " + message);
                            // An error clears the flag and immediately tries again. The counter
                            // bump on that next call is what eventually stops repeated failures.
                            preloadWaterfall(copy);
                        }

                        @Override
                        public void onLoad(List<UnionBannerAd> list) {
                            try {
                                AdCacheStore.loadingFlags.put(slotId, false);//加载结束

                                // A null list or a null first element ends the chain here without
                                // recursing, although the loading flag has already been cleared.
                                if (list == null || list.get(0) == null) {
                                    return;
                                }

                                waterfallCache.get(slotId).addAll(list);
                                Collections.sort(waterfallCache.get(Long.valueOf(slotId)), new ComparatorSort());

                                BLogger.d("UAD_BANNER_LOG", "缓存banner瀑布流广告成功 size = " + waterfallCache.get(Long.valueOf(slotId)).size());
                                for (int i = 0; i < waterfallCache.get(slotId).size(); i++) {
                                    BLogger.d("UAD_BANNER_LOG", "遍历banner瀑布流 第" + i + "个位置 banner cpm = " + waterfallCache.get(Long.valueOf(slotId)).get(i).getCpm() + " source=" + waterfallCache.get(Long.valueOf(slotId)).get(i).getSource() + " unitId=" + waterfallCache.get(Long.valueOf(slotId)).get(i).getAdInfo().unitId);
                                }

                                // Success also recurses, so the cache keeps growing with one more
                                // ad per call until the retry limit is reached.
                                preloadWaterfall(copy);
                            } catch (Exception e) {
                            }
                        }
                    };


                    AdTypeInfo adTypeInfo;

                    final BannerWaterfall waterfall = new BannerWaterfall(copy, (Vector<AdSetting.Data.As.Wf.So>) soList, listener);
                    // Builds the request details from the head of the sorted list, the
                    // highest-priority source according to WaterfallSorter; it is null only for an
                    // empty list, which the isWfReq check already excludes.
                    adTypeInfo = null == soList || soList.size() == 0 ? null : new AdTypeInfo();
                    if (null != adTypeInfo) {//取任务队列的第0个
                        adTypeInfo.setUnitId(soList.get(0).getSi());
                        adTypeInfo.setPlacementId(soList.get(0).getPi());
                        adTypeInfo.setSource(soList.get(0).getId());
                        adTypeInfo.setVideoAdType(soList.get(0).getVat());
                        adTypeInfo.setCpm(soList.get(0).getCpm());
                        adTypeInfo.setRpm(soList.get(0).getRpm());
                        adTypeInfo.setWf_sort(soList.get(0).getPos());
                        adTypeInfo.setValid_time(soList.get(0).getVt());
                        adTypeInfo.setSt(soList.get(0).getSt());

                        BLogger.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
                        BLogger.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
                    }
                    AdTypeInfo adSourceInfo = adTypeInfo;

                    if (null == adSourceInfo) {
                        return;
                    }

                    // Drops the head being requested now from the list already handed to
                    // BannerWaterfall, after its fields have been copied into adTypeInfo.
                    soList.remove(0);

                    // "1" marks a waterfall request, and the clone carries the head's cpm,
                    // position, valid time and unit id.
                    copy.setWf_switch("1");

                    String source = adSourceInfo.getSource();
                    String unitId = adSourceInfo.getUnitId();
                    //传入任务队列第0个的价格
                    copy.setCpm(adSourceInfo.getCpm());
                    //传入任务队列第0个的排序
                    copy.setWf_sort("" + adSourceInfo.getWf_sort());
                    copy.setValid_time(adSourceInfo.getValid_time());
                    copy.setUnitId(unitId);

                    BLogger.d("UAD_BANNER_LOG", "banner choose source=" + source);
                    AdReporter.reportChoose(copy,source);

                    // As in the bidding path, only "tt" and "gdt" are loaded, but here the loaders
                    // also receive the BannerWaterfall built from the source list.
                    if ("tt".equalsIgnoreCase(source)) {


                        PangleAdapter.loadBannerAd(copy, listener, waterfall,"",true);
                    } else if ("gdt".equalsIgnoreCase(source)) {
                        GdtAdHelper.loadBannerAd(copy, listener, waterfall,"",true);
                    }

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        });
        executor.shutdown();
    }

}

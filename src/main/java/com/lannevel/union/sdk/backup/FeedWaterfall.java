/*
 * Loads feed ads for a slot by walking a server-ordered list of network entries, one entry per
 * loadNextSdk call. Each step runs on a one-thread executor. There it copies the head entry's
 * position, valid time and cpm onto the shared slot and removes the entry. It then sets the unit
 * and app ids and calls the matching network helper, passing this loader. loadSdk loads a named
 * fallback network directly on the calling thread without touching the list. isExhausted reports
 * true once the list is empty.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FeedWaterfall implements WaterfallLoader {

    private ExecutorService executor;
    private Handler handler;
    /**
     * Package-visible and read and shrunk inside the executor task; entries are removed from the
     * front.
     */
    List<AdSetting.Data.As.Wf.So> sdkList;

    UnionFeedAd.UnionFeedAdListener listener;
    UnionAdSlot slot;

    /**
     * Only the constructor sets this in this class; every waterfall load passes it to the helper.
     */
    boolean firstLoad;

    public FeedWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.sdkList = sdkList;

        firstLoad = true;
        // A single-thread pool runs load steps one after another, so reading and removing the head
        // never overlaps between submissions. The thread ends once idle.
        executor = NamedThreadFactory.newIdleEndingPool(1, "full");
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void release() {
    }

    @Override
    public void loadNextSdk(final String platform) {
        if (slot == null || listener == null) {
            return;
        }
        if (sdkList == null || sdkList.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + sdkList.size());
                final String id = sdkList.get(0).getId();
                final String si = sdkList.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + id + " 补余");
                // Every waterfall layer asks for exactly one ad.
                slot.setAdCount(1);
                slot.setWf_sort("" + sdkList.get(0).getPos());
                slot.setWf_switch("" + 1);
                slot.setValid_time(sdkList.get(0).getVt());
                slot.setCpm(sdkList.get(0).getCpm());
                // Removed inside the task before the helper call, so the next submitted step, run
                // after this one on the single thread, sees the following entry.
                sdkList.remove(0);

                // The entry's si becomes the unit id directly, whereas loadSdk looks the unit id
                // up from the ad-exchange manager by slot id.
                slot.setUnitId(si);
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only gdt receives platform; the tt and ks helpers get an empty string.
                    GdtAdHelper.loadFeedExpressAd(slot, listener, FeedWaterfall.this, platform, firstLoad);
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    PangleAdapter.loadFeedAd(slot, listener, FeedWaterfall.this, "", firstLoad);
                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadFeedAd(slot, listener, FeedWaterfall.this, "", firstLoad);
                }
            }
        });
    }

    @Override
    public void loadSdk(String sdkType, String extra) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + sdkType + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdkType)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses the stream loader, which takes no first-load flag; every other type
            // uses the express loader.
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedStreamAd(slot, listener, null, "");
            } else {
                GdtAdHelper.loadFeedExpressAd(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(sdkType)) {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAds.loadFeedAd3(slot, listener, null, extra, true);
        } else {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadFeedAd(slot, listener, null, extra, true);
        }
    }

    @Override
    public void setBackupAds(List<String> sdkList, UnionRewardVideoAd ad) {
    }

    @Override
    public boolean isExhausted() {
        // A missing slot or listener counts as exhausted, matching loadNextSdk, which does nothing
        // in that case.
        if (slot == null || listener == null) {
            return true;
        }
        if (sdkList == null || sdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void retry(String sdkType) {
    }
}

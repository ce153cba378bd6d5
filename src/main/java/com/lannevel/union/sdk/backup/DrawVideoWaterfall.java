/*
 * Loads draw-video ads for a slot by walking a server-ordered list of network entries, one entry
 * per loadNextSdk call. loadNextSdk copies the head entry's position, valid time and cpm onto the
 * shared slot and removes the entry. It then posts the load to the main thread, passing this
 * loader to the network helper. loadSdk instead loads a named fallback network directly and does
 * not touch the list. isExhausted reports true once the list is empty or the slot or listener is
 * null.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

import java.util.List;

public final class DrawVideoWaterfall implements WaterfallLoader {

    private Handler handler;
    /**
     * The list passed to the constructor is consumed from the front in place, so the caller's list
     * object shrinks with each step.
     */
    private List<AdSetting.Data.As.Wf.So> sdkList;

    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    UnionAdSlot slot;

    /**
     * Only the constructor sets this in this class, and every waterfall load passes it to the
     * helper as is.
     */
    boolean firstLoad;

    public DrawVideoWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.sdkList = sdkList;

        firstLoad = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadNextSdk(String platform) {
        if (slot == null || listener == null) {
            return;
        }
        if (sdkList == null || sdkList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + sdkList.size());
        // The id picks the network and si becomes the unit id. Both are captured as finals because
        // the entry is removed before the posted task runs.
        final String id = sdkList.get(0).getId();
        final String si = sdkList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + si + " 用 " + id + " 补余");
        slot.setWf_sort("" + sdkList.get(0).getPos());
        slot.setWf_switch("" + 1);
        slot.setValid_time(sdkList.get(0).getVt());
        slot.setCpm(sdkList.get(0).getCpm());
        // Removed on the caller's thread before posting, so a second call takes the next entry
        // even if the first task has not run yet.
        sdkList.remove(0);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(si);
                // An id other than gdt, tt or ks loads nothing here.
                if ("gdt".equals(id)) {
                    GdtAdHelper.loadDrawVideoAd(slot, DrawVideoWaterfall.this, listener, platform, firstLoad);
                } else if ("tt".equals(id)) {
                    PangleAdapter.loadDrawVideoAd(slot, DrawVideoWaterfall.this, listener, platform, firstLoad);
                } else if ("ks".equals(id)) {
                    // Unlike the other two branches, the ks helper gets an empty string instead of
                    // platform.
                    KsAdHelper.loadDrawAd2(slot, DrawVideoWaterfall.this, listener, "", firstLoad);
                }
            }
        });
    }

    @Override
    public void loadSdk(String sdkType, String extra) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "draw广告位 " + slot.getSlotId() + " 用 " + sdkType + " 补余");
        if ("__sdk__gdt".equals(sdkType)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Passes null in place of this loader, and true as the first-load flag.
            GdtAdHelper.loadDrawVideoAd(slot, null, listener, "", true);
        } else if ("__sdk__ks".equals(sdkType)) {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadDrawAd2(slot, null, listener, "", true);
        } else {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadDrawVideoAd(slot, null, listener, extra, true);
        }
    }

    @Override
    public void setBackupAds(List<String> sdkList, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        if (slot == null || listener == null) {
            return true;
        }
        if (sdkList == null || sdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void retry(String sdkType) {

    }
}

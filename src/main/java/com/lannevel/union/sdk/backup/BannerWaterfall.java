/*
 * Walks an ordered list of banner waterfall layers, one layer per loadNextSdk call. Each call
 * queues a task on a single worker thread that copies the head layer's sort position, valid time
 * and cpm into the shared slot. The task then removes that head and hands the slot to the
 * GdtAdHelper or PangleAdapter banner loader, along with the listener and this object. isExhausted
 * reports when no layer is left. The two-argument loadSdk instead loads one fixed platform outside
 * the list and passes no waterfall object.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

public final class BannerWaterfall implements WaterfallLoader {
    /**
     * Shared, mutable request state: each layer overwrites its unit id, sort, switch, valid time
     * and cpm before the loader reads it.
     */
    UnionAdSlot slot;
    /**
     * Consumed from the head: each loadNextSdk task removes element 0, so the list shrinks by one
     * per layer taken.
     */
    Vector<AdSetting.Data.As.Wf.So> wfList;
    UnionBannerAd.UnionBannerAdListener listener;
    boolean needConfirm;

    private ExecutorService executor;
    private Handler handler;

    public BannerWaterfall(final UnionAdSlot slot, final Vector<AdSetting.Data.As.Wf.So> wfList,
                           final UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.wfList = wfList;
        this.needConfirm = true;
        // Single worker thread, so layers are taken one at a time in order. Unlike the
        // interstitial flow, loads here run directly on that thread. It ends once idle.
        executor = NamedThreadFactory.newIdleEndingPool(1, "banner");
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void loadNextSdk(final String scene) {
        // Both guards return silently and queue nothing, which are the same conditions for which
        // isExhausted returns true.
        if (slot == null || listener == null) {
            return;
        }
        if (wfList == null || wfList.size() == 0) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String tag = "UAD_BANNER_LOG";
                // The "重试 " prefix appears only when the slot's retry count is above zero.
                BLogger.d(tag, (slot.getRty_cn() > 0 ? "重试 " : "") +  "banner场景瀑布流请求列表长度： " + wfList.size());
                String si = wfList.get(0).getId(); //平台
                String ui = wfList.get(0).getSi(); //unitId
                BLogger.d(tag, Thread.currentThread().getName() + " banner场景瀑布流广告位 " + slot.getSlotId() + " 下一层：" + si +
                        " unitId:" + ui + " sort:" + wfList.get(0).getPos() + " obj:" + BannerWaterfall.this.hashCode());
                // Every layer asks for exactly one ad.
                slot.setAdCount(1);
                slot.setWf_sort(wfList.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(wfList.get(0).getVt());
                slot.setCpm(wfList.get(0).getCpm());
                // The head is removed only after all its fields are read. For layers with pos 1,
                // 2, 3, the first call loads pos 1 and leaves 2, 3 for the next call.
                wfList.remove(0);
                loadSdk(si, ui, scene);
            }
        });
    }

    /**
     * Any platform other than exactly "gdt", including null, is sent to PangleAdapter.
     */
    void loadSdk(final String si, final String ui, final String scene) {
        slot.setUnitId(ui);
        if ("gdt".equals(si)) {
            GdtAdHelper.loadBannerAd(slot, listener, this, scene, needConfirm);
        } else {
            // 非 gdt 平台均走 pangle
            PangleAdapter.loadBannerAd(slot, listener, this, scene, needConfirm);
        }
    }

    @Override
    public final void loadSdk(String sdk, final String scene) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + sdk + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadBannerAd(slot, listener, null, scene, true);
        }
    }

    @Override
    public final void setBackupAds(List<String> backupAdList, UnionRewardVideoAd ad) {
    }

    @Override
    public final void retry(String si) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean isExhausted() {
        if (slot == null || listener == null) {
            return true;
        }
        if (wfList == null || wfList.size() == 0) {
            return true;
        }
        return false;
    }

}

/*
 * Runs the interstitial waterfall layer by layer. Each loadNextSdk call queues a task on a single
 * worker thread that copies the head layer's sort, valid time, slot type and cpm into the shared
 * slot and removes that head. The task then posts an InterstitialLoadTask to a main-looper
 * Handler, so the platform loader runs on the main thread rather than the worker. The two-argument
 * loadSdk loads one fixed platform with no waterfall object attached, and isExhausted reports when
 * no layer is left.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 插屏广告瀑布流逻辑具体实现
 */
public final class InterstitialWaterfall implements WaterfallLoader {
    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * A plain List, not a Vector; it is read and trimmed on the executor thread inside
     * loadNextSdk's task.
     */
    List<AdSetting.Data.As.Wf.So> wfList;
    boolean needConfirm;
    private ExecutorService executor;
    /**
     * Package-private and lazily recreated in loadSdk if null, so posting never hits a null
     * handler.
     */
    Handler handler;

    public InterstitialWaterfall(final UnionAdSlot slot, final List<AdSetting.Data.As.Wf.So> wfList,
                                 final UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.wfList = wfList;
        this.needConfirm = true;
        executor = NamedThreadFactory.newIdleEndingPool(1, "insert_backup");
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void loadNextSdk(final String scene) {
        if (slot == null || listener == null) {
            return;
        }
        // An empty or null list queues nothing, which is the same condition under which
        // isExhausted returns true.
        if (wfList == null || wfList.size() == 0) {
            return;
        }
        // Logged on the caller's thread before the task is queued.
        BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + wfList.size());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String si = wfList.get(0).getId(); //平台
                String ui = wfList.get(0).getSi(); //unitId
                BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + ui + " 用 " + si + " 补余");
                slot.setAdCount(1);
                slot.setWf_sort(wfList.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(wfList.get(0).getVt());
                // The slot type is copied per layer; the "tt" branches of InterstitialLoadTask and
                // of the fixed-fill loadSdk read it.
                slot.setSlotType(wfList.get(0).getSt());
                slot.setCpm(wfList.get(0).getCpm());
                // The head is removed after every field is read, so the next call takes the
                // following layer.
                wfList.remove(0);
                loadSdk(si, ui, scene);
            }
        });
    }

    /**
     * @param si    平台，如 "gdt"、"ssp"、"tt"、"ks"
     * @param ui    unitId
     * @param scene 场景
     */
    void loadSdk(final String si, final String ui, final String scene) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The worker only posts here; the loader call itself runs later on the main looper.
        handler.post(new InterstitialLoadTask(this, ui, si, scene));
    }

    @Override
    public final void loadSdk(String sdk, final String scene) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "插屏广告位 " + slot.getSlotId() + " 用 " + sdk + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadInteractionAd(slot, listener, null, "", true);
        } else  if ("__sdk__ks".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadInteractionAd(slot, listener, null, "", true);
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAds.loadInteractionAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            if (slot.getSlotType() == 1) { //pangle 渲染广告
                // The "tt" branch passes the needConfirm field, which the constructor sets to
                // true, while the other branches pass a literal true.
                PangleAdapter.loadInteractionAd(slot, listener, null, "", needConfirm);
            } else { //自渲染广告
                PangleAdapter.loadInteractionAd(slot, listener, null, "", needConfirm);
            }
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

/*
 * Loads reward-video fallback ads for a slot from a list of network names. The ad-exchange manager
 * supplies the list for the ad type, and setBackupAds can replace it. loadNextSdk and retry pop
 * the head name, bump a shared attempt counter and post the load to the main thread. There
 * loadSdkOnMain maps the name to a network, sets ids on the shared slot and calls its helper with
 * this loader. loadSdk loads a named network at once and is the only path that stops once the
 * counter passes 2.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.LiquidAdLoader;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.HuaweiRewardAdManager;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public final class RewardVideoWaterfall implements WaterfallLoader {

    /**
     * loadNextSdk and retry remove names from the head. When a list already exists, setBackupAds
     * refills it in place instead of replacing the object.
     */
    private List<String> sdkNames;
    private Handler handler;
    private CyclicBarrier barrier;
    /**
     * Set by setBackupAds; when non-null, a priority_ad entry hands it straight to the listener
     * instead of loading.
     */
    UnionRewardVideoAd backupAd;
    UnionAdSlot slot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;

    /**
     * Counts attempts across all entry points. Only loadSdk enforces the limit, failing the
     * request once this passes 2.
     */
    private int loadCount = 0;

    public RewardVideoWaterfall(UnionAdSlot slot, String adType, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        // May be null; each method here that reads the list checks for null first.
        this.sdkNames = AdTool.getAdTool().getAdxManager().getBackupSdkList(adType);
        handler = new Handler(Looper.getMainLooper());
        barrier = null;
    }

    @Override
    public void loadNextSdk(String extra) {
        if (slot == null || listener == null) {
            return;
        }
        if (sdkNames == null || sdkNames.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + sdkNames.size());
        String sdkType = sdkNames.get(0);
        // The head is removed before use, so a later call never picks this same entry again.
        sdkNames.remove(0);

        // 跳过与当前平台相同的sdk
        if (("__sdk__gdt".equalsIgnoreCase(sdkType) && "gdt".equals(extra) && sdkNames.size() > 0)
                || ("__sdk__tt".equalsIgnoreCase(sdkType) && "tt".equals(extra) && sdkNames.size() > 0)) {
            // Example: list [__sdk__gdt, __sdk__ks] with extra "gdt" pops gdt, sees it matches the
            // platform, and pops and uses ks. With [__sdk__gdt] alone the size check fails and gdt
            // is still used. At most one name is skipped.
            sdkType = sdkNames.get(0);
            sdkNames.remove(0);
        }

        // Counted here too, so a later loadSdk sees this attempt against its limit.
        loadCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + sdkType + " 补余");
        slot.setAdCount(1);
        // extra goes to the chosen helper unchanged.
        loadSdkOnMain(sdkType, extra);
    }

    @Override
    public void loadSdk(String sdkType, String extra) {
        if (slot == null || listener == null) {
            return;
        }
        loadCount++;
        // Example: the first two calls get 1 and 2 and load; the third gets 3 and, without
        // loading, tells the listener that the request failed. Calls from loadNextSdk and retry
        // also push the count up.
        if (loadCount > 2) {
            listener.onError(-1, "reward video backup limit reached");
            return;
        }

        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + sdkType + " 补余");
        slot.setAdCount(1);
        // Handles only gdt, ssp and, for anything else, tt. Its unit-id lookups omit the "rw"
        // argument that loadSdkOnMain passes.
        if ("__sdk__gdt".equals(sdkType)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Runs on the calling thread; only the list-driven paths post to the main thread.
            GdtAdHelper.loadRewardVideoAd(slot, listener, this, extra, false);
        } else if ("__sdk__ssp".equals(sdkType)) {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAds.loadRewardVideoAd(slot, listener, this, extra, false);
        } else {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadRewardVideoAd3(slot, listener, this, extra, false);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void retry(String sdkType) {
        if (slot == null || listener == null) {
            return;
        }
        if (sdkNames == null || sdkNames.size() == 0) {
            return;
        }
        // Unlike loadNextSdk, no platform-match skip is applied; the head name is used whatever it
        // is.
        String nextSdk = sdkNames.get(0);
        sdkNames.remove(0);
        loadCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + nextSdk + " 补余");
        slot.setAdCount(1);
        // The sdkType argument becomes the helper's extra and does not choose the network.
        loadSdkOnMain(nextSdk, sdkType);
    }

    @Override
    public void setBackupAds(List<String> sdkList, UnionRewardVideoAd ad) {
        // With no list yet, the given list is adopted by reference; otherwise its contents are
        // copied into the existing list.
        if (sdkNames == null) {
            this.sdkNames = sdkList;
        } else {
            this.sdkNames.clear();
            this.sdkNames.addAll(sdkList);
        }
        List<String> notSupportList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportList != null && notSupportList.size() > 0) {
            if (sdkNames != null && sdkNames.size() > 0) {
                // removeAll drops every occurrence of each unsupported name, so duplicates go too.
                sdkNames.removeAll(notSupportList);
                Log.d("UAD_LOG", "自售补余列表长度： " + sdkNames.size());
            }
        }
        // Stored even when null, which clears an ad set earlier.
        backupAd = ad;
    }

    @Override
    public boolean isExhausted() {
        // Reports true once every name is used by loadNextSdk or retry; loadSdk never changes the
        // list.
        if (slot == null || listener == null) {
            return true;
        }
        if (sdkNames == null || sdkNames.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 用主线程加载回补的sdk广告
     */
    private void loadSdkOnMain(final String sdkType, final String extra) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Slot fields are written inside the posted task, just before the helper on the main
        // thread reads them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__tt".equals(sdkType)) {
                    // Each branch here looks up the unit id with "rw" as well as slot id and
                    // network.
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    PangleAdapter.loadRewardVideoAd3(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__gdt".equals(sdkType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
                    // Only gdt also takes its slot type from the manager, per slot id and network.
                    slot.setSlotType(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__ks".equals(sdkType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
                    KsAdHelper.loadRewardVideoAd2(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__vv".equals(sdkType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vv", "rw"));
                    VivoAdAdapter.loadRewardVideoAd(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__op".equals(sdkType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
                    OppoRewardVideoUtil.loadRewardVideoAd(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__hw".equals(sdkType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "hw", "rw"));
                    HuaweiRewardAdManager.loadRewardVideo(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__ssp".equals(sdkType)) {
                    // ssp and pdd, like tt, set no app id here.
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
                    BaiduSspAds.loadRewardVideoAd(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("__sdk__pdd".equals(sdkType)) {
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "pdd", "rw"));
                    PddRewardAdManager.loadRewardVideo(slot, listener, RewardVideoWaterfall.this, extra, false);
                } else if ("priority_ad".equalsIgnoreCase(sdkType)) {
                    if (backupAd != null) {
                        Log.d("UAD_LOG", "自售补余直接显示");
                        // The stored ad is delivered without a network request; this code does not
                        // clear backupAd afterwards.
                        listener.onLoad(backupAd);
                    } else {
                        // With no stored ad, LiquidAdLoader requests one for "adx"; extra is not
                        // passed.
                        LiquidAdLoader.loadRewardVideoAd4(slot, "adx", listener, RewardVideoWaterfall.this, false);
                    }
                } else {
                    // 未知的sdk类型用tt加载
                    slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    PangleAdapter.loadRewardVideoAd3(slot, listener, RewardVideoWaterfall.this, extra, false);
                }
            }
        });
    }
}

/*
 * Loads one backup splash ad from a network other than the source: gdt when sourceId is tt, tt
 * otherwise. loadSdk sets the unit id (and the app id for gdt or vv) before calling that network's
 * splash loader with the stored timeout. After the first loadNextSdk call isExhausted returns
 * true, so each instance tries one backup.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.List;

public final class SplashAdBackup implements WaterfallLoader {
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    private boolean loadStarted;
    private long timeout;

    public SplashAdBackup(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void setBackupAds(List<String> sourceIds, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public void loadNextSdk(String sourceId) {
        // Set before loading, so isExhausted is true even if the load fails; calling loadSdk
        // directly leaves it unset.
        loadStarted = true;
        loadSdk("tt".equalsIgnoreCase(sourceId)? "__sdk__gdt" : "__sdk__tt", sourceId);
    }

    @Override
    public void loadSdk(String sdkName, String sourceId) {
        if(adSlot == null || listener == null)return;
        Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 "+sdkName+" 补余");
        adSlot.setAdCount(1);
        // Any name other than __sdk__gdt or __sdk__vv loads tt, whose appId is left as the slot
        // already holds it.
        if ("__sdk__gdt".equals(sdkName)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // null goes where the full-screen backup passes itself as the WaterfallLoader.
            GdtAdHelper.loadSplashAd(adSlot, listener, null, sourceId, timeout, false);
        } else if ("__sdk__vv".equals(sdkName)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VivoAdAdapter.loadSplashAd(adSlot, listener, null, sourceId, timeout, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            PangleAdapter.loadSplashAd(adSlot, listener, null, sourceId, timeout, false);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isExhausted() {
        return loadStarted;
    }

    @Override
    public void retry(String rid) {

    }
}

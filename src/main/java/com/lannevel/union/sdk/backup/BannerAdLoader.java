/*
 * Loads a banner ad from one fallback network for a slot. loadNextSdk picks the network that is
 * not the caller's platform and hands it to loadSdk. loadSdk sets the slot's ids and calls that
 * network's helper. Only one fallback round is allowed, tracked by a single flag that isExhausted
 * reports.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

import java.util.List;

public final class BannerAdLoader implements WaterfallLoader {

    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    private boolean loaded;

    public BannerAdLoader(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public void loadNextSdk(String extra) {
        // Set before loading, so isExhausted reports true after the first call, even if loadSdk
        // then returns early on a null slot or listener.
        loaded = true;
        // Example: extra "tt" or "TT" gives "__sdk__gdt"; any other value, including null, gives
        // "__sdk__tt".
        String sdkType = "tt".equalsIgnoreCase(extra) ? "__sdk__gdt" : "__sdk__tt";
        loadSdk(sdkType, extra);
    }

    @Override
    public void loadSdk(String sdkType, String extra) {
        if (slot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + sdkType + " 补余");
        // Each fallback load asks for exactly one ad.
        slot.setAdCount(1);
        // Any sdkType other than "__sdk__gdt" falls to the tt branch, which sets no app id, so the
        // slot keeps whatever app id it already holds.
        if ("__sdk__gdt".equals(sdkType)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The gdt helper gets an empty extra; the caller's extra reaches only the tt helper.
            GdtAdHelper.loadBannerAd(slot, listener, null, "", false);
        } else {
            slot.setUnitId(com.lannevel.adx.sdk.AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadBannerAd(slot, listener, null, extra, false);
        }
    }

    @Override
    public void setBackupAds(List<String> sdkList, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isExhausted() {
        return loaded;
    }

    @Override
    public void release() {

    }

    @Override
    public void retry(String sdkType) {

    }
}

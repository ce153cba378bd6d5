/*
 * Runs the interstitial fallback for a slot. loadNextSdk moves from tt to gdt and from any other
 * network to tt. loadSdk then sets the slot to a single ad, fills in the chosen network's ids and
 * calls that network's interstitial loader. Unlike the draw loader, the helpers get null where a
 * loader reference would go, and the first fallback already marks the waterfall exhausted.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

import java.util.List;

public final class InteractionAdLoader implements WaterfallLoader {


    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;

    /**
     * Set on the first loadNextSdk call and never cleared, so isExhausted reports true after a
     * single fallback.
     */
    private boolean loaded;

    public InteractionAdLoader(final UnionAdSlot unionAdSlot,
                               final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionInteractionAdListener;
    }

    @Override
    public final void setBackupAds(final List<String> backAdsName, final UnionRewardVideoAd backAd) {

    }

    @Override
    public final void loadNextSdk(final String currentSdk) {
        loaded = true;
        // Only tt has a successor. A failure from gdt, ssp, null or anything else retries tt; for
        // example, "gdt" leads to "__sdk__tt".
        String nextSdk = "__sdk__tt";
        if ("tt".equalsIgnoreCase(currentSdk)) {
            nextSdk =  "__sdk__gdt";

        }
        loadSdk(nextSdk, currentSdk);
    }

    @Override
    public final void loadSdk(final String nextSdk, final String failSdk) {
        // Nothing happens when the slot or listener is missing.
        if (slot != null && listener != null) {
            Log.d("UAD_LOG", "信息流广告位 "+ slot.getSlotId() + " 用 " + nextSdk + " 补余");
            // The ad count is forced to 1 before every branch, replacing whatever the slot
            // requested.
            slot.setAdCount(1);
            if ("__sdk__gdt".equals(nextSdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                GdtAdHelper.loadInteractionAd(slot, listener, null, failSdk, false);
            } else if ("__sdk__ssp".equals(nextSdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                // loadNextSdk never chooses this branch; it runs only when a caller passes
                // "__sdk__ssp" to loadSdk directly.
                BaiduSspAds.loadInteractionAd(slot, listener, null, failSdk, false);
            } else if ("__sdk__tt".equals(nextSdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                PangleAdapter.loadInteractionAd(slot, listener, null, failSdk, false);
            } else {
                // For an unrecognised tag the app id is left as is. The unit id and slot type are
                // read for tt, and the slot type is stored before the check below reads it.
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
                // both slot types load tt's template interstitial (its only interstitial loader)
                if (slot.getSlotType() == 1) {
                    PangleAdapter.loadInteractionAd(slot, listener, null, failSdk, false);
                } else {
                    PangleAdapter.loadInteractionAd(slot, listener, null, failSdk, false);
                }
            }
        }
    }

    @Override
    public final boolean isExhausted() {
        return loaded;
    }

    @Override
    public final void release() {

    }

    @Override
    public final void retry(final String toLoad) {

    }


}

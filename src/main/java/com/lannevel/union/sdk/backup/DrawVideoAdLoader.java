/*
 * Runs the draw-video fallback waterfall across the tt, gdt and ks networks. loadNextSdk picks the
 * network that follows the one that just failed and hands it to loadSdk. loadSdk fills the shared
 * slot with that network's ids and starts its load, passing this loader along. A call counter
 * makes isExhausted return true from the second fallback onward.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

import java.util.List;

public final class DrawVideoAdLoader implements WaterfallLoader {

    private UnionAdSlot slot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    /**
     * Number of loadNextSdk calls so far; loaded turns true once it reaches 2 and is never
     * cleared.
     */
    private int count;
    private boolean loaded;

    public DrawVideoAdLoader(final UnionAdSlot unionAdSlot,
                             final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionDrawVideoAdListener;
    }

    @Override
    public final void setBackupAds(final List<String> backAdsName, final UnionRewardVideoAd backAd) {

    }

    @Override
    public final void loadNextSdk(final String currentSdk) {
        // The counter rises before the next load starts. For example, a first call with "tt"
        // leaves count at 1 and loads gdt, while a second call with "gdt" sets loaded true yet
        // still loads ks.
        count ++;
        if (count >= 2) {
            loaded = true;
        }
        // Any currentSdk not matched below, including null, falls back to tt; calling
        // equalsIgnoreCase on the literal avoids a null dereference.
        String nextSdk = "__sdk__tt";
        if ("tt".equalsIgnoreCase(currentSdk)) {
            nextSdk =  "__sdk__gdt";

        } else if ("gdt".equalsIgnoreCase(currentSdk)) {
            nextSdk =  "__sdk__ks";

        } else if ("ks".equalsIgnoreCase(currentSdk)) {
            // ks falls back to tt
            nextSdk =  "__sdk__tt";

        }

        loadSdk(nextSdk, currentSdk);
    }

    @Override
    public final void loadSdk(final String nextSdk, final String failSdk) {
        // Without a slot or listener nothing is logged or loaded.
        if (slot != null && listener != null) {
            Log.d("UAD_LOG", "draw广告位 "+ slot.getSlotId() + " 用 " + nextSdk + " 补余");
            if ("__sdk__gdt".equals(nextSdk)) {
                // Only the gdt path sets an app id, so ks and tt keep whatever app id the slot
                // already holds; unit ids are looked up by slot id and network name.
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                // The slot is changed in place, so its ids stay set to the last network tried.
                GdtAdHelper.loadDrawVideoAd(slot, this, listener, failSdk, false);
            } else if ("__sdk__ks".equals(nextSdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
                KsAdHelper.loadDrawAd2(slot, this, listener, failSdk, false);
            } else {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                PangleAdapter.loadDrawVideoAd(slot, this, listener, failSdk, false);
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

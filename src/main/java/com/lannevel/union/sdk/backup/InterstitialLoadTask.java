/*
 * Carries one interstitial layer's unit id, platform and scene from InterstitialWaterfall onto the
 * main thread. When run, it writes the unit id and that platform's app id into the waterfall's
 * shared slot and calls the matching interstitial loader, passing the waterfall's listener, the
 * waterfall itself and its needConfirm flag.
 */
package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

final class InterstitialLoadTask implements Runnable {

    final String platform;
    final String scene;
    final String unitId;
    /**
     * The slot, listener and needConfirm are read from the waterfall when run executes, not when
     * the task is built.
     */
    final InterstitialWaterfall waterfall;

    InterstitialLoadTask(InterstitialWaterfall waterfall, String unitId, String platform, String scene) {
        this.waterfall = waterfall;
        this.unitId = unitId;
        this.platform = platform;
        this.scene = scene;
    }

    @Override
    public void run() {
        waterfall.slot.setUnitId(unitId);
        // The platform is matched exactly against "gdt", "ssp", "tt" and "ks". Any other value
        // only sets the unit id and starts no load.
        if ("gdt".equals(platform)) {
            waterfall.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadInteractionAd(waterfall.slot, waterfall.listener, waterfall, scene, waterfall.needConfirm);
        } else if ("ssp".equals(platform)) {
            waterfall.slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduSspAds.loadInteractionAd(waterfall.slot, waterfall.listener, waterfall, scene, waterfall.needConfirm);
        } else if ("tt".equals(platform)) {
            waterfall.slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            if (waterfall.slot.getSlotType() == 1) {
                // The "tt" and "ks" branches pass an empty scene, while "gdt" and "ssp" pass the
                // task's scene.
                PangleAdapter.loadInteractionAd(waterfall.slot, waterfall.listener, waterfall, "", waterfall.needConfirm);
            } else {
                PangleAdapter.loadInteractionAd(waterfall.slot, waterfall.listener, waterfall, "", waterfall.needConfirm);
            }
        } else if ("ks".equals(platform)) {
            waterfall.slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdHelper.loadInteractionAd(waterfall.slot, waterfall.listener, waterfall, "", waterfall.needConfirm);
        }
    }
}

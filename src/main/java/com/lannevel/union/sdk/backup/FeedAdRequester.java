/*
 * Loads one backup feed ad through an alternate network after a primary request has failed.
 * loadNextSdk picks gdt or tt, whichever is not the failing platform, and passes it to loadSdk.
 * loadSdk fills the slot's app and unit ids and calls the matching loader with the stored
 * listener. Because any loadNextSdk call marks the requester exhausted, each instance offers a
 * single fallback.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;

import java.util.List;

public final class FeedAdRequester implements WaterfallLoader {
    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set by loadNextSdk and never cleared; isExhausted returns it, so the requester counts as
     * used once a fallback starts, even if loadSdk then skips the load.
     */
    private boolean requested;

    public FeedAdRequester(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void loadNextSdk(String platform) {
        requested = true;
        // Fall back to the other platform than the one that just failed
        loadSdk("tt".equalsIgnoreCase(platform)? "__sdk__gdt" : "__sdk__tt", platform);
    }

    @Override
    public final void retry(String platform) {

    }

    @Override
    public final void loadSdk(String sdkName, String platform) {
        // With either one null, the call does nothing and no listener callback fires from here.
        if (slot != null && listener != null) {
            Log.d("UAD_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + sdkName + " 补余");
            // Each backup request asks for a single ad, overwriting whatever count the slot held.
            slot.setAdCount(1);

            if ("__sdk__gdt".equals(sdkName)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));

                // Only the gdt path branches on slot type: type 1 uses the stream loader and every
                // other type uses the express loader.
                if (slot.getSlotType() == 1) {
                    GdtAdHelper.loadFeedStreamAd(slot, listener, null, "");
                } else {
                    GdtAdHelper.loadFeedExpressAd(slot, listener, null, "", false);
                }
            } else if ("__sdk__ssp".equals(sdkName)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                BaiduSspAds.loadFeedAd3(slot, listener, null, platform, false);
            } else {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                PangleAdapter.loadFeedAd(slot, listener, null, platform, false);
            }
        }
    }

    @Override
    public final void setBackupAds(List<String> backupSdks, UnionRewardVideoAd pairAd) {

    }

    @Override
    public final void release() {

    }

    @Override
    public final boolean isExhausted() {
        return requested;
    }
}

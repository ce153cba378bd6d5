/*
 * Drives a serial waterfall for splash ads from a configured list of sources. Each source carries
 * a network id, a unit id, a sort position, a validity time and a cpm. loadNextSdk pops the head,
 * copies its fields onto the shared slot, and posts the matching network load to the main thread
 * with this requester, the timeout and the bidding flag. loadSdk is a separate direct path that
 * takes an "__sdk__"-prefixed name, looks up the unit id from the ad exchange manager and passes
 * no requester. isExhausted turns true once the list runs out.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.List;

public final class SplashAdRequester implements WaterfallLoader {
    /**
     * Consumed from the front; each loadNextSdk call removes exactly one entry, even one whose id
     * matches no branch.
     */
    private List<AdSetting.Data.As.Wf.So> sdkList;
    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;
    private Handler handler;
    /**
     * Passed to the gdt, tt and vv loaders; the ks loader takes no timeout.
     */
    long timeoutMs;
    /**
     * Set to true in the constructor; no method of this class changes it.
     */
    boolean useBidding;

    public SplashAdRequester(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList,
                      UnionSplashAd.UnionSplashAdListener listener, long timeoutMs) {
        this.slot = slot;
        this.listener = listener;
        this.sdkList = sdkList;
        this.useBidding = true;
        this.timeoutMs = timeoutMs;

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void loadNextSdk(final String platform) {
        if (slot == null || listener == null) {
            return;
        }
        if (sdkList == null || sdkList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + sdkList.size());

        // The head's fields are read before the remove(0) below; reading them afterwards would
        // pick up the next entry's values.
        final String sdkName = sdkList.get(0).getId();
        final String unitId = sdkList.get(0).getSi();

        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + sdkName + " 补余 unitId=" + unitId);
        slot.setAdCount(1);
        // Concatenating with "" turns the entry's position into the string the setter takes.
        slot.setWf_sort(sdkList.get(0).getPos() + "");
        // Only this waterfall path sets the switch to "1"; loadSdk leaves it as it is.
        slot.setWf_switch("1");
        slot.setValid_time(sdkList.get(0).getVt());
        slot.setCpm(sdkList.get(0).getCpm());
        sdkList.remove(0);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The unit id comes from the list entry, not from the manager lookup that loadSdk
                // uses.
                slot.setUnitId(unitId);
                // Ids here are bare names such as "gdt", unlike the "__sdk__"-prefixed names in
                // loadSdk. An unknown id matches no branch, so its entry is already removed,
                // nothing loads and no callback fires from here.
                if ("gdt".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadSplashAd(slot, listener, SplashAdRequester.this, platform, timeoutMs, useBidding);
                } else if ("tt".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    PangleAdapter.loadSplashAd(slot, listener, SplashAdRequester.this, platform, timeoutMs, useBidding);
                } else if ("vv".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VivoAdAdapter.loadSplashAd(slot, listener, SplashAdRequester.this, platform, timeoutMs, useBidding);
                } else if ("ks".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadSplashAd(slot, listener, SplashAdRequester.this, platform, useBidding);
                }
            }
        });
    }

    @Override
    public final void retry(String platform) {

    }

    @Override
    public final void loadSdk(final String sdkName, String platform) {
        if (slot == null || listener == null) {
            return;
        }

        BLogger.d("UAD_LOG", "开屏广告位 " + slot.getSlotId() + " 用 " + sdkName + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdkName)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadSplashAd(slot, listener, null, platform, timeoutMs, useBidding);
        } else if ("__sdk__ks".equals(sdkName)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadSplashAd(slot, listener, null, platform, useBidding);
        } else if ("__sdk__vv".equals(sdkName)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vv"));
            VivoAdAdapter.loadSplashAd(slot, listener, null, platform, timeoutMs, useBidding);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadSplashAd(slot, listener, null, platform, timeoutMs, useBidding);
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
        // Also true when slot or listener is null, since loadNextSdk then returns without loading.
        return slot == null || listener == null || sdkList == null || sdkList.size() == 0;
    }
}

/*
 * Runs the backup chain for full-screen video ads from a queue of network names that the ad
 * exchange config gives for the slot. loadNextSdk and retry each take one entry from the front and
 * hand it to postLoad. postLoad sets the app and unit ids on the main thread, using the "fs"
 * lookup, and passes this requester to the chosen loader. loadSdk instead loads at once on the
 * caller's thread. All three entry points raise shownCount, but only loadSdk checks it against the
 * limit. isExhausted turns true once the queue is empty.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

import java.util.List;

public final class RewardVideoAdRequester implements WaterfallLoader {

    /**
     * Consumed from the front with remove(0), so a taken entry is gone and the list shrinks by one
     * or two per loadNextSdk call.
     */
    private List<String> backupSdks;
    UnionAdSlot slot;
    UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private Handler handler;

    /**
     * Counts load attempts from loadNextSdk, retry and loadSdk together; only loadSdk compares it
     * with the limit of 2.
     */
    private int shownCount = 0;

    public RewardVideoAdRequester(UnionAdSlot slot, String adSlotId, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        // adSlotId is used only to fetch the backup list; unit-id lookups use slot.getSlotId().
        this.backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(adSlotId);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posting to the main looper runs the loader on the UI thread whatever thread called in.
     * sdkName and platform are fixed when posting, but slot fields are read when the runnable
     * runs.
     */
    private void postLoad(final String sdkName, String platform) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if ("__sdk__gdt".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // The third argument "fs" selects the full-screen unit id, while loadSdk uses
                    // the two-argument lookup.
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "fs"));
                    GdtAdHelper.loadFullScreenVideoAd(slot, listener, RewardVideoAdRequester.this, platform, false);
                } else if ("__sdk__ssp".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "fs"));
                    BaiduSspAds.loadFullScreenVideoAd(slot, listener, RewardVideoAdRequester.this, platform, false);
                } else if ("__sdk__ks".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "fs"));
                    KsAdHelper.loadFullScreenVideoAd2(slot, listener, RewardVideoAdRequester.this, platform, false);
                } else if ("__sdk__vv".equals(sdkName)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vv", "fs"));
                    VivoAdAdapter.loadFullScreenVideoAd(slot, listener, RewardVideoAdRequester.this, platform, false);
                } else {
                    // "__sdk__tt" and any unknown name load through tt
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    PangleAdapter.loadFullScreenVideoAd3(slot, listener, RewardVideoAdRequester.this, platform, false);
                }
            }
        });

    }

    @Override
    public void loadNextSdk(String platform) {
        if (slot == null || listener == null) {
            return;
        }
        // With a missing or empty list, the method returns without notifying the listener.
        if (backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + backupSdks.size());

        // The head is read and then removed, so a second call moves on to the next entry.
        String str = backupSdks.get(0);
        backupSdks.remove(0);

        // Skip the entry for the platform that just failed
        if ("__sdk__gdt".equalsIgnoreCase(str) && "gdt".equals(platform) && backupSdks.size() > 0 ||"__sdk__tt".equalsIgnoreCase(str) && "tt".equals(platform) && backupSdks.size() > 0) {
            // Reached only when the head names the failed platform and another entry remains.
            // Example: with [__sdk__gdt, __sdk__tt] and platform "gdt", __sdk__gdt is dropped and
            // __sdk__tt is used, leaving the list empty. If the matching entry was the last one,
            // size() is 0 after its removal, so it is used anyway.
            str = backupSdks.get(0);
            backupSdks.remove(0);
        }
        shownCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + str + " 补余");
        // A single ad is requested for each backup attempt.
        slot.setAdCount(1);
        postLoad(str, platform);
    }

    @Override
    public void retry(String platform) {
        if (slot == null || listener == null) {
            return;
        }

        if (backupSdks == null || backupSdks.size() == 0) {
            return;
        }

        // Unlike loadNextSdk, retry takes the head without skipping the failed platform, so it can
        // request that same network again.
        String str = backupSdks.get(0);
        backupSdks.remove(0);
        shownCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + str + " 补余");
        slot.setAdCount(1);
        postLoad(str, platform);
    }

    @Override
    public void loadSdk(String sdkName, String platform) {
        if (slot == null || listener == null) {
            return;
        }
        // The count rises before the check, so a call rejected by the limit still adds to it.
        shownCount++;
        // The limit counts attempts from every entry point. After two loadNextSdk calls,
        // shownCount is 2, so the next loadSdk raises it to 3 and, without loading, tells the
        // listener that the request failed.
        if (shownCount > 2) {
            listener.onError(-1, "full screen video backup limit reached");
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + slot.getSlotId() + " 用 " + sdkName + " 补余");
        slot.setAdCount(1);
        // Only gdt gets its own branch; every other name, including ssp, ks and vv, loads through
        // tt, synchronously and without "fs".
        if ("__sdk__gdt".equals(sdkName)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadFullScreenVideoAd(slot, listener, this, platform, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            PangleAdapter.loadFullScreenVideoAd3(slot, listener, RewardVideoAdRequester.this, platform, false);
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
        // Also true when slot or listener is null, since loadNextSdk and retry then do nothing.
        return slot == null || listener == null || backupSdks == null || backupSdks.size() == 0;
    }
}

/*
 * Holds one eagerly created manager with a countdown timer slot, a finished-timer counter and a
 * list of cached reward ads, and turns a bidding config entry into a fetch request. requestBidding
 * copies the config's unit id, valid time and source onto the slot and onto an AdTypeInfo. It then
 * hands both to AdFetcher together with either the full-screen listener or the reward listener.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

public final class BiddingRewardManager {
    private static final BiddingRewardManager instance = new BiddingRewardManager();
    public CountDownTimer timer;
    /**
     * BiddingCountdownTimer.onFinish increments this each time a timer created with this manager
     * ends.
     */
    public int finishCount;
    public List<UnionRewardVideoAd> cachedRewardAds = new ArrayList<>();


    public interface TimerCallback {
        void onCountdownFinish();
    }

    public static BiddingRewardManager getInstance() {
        return instance;
    }


    private BiddingRewardManager() {
    }

    public static void requestBidding(UnionAdSlot unionAdSlot, AdSetting.Data.As.Wf.Bso bso, UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener) {
        bso.getId();
        String str2 = bso.getSi();
        unionAdSlot.setWf_switch("2");
        unionAdSlot.setValid_time(bso.getVt());
        unionAdSlot.setUnitId(str2);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(unionAdSlot.getSlotType());
        adTypeInfo.setUnitId(str2);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        // "crw" marks the slot as full screen (is_fs "1"), yet it fails the "fs" test below and is
        // fetched with the reward listener. Any other vat gives is_fs "0" and the reward listener.
        if ("fs".equalsIgnoreCase(bso.getVat()) || "crw".equalsIgnoreCase(bso.getVat())) {
            unionAdSlot.setIs_fs("1");
        } else {
            unionAdSlot.setIs_fs("0");
        }
        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_LOG", "请求bidding全屏视频 ");
            AdFetcher.fetchAd(unionAdSlot, adTypeInfo, unionFullScreenVideoAdListener, null, true);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdFetcher.fetchAd(unionAdSlot, adTypeInfo, unionRewardVideoAdListener, null, true);
        }
    }

    
}

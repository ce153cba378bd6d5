/*
 * Tests how BidAdSelector picks between cached bids and a waterfall ad for reward and splash
 * slots, and the win and loss notices each network then hears. The bids come from
 * UnionTests.ttReward or from gdtBid, which loads a real gdt reward through its loader against a
 * primed fill. Every notice price below is the opposing cpm times 100.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.weltaria.xyfdc.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class BidAdSelectorTest {
    /**
     * Slot 101 has an avgCpm of 6 and a lowestCpm of 2, and bidding caches keep three ads.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingCacheSize\":3,"
            + "\"wf\":[{\"sid\":101,\"avgCpm\":6,\"lowestCpm\":2}]}}}";

    @Before
    public void start() {
        UnionTests.start(CONFIG);
    }

    /** A gdt reward bid as its loader hands it on (ecpm in cents). */
    private static UnionRewardVideoAd gdtBid(int ecpm) {
        AdNetworks.fill("gdt", ecpm);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(101).build();
        // A wf_switch of "2" and a unit id built from the ecpm mark the load as a gdt bid; for
        // example, 800 gives g-800.
        slot.setWf_switch("2");
        slot.setUnitId("g-" + ecpm);
        final List<UnionRewardVideoAd> loaded = new ArrayList<>();
        GdtAdHelper.loadRewardVideoAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
            }
        }, null, "", false);
        Waits.until("the gdt bid", () -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void theHighestBidBeatsTheWaterfallAndTheOthersAreToldTheyLost() {
        // tt bids 12, gdt bids 800 cents (8.00) and the waterfall ad is priced 5.
        BiddingRewardVideoHolder tt = UnionTests.ttReward(101, "12", 60000);
        UnionRewardVideoAd gdt = gdtBid(800);
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Arrays.asList(tt, gdt)));
        UnionRewardVideoAd waterfall = UnionTests.ttReward(101, "5", 60000);

        UnionRewardVideoAd shown = BidAdSelector.getThridBiddingRewardAd(101, waterfall);

        assertSame(tt, shown);
        assertEquals("2", shown.getAdInfo().wfSwitch);
        // tt wins and its wfSwitch becomes "2". It is told gdt's 8 as 800.0, and gdt is told tt's
        // 12 as 1200.0, followed by 1 and 2.
        assertEquals(Arrays.asList("tt win 800.0", "gdt loss 1200.0 1 2"), UnionTests.notices());
    }

    @Test
    public void aBidBeatingOnlyTheAverageIsToldTheAverageAsItsPrice() {
        BiddingRewardVideoHolder tt = UnionTests.ttReward(101, "12", 60000);
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Collections.singletonList(tt)));

        // With no waterfall ad, the lone bid at 12 wins at the slot's avgCpm: 6 gives 600.0.
        assertSame(tt, BidAdSelector.getThridBiddingRewardAd(101, null));
        assertEquals(Collections.singletonList("tt win 600.0"), UnionTests.notices());
    }

    @Test
    public void aWaterfallAdPricedOneBeatsTheBidAtTheLowestCpmAndTheLossSaysSo() {
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Collections.singletonList(UnionTests.ttReward(101, "1.5", 60000))));
        UnionRewardVideoAd waterfall = UnionTests.ttReward(101, "1", 60000);

        assertSame(waterfall, BidAdSelector.getThridBiddingRewardAd(101, waterfall));
        // The waterfall ad priced 1 beats the bid at 1.5. The loss reports lowestCpm 2 as 200.0,
        // with 102 and an empty last field.
        assertEquals(Collections.singletonList("tt loss 200.0 102 "), UnionTests.notices());
    }

    @Test
    public void noBidBeatingTheWaterfallKeepsItAndEveryBidLoses() {
        UnionRewardVideoAd gdt = gdtBid(400);
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Collections.singletonList(gdt)));
        UnionRewardVideoAd waterfall = UnionTests.ttReward(101, "5", 60000);

        // gdt's 4.00 is below the waterfall's 5, so the waterfall ad is kept and gdt loses at
        // 500.0.
        assertSame(waterfall, BidAdSelector.getThridBiddingRewardAd(101, waterfall));
        assertEquals(Collections.singletonList("gdt loss 500.0 1 2"), UnionTests.notices());
    }

    @Test
    public void theSplashBidsThatLoseGetTheLossNotice() {
        // Two splash bids are set up: tt at cpm 10 and ks at 6, both with wfSwitch "2".
        AdInfo ttInfo = AdInfo.createSplash(301, "t-s", new CSJSplashAd(RuntimeEnvironment.getApplication()));
        ttInfo.cpm = "10";
        ttInfo.wfSwitch = "2";
        AdInfo ksInfo = AdInfo.create(301, "k-s", new KsSplashScreenAd());
        ksInfo.cpm = "6";
        ksInfo.wfSwitch = "2";
        UnionSplashAd tt = new SplashAdImpl(new CSJSplashAd(RuntimeEnvironment.getApplication()), ttInfo);
        UnionSplashAd ks = new SplashAdImpl(new KsSplashScreenAd(), ksInfo);
        AdCacheStore.biddingSplashCache.put(301L, new ArrayList<>(Arrays.asList(tt, ks)));

        assertSame(tt, BidAdSelector.getThridBiddingSplashAd(301, false));
        // tt wins at ks's 6 as 600.0. The ks loss carries 1000 without a decimal, followed by 2,
        // and the splash cache is emptied.
        assertEquals(Arrays.asList("tt win 600.0", "ks loss 1000 2"), UnionTests.notices());
        assertEquals(0, AdCacheStore.biddingSplashCache.get(301L).size());
    }

    @Test
    public void aLoneSplashIsReportedAtTheSameRaisedPriceOnEveryCallback() {
        AdInfo ttInfo = AdInfo.createSplash(301, "t-s", new CSJSplashAd(RuntimeEnvironment.getApplication()));
        ttInfo.cpm = "10";
        ttInfo.wfSwitch = "2";
        UnionSplashAd tt = new SplashAdImpl(new CSJSplashAd(RuntimeEnvironment.getApplication()), ttInfo);
        AdCacheStore.biddingSplashCache.put(301L, new ArrayList<>(Collections.singletonList(tt)));

        assertNull(BidAdSelector.getThridBiddingSplashAd(301, true));
        assertNull(BidAdSelector.getThridBiddingSplashAd(301, true));

        // Both calls answer null, and each reports the same loss at 1300.0 with 102. ttInfo.cpm
        // stays "10", so the raised price is never written back.
        assertEquals(Arrays.asList("tt loss 1300.0 102 ", "tt loss 1300.0 102 "), UnionTests.notices());
        assertEquals("10", ttInfo.cpm);
    }

    @Test
    public void theTimedBidsKeptAreSparedTheLossNotice() {
        UnionRewardVideoAd kept = gdtBid(900);
        // Only the bid marked with biddingFlag is spared. The unmarked gdt bid at 300 is told the
        // winner's 10 as 1000.0.
        kept.getAdInfo().flag = AdCacheHelper.biddingFlag;
        UnionRewardVideoAd dropped = gdtBid(300);
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Arrays.asList(kept, dropped)));

        BiddingLossNotifier.sendLossNotifications(101, UnionTests.ttReward(101, "10", 60000));

        assertEquals(Collections.singletonList("gdt loss 1000.0 1 2"), UnionTests.notices());
    }
}

/*
 * Exercises the union SDK's reward video paths through AdUnionTool's manager: waterfall layers,
 * bidding, backup networks and direct loads through PddRewardAdManager. Each test calls start with
 * its own slot id and waterfall JSON, sets which networks fill and at what price through
 * AdNetworks, then either preloads the caches or serves an ad. The shared list got receives the
 * served ad object or "error" from the load listener, and callback names from the interaction
 * listener. Results are read from got, the AdCacheStore caches, and the load order, notices and
 * events that UnionTests reports.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworks;
import standin.AdxRoutes;

/** The union SDK's reward video jobs through its manager, on the ad network and exchange stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * A single exchange layer at pos 1 with cpm "3", matching the cpm that start sets on
     * AdxRoutes.
     */
    private static final String ADX_LAYER = "\"so\":[{\"id\":\"adx\",\"si\":\"x1\",\"vat\":\"rw\",\"cpm\":\"3\",\"pos\":1}]";
    /**
     * Holds both ad objects and callback names in arrival order. serve() takes its ad from the
     * front, so got must be empty when serve is called.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;
    private long slotId;

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewards = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            got.add("error");
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            got.add(ad);
        }
    };

    private final UnionRewardVideoAd.UnionRewardAdInteractionListener shows = new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            got.add("show");
        }

        @Override
        public void onAdVideoBarClick() {
            got.add("click");
        }

        @Override
        public void onAdClose() {
            got.add("close");
        }

        @Override
        public void onVideoComplete() {
            got.add("complete");
        }

        @Override
        public void onVideoError() {
            got.add("video error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            got.add("reward");
        }

        @Override
        public void onSkippedVideo() {
            got.add("skip");
        }
    };

    /**
     * Starts the SDK with the test's own slot (its layers and bids, and extra settings) and an
     * activity on screen; each test has its own slot, which loads that an earlier test left
     * running do not reach.
     */
    private void start(long slotId, String slot, String extra) {
        this.slotId = slotId;
        // extra is spliced between biddingCacheSize and wf, so it must be empty or begin with a
        // comma; e.g. test 113 passes a backupSdk entry keyed by its own slot id.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingCacheSize\":9" + extra
                + ",\"wf\":[{\"sid\":" + slotId + "," + slot + "}]}}}");
        AdxRoutes.setCpm("3");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * si is the 1-based position of each network, e.g. bids("vv", "op") gives
     * "bso":[{"id":"vv","si":"1"},{"id":"op","si":"2"}].
     */
    private static String bids(String... networks) {
        StringBuilder bids = new StringBuilder("\"bso\":[");
        for (int i = 0; i < networks.length; i++) {
            bids.append(i > 0 ? "," : "").append("{\"id\":\"").append(networks[i]).append("\",\"si\":\"").append(i + 1).append("\"}");
        }
        return bids.append("]").toString();
    }

    private static int size(List<?> ads) {
        // Treats a slot with no cache entry yet as empty, so the waits can poll before the first
        // load lands.
        return ads == null ? 0 : ads.size();
    }

    /** Fills the slot's caches with a bid of each network and one exchange ad. */
    private void preloadBids(int count) {
        AdUnionTool.getAdTool().getAdManager().preLoadWfVideoAd(0, Collections.singletonList(slotId), true);
        // Both caches must be ready: count bids in biddingCache and the one exchange ad in
        // rewardCache, since a served ad may come from either.
        Waits.until("the bids and the exchange ad", () -> size(AdCacheStore.biddingCache.get(slotId)) == count
                && size(AdCacheStore.rewardCache.get(slotId)) == 1);
    }

    private UnionRewardVideoAd serve() {
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(), rewards, null);
        Waits.until("the served ad", () -> !got.isEmpty());
        Object served = got.remove(0);
        // The assertion message is the removed entry itself, so a failed load shows up as "error"
        // rather than as a cast failure.
        assertTrue(String.valueOf(served), served instanceof UnionRewardVideoAd);
        return (UnionRewardVideoAd) served;
    }

    /**
     * vv bids 900 and op bids 600, so vv is served. The load order then has to show op loaded
     * again after serving and once more after the close.
     */
    @Test
    public void theHighestBidIsServedRewardsClosesAndTheNextBidsLoad() {
        start(111, ADX_LAYER + "," + bids("vv", "op"), "");
        AdNetworks.fill("vv", 900);
        AdNetworks.fill("op", 600);
        preloadBids(2);

        UnionRewardVideoAd ad = serve();
        assertEquals("vv", ad.source());
        Waits.until("the bids loaded again after serving", () -> UnionTests.loadedInOrder("op", "op"));

        ad.setUnionRewardAdInteractionListener(shows);
        ad.showRewardVideoAd(activity);
        Waits.until("the close", () -> got.contains("close"));
        // The full callback list is compared, so any extra callback, such as click or complete,
        // fails this test.
        assertEquals(Arrays.asList("show", "reward", "close"), got);
        Waits.until("the next bids loaded on close", () -> UnionTests.loadedInOrder("op", "op", "op"));
    }

    /**
     * No bids are configured; ks and hw do not fill and pdd does at 300. The layers are tried in
     * pos order 1, 2 and 3, and the served ad carries pddAd.
     */
    @Test
    public void withoutBidsTheWaterfallFallsThroughToTheLayerThatFills() {
        start(112, "\"so\":[{\"id\":\"ks\",\"si\":\"11\",\"vat\":\"rw\",\"cpm\":\"5\",\"pos\":1},"
                + "{\"id\":\"hw\",\"si\":\"h1\",\"vat\":\"rw\",\"cpm\":\"4\",\"pos\":2},"
                + "{\"id\":\"pdd\",\"si\":\"p1\",\"vat\":\"rw\",\"cpm\":\"3\",\"pos\":3}]", "");
        AdNetworks.fill("pdd", 300);

        assertNotNull(((BiddingRewardVideoHolder) serve()).pddAd);
        assertTrue(UnionTests.loadedInOrder("ks", "hw", "pdd"));
    }

    /**
     * One direct load must produce exactly one entry in got, the holder with its pddAd set.
     */
    @Test
    public void aPddAdIsHandedOnOnce() {
        start(116, ADX_LAYER, "");
        AdNetworks.fill("pdd", 400);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        slot.setUnitId("p1");
        PddRewardAdManager.loadRewardVideo(slot, rewards, null, "", false);
        Waits.until("the ad", () -> !got.isEmpty());

        assertEquals(1, got.size());
        assertNotNull(((BiddingRewardVideoHolder) got.get(0)).pddAd);
    }

    /**
     * The second activity is driven through pause, stop and destroy before the direct load; the
     * only result must be a single error.
     */
    @Test
    public void withNoActivityInFrontAPddLoadWithoutAWaterfallErrors() {
        start(118, ADX_LAYER, "");
        AdNetworks.fill("pdd", 400);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        slot.setUnitId("p1");
        PddRewardAdManager.loadRewardVideo(slot, rewards, null, "", false);
        Waits.until("the error", () -> !got.isEmpty());

        assertEquals(Collections.singletonList("error"), got);
    }

    /**
     * The only layer, ks, does not fill, so the backup networks gdt and op are tried in list
     * order, and none fills, so a single error is reported. After op is filled at 300, the next
     * serve returns op.
     */
    @Test
    public void whenNoLayerFillsTheBackupNetworksLoadAndAtLastItErrors() {
        start(113, "\"so\":[{\"id\":\"ks\",\"si\":\"11\",\"vat\":\"rw\",\"cpm\":\"5\",\"pos\":1}]",
                ",\"backupSdk\":{\"113\":[\"__sdk__gdt\",\"__sdk__op\"]}");
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(), rewards, null);
        Waits.until("the error", () -> !got.isEmpty());
        assertEquals(Collections.singletonList("error"), got);
        assertTrue(UnionTests.loadedInOrder("ks", "gdt", "op"));

        // Cleared so serve() finds the new ad at the front instead of the earlier error.
        got.clear();
        AdNetworks.fill("op", 300);
        assertEquals("op", serve().source());
    }

    /**
     * The network is listed under bsoNew with brc settings, and its bid lands in newBiddingCache,
     * not biddingCache.
     */
    @Test
    public void aTimedBiddingRoundWithAFixedDelayRequestsItsBids() {
        start(117, ADX_LAYER + ",\"bsoNew\":[{\"id\":\"vv\",\"si\":\"1\"}]", ",\"brc\":{\"bst\":5,\"bbt\":5,\"bmc\":1}");
        AdNetworks.fill("vv", 900);
        AdUnionTool.getAdTool().getAdManager().preLoadWfVideoAd(0, Collections.singletonList(slotId), true);

        Waits.until("the timed bid", () -> size(AdCacheStore.newBiddingCache.get(slotId)) == 1);
        assertEquals("vv", AdCacheStore.newBiddingCache.get(slotId).get(0).source());
    }

    /**
     * Prices run 900 - 100 * i: gdt 900, tt 800, ks 700, ssp 600, vv 500 and op 400, so gdt is
     * served. The winner's notice carries 800.0, the second-highest price, and each loser's notice
     * carries 900, the winning price, in its own format.
     */
    @Test
    public void eachBiddingNetworkHearsWhetherItWonWithThePricesComputed() {
        String[] networks = {"gdt", "tt", "ks", "ssp", "vv", "op"};
        start(114, ADX_LAYER + "," + bids(networks), "");
        for (int i = 0; i < networks.length; i++) {
            AdNetworks.fill(networks[i], 900 - 100 * i);
        }
        preloadBids(networks.length);

        assertEquals("gdt", serve().source());
        assertEquals(Arrays.asList("gdt win 800.0", "tt loss 900.0 102 ylh", "ks loss 900 2", "ssp loss 900 203",
                "vv loss 900 1", "op loss 900 1 ylh"), UnionTests.notices());
    }

    /**
     * The shown ad reports a click exactly once as ad_bidding_click; ad_install appears only after
     * a package-added broadcast for com.example.game, the app set as the download.
     */
    @Test
    public void aClickedDownloadAdIsReportedWhenItsAppIsInstalled() {
        start(115, ADX_LAYER + "," + bids("gdt"), "");
        AdNetworks.fill("gdt", 900);
        AdNetworks.download("gdt", "com.example.game");
        preloadBids(1);
        UnionRewardVideoAd ad = serve();
        assertEquals("gdt", ad.source());

        ad.setUnionRewardAdInteractionListener(shows);
        ad.showRewardVideoAd(activity);
        try {
            Waits.until("the close", () -> got.contains("close"));
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            // the exposure tracker's native library is not here (README): its first use fails
            Waits.until("the close", () -> got.contains("close"));
        }
        // With a download set, the callbacks include click and arrive in this exact order.
        assertEquals(Arrays.asList("show", "click", "reward", "complete", "close"), got);
        assertEquals(1, Collections.frequency(UnionTests.events(), "ad_bidding_click"));
        assertFalse(UnionTests.events().contains("ad_install"));

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Waits.until("the install report", () -> UnionTests.events().contains("ad_install"));
    }
}

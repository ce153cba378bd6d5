/*
 * Drives the AdCacheStore reward-video cache through its background preloading paths, using
 * waterfall configs passed to UnionTests.start. Each test builds its slots with slot(), lets loads
 * run on other threads, and then polls the static rewardCache with Waits.until until the expected
 * number of ads appears. Fill from the exchange is switched with AdxRoutes and fill from other
 * networks with AdNetworks, so each test decides which layers return ads.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionTests;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.AdNetworks;
import standin.AdxRoutes;

/** The manager's background loads of reward videos, filled from the ad exchange stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    /**
     * Template for a single-layer "so" list whose "si" gets the slot id through String.format, so
     * id 101 gives "adx-101".
     */
    private static final String LAYER = "\"so\":[{\"id\":\"adx\",\"si\":\"adx-%d\",\"vat\":\"rw\",\"cpm\":\"3\",\"pos\":1}]";

    /**
     * Builds one waterfall entry. extra is spliced in just before the closing brace, so a
     * non-empty value must start with a comma, as in ",\"retryCount\":3,...".
     */
    private static String slot(long id, String extra) {
        return "{\"sid\":" + id + "," + String.format(LAYER, id) + extra + "}";
    }

    /**
     * True once the slot's reward list holds at least count ads. A slot with no list yet counts as
     * not filled rather than throwing.
     */
    private static boolean cached(long slotId, int count) {
        List<UnionRewardVideoAd> ads = AdCacheStore.rewardCache.get(slotId);
        return ads != null && ads.size() >= count;
    }

    @Test
    public void aHighPricedLoadAlsoFillsTheBiddingAndHighPriceSlots() {
        // Slot 101 is listed in slotIdBuff beside a bidding slot 104 and a highest-price slot 105.
        // No explicit preload call follows, so startup alone must start these loads.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"slotIdBuff\":[101],\"biddingSlotId\":104,"
                + "\"highestSlotId\":105,\"hmpc\":50,\"wf\":[" + slot(101, "") + "," + slot(104, "") + "," + slot(105, "") + "]}}}");

        Waits.until("the scene slot's ad", () -> cached(101, 1));
        Waits.until("the bidding slot's ad", () -> cached(104, 1));
        Waits.until("two high-price ads", () -> cached(105, 2));
        assertTrue(AdCacheStore.highUser);
        // The first high-price ad reports cpm "100", not the "3" its layer was configured with.
        assertEquals("100", AdCacheStore.rewardCache.get(105L).get(0).getCpm());
    }

    @Test
    public void aFailedLoadIsRetriedUntilTheSlotHasItsAd() {
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":["
                + slot(101, ",\"retryCount\":3,\"retryDelayTime\":0") + "]}}}");
        // Fill is off before the explicit preload so the first attempt fails and a retry count is
        // recorded. Fill is turned back on only after that entry appears, so the ad that lands
        // comes from a retry.
        AdxRoutes.setFill(false);

        AdCacheStore.getInstance().preLoadWfVideoAd(0, Collections.singletonList(101L), false);
        Waits.until("a retry", () -> AdCacheStore.retryCounts.get(101L) != null);
        AdxRoutes.setFill(true);

        Waits.until("the retried ad", () -> cached(101, 1));
        // An rtyCn above zero marks the cached ad as the product of a retry, not of the first
        // attempt.
        assertTrue(AdCacheStore.rewardCache.get(101L).get(0).getAdInfo().rtyCn > 0);
    }

    @Test
    public void theOtherSlotLoadingLayersSideBySideGoesOnPastItsEmptyLayers() {
        // Four layers ordered by pos, with only gdt and the exchange able to fill; ks and op
        // return nothing. The test passes only if loading goes on past those empty layers, leaving
        // two ads in slot 106.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"otherAdSlotId\":106,\"wf\":[{\"sid\":106,"
                + "\"isBf\":true,\"reqCount\":2,\"so\":[{\"id\":\"gdt\",\"si\":\"g1\",\"cpm\":\"6\",\"pos\":1},"
                + "{\"id\":\"ks\",\"si\":\"k1\",\"cpm\":\"5\",\"pos\":2},{\"id\":\"op\",\"si\":\"o1\",\"cpm\":\"4\",\"pos\":3},"
                + "{\"id\":\"adx\",\"si\":\"adx-106\",\"cpm\":\"3\",\"pos\":4}]}]}}}");
        AdNetworks.fill("gdt", 600);

        AdCacheStore.getInstance().preLoadWfVideoAd(0, Collections.singletonList(106L), false);
        Waits.until("the gdt ad and, after the empty ks and op layers, the exchange's", () -> cached(106, 2));
    }
}

/*
 * Preloads a banner slot with two bidders and one waterfall layer. It then fetches a banner and
 * checks that the higher bid is served, and that the winner and the loser each hear the other's
 * price.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionTests;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class BannerPreloaderTest {

    private static int size(List<UnionBannerAd> banners) {
        return banners == null ? 0 : banners.size();
    }

    @Test
    public void bannersArePreloadedAndTheBestBidIsServed() {
        // bso makes tt and gdt bid. The waterfall has one tt layer at cpm 2, and the slot's avgCpm
        // is 1.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":[{\"sid\":201,\"avgCpm\":1,"
                + "\"bso\":[{\"id\":\"tt\",\"si\":\"t-b\"},{\"id\":\"gdt\",\"si\":\"g-b\"}],"
                + "\"so\":[{\"id\":\"tt\",\"si\":\"t-w\",\"cpm\":\"2\",\"pos\":1}]}]}}}");
        Robolectric.buildActivity(Activity.class).setup();
        AdNetworks.fill("tt", 900);
        AdNetworks.fill("gdt", 700);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(201).setExpressViewSize(320, 50).build();

        AdUnionTool.getAdTool().getAdManager().preloadBannerWf(slot);
        Waits.until("both bids", () -> size(BannerPreloader.biddingCache.get(201L)) == 2);
        // The waterfall cache must reach three banners before the fetch.
        Waits.until("the waterfall banners", () -> size(BannerPreloader.waterfallCache.get(201L)) == 3);
        // tt's fill of 900 is reported as cpm "9.00".
        assertEquals("9.00", BannerPreloader.biddingCache.get(201L).get(0).getCpm());

        final List<UnionBannerAd> served = new ArrayList<>();
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                served.addAll(ads);
            }
        });
        Waits.until("the served banner", () -> !served.isEmpty());
        assertEquals("tt", served.get(0).getSource());
        assertEquals("9.00", served.get(0).getCpm());
        assertNotNull(served.get(0).getView());
        // tt's win notice carries gdt's 700 as "700.0", and gdt's loss carries tt's 900 followed
        // by 1 and 2.
        assertTrue(AdNetworks.events().contains("tt win 700.0"));
        assertTrue(AdNetworks.events().contains("gdt loss 900 1 2"));
    }
}

package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {
    /**
     * The listener hears sid_n and sid_f as "config 7001 7002". Because slotIdBuff lists 101,
     * starting fills slot 101's reward cache from its one adx layer.
     */
    static final String CONFIG = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":7001,\"sid_f\":7002,\"slotIdBuff\":[101],"
            + "\"wf\":[{\"sid\":101,\"cacheSize\":1,\"so\":[{\"id\":\"adx\",\"si\":\"adx-101\",\"vat\":\"rw\",\"cpm\":\"3\",\"pos\":1}]}]}}}";

    @Test
    public void startingFetchesTheConfigAndFillsTheBufferedSlots() {
        List<String> answers = UnionTests.start(CONFIG);

        assertEquals(Collections.singletonList("config 7001 7002"), answers);
        Waits.until("the buffered slot's ad", () -> AdCacheStore.rewardCache.get(101L) != null
                && !AdCacheStore.rewardCache.get(101L).isEmpty());
        UnionRewardVideoAd ad = AdCacheStore.rewardCache.get(101L).get(0);
        assertEquals("adx", ad.source());
        assertEquals("100", ad.getCpm());
        assertEquals("1", ad.getAdInfo().wfSwitch);
    }

    @Test
    public void startingInitialisesEachNetworkOnceWithItsKeyAndThePrivacySwitch() throws ReflectiveOperationException {
        // The start flags are static and would still be set by earlier tests in this JVM, so
        // without this reset no network would init here.
        UnionTests.forgetNetworkStarts();
        String config = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"forbidPerm\":true}}}";
        UnionTests.start(config);
        // Eight networks each report one ad_init, and UnionTests.events counts only the events
        // sent since this start.
        Waits.until("every network's start", () -> Collections.frequency(UnionTests.events(), "ad_init") == 8);

        // With forbidPerm true, gdt is handed all three privacy switches false. The hw init
        // carries no key, while every other network gets its configured app key.
        assertTrue(AdNetworks.events().containsAll(Arrays.asList("gdt privacy {android_id=false, device_id=false, mac_address=false}",
                "gdt init gdt-app", "tt init tt-app", "ks init ks-app", "ssp init ssp-app", "vv init vv-app",
                "op init op-app", "hw init", "pdd init pdd-app")));
        // fresh resets the networks' event log, but the start flags now stay set, so this second
        // start must produce no init event at all.
        UnionTests.start(config);
        for (String event : AdNetworks.events()) {
            assertFalse(event, event.contains(" init"));
        }
    }

    @Test
    public void aConfigThatDoesNotComeAnswersFailed() {
        assertEquals(Collections.singletonList("config failed"), UnionTests.start(null));
    }
}

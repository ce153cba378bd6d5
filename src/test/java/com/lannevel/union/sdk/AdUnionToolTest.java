package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {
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
    public void aConfigThatDoesNotComeAnswersFailed() {
        assertEquals(Collections.singletonList("config failed"), UnionTests.start(null));
    }
}

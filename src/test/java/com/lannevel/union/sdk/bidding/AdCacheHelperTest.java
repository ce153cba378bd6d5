/*
 * Tests AdCacheHelper's checks on the reward and bidding caches. These cover dropping expired ads,
 * keeping the top bids, the cache level, the high-price check and the best cached ad. Each test
 * starts the SDK afresh and writes tt reward holders from UnionTests.ttReward straight into
 * AdCacheStore's static maps. Report events are read back with UnionTests.events.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCacheHelperTest {
    /**
     * Bidding caches keep two ads, the high-price threshold hmpc is 10 and the highest slot is
     * 105. Slot 101 has an avgCpm of 6.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingCacheSize\":2,"
            + "\"hmpc\":10,\"highestSlotId\":105,\"wf\":[{\"sid\":101,\"avgCpm\":6},{\"sid\":105}]}}}";

    @Before
    public void start() {
        UnionTests.start(CONFIG);
    }

    private static List<UnionRewardVideoAd> list(UnionRewardVideoAd... ads) {
        return new ArrayList<>(Arrays.asList(ads));
    }

    @Test
    public void expiredAdsAreDroppedAndReported() throws InterruptedException {
        // A validTime of 1 together with the 5 ms sleep makes this ad expired, while 60000 keeps
        // the other valid.
        BiddingRewardVideoHolder expired = UnionTests.ttReward(101, "5", 1);
        BiddingRewardVideoHolder valid = UnionTests.ttReward(101, "4", 60000);
        AdCacheStore.rewardCache.put(101L, list(expired, valid));
        Thread.sleep(5);

        // The expired ad is removed and reported as ad_expired. The check still answers true
        // because the valid ad remains.
        assertTrue(AdCacheHelper.hasValidRewardCache(101));
        assertEquals(list(valid), AdCacheStore.rewardCache.get(101L));
        assertEquals(Arrays.asList("ad_expired"), UnionTests.events());

        AdCacheStore.rewardCache.put(101L, list(UnionTests.ttReward(101, "5", 1)));
        Thread.sleep(5);
        assertFalse(AdCacheHelper.hasValidRewardCache(101));
        // A second ad_expired follows, and with the cache now empty an ad_first_invalid is
        // reported as well.
        assertEquals(Arrays.asList("ad_expired", "ad_expired", "ad_first_invalid"), UnionTests.events());
    }

    @Test
    public void theTopBidsAreKeptAndTheRestCleared() {
        BiddingRewardVideoHolder first = UnionTests.ttReward(101, "9", 60000);
        BiddingRewardVideoHolder second = UnionTests.ttReward(101, "8", 60000);
        BiddingRewardVideoHolder third = UnionTests.ttReward(101, "7", 60000);
        second.getAdInfo().flag = AdCacheHelper.biddingFlag;
        AdCacheStore.biddingCache.put(101L, list(first, second, third));

        AdCacheHelper.handleBiddingCache(101);
        BiddingCacheCleaner.removeUnmarkedBiddingRewardAds(101);

        // With a bidding cache size of 2, the bids at 9 and 8 stay and the one at 7 is cleared.
        // One ad_bid_time_win is reported.
        assertEquals(list(first, second), AdCacheStore.biddingCache.get(101L));
        assertEquals(Arrays.asList("ad_bid_time_win"), UnionTests.events());
    }

    @Test
    public void theCacheLevelTellsNoneExpiredAndCheapBids() throws InterruptedException {
        // With nothing cached the level is "1". A bid at 5, below the avgCpm of 6, gives "3", and
        // a bid at 7 gives "". An expired bid plus an expired reward ad give "2".
        assertEquals("1", AdCacheHelper.getCacheLevel(101));

        AdCacheStore.biddingCache.put(101L, list(UnionTests.ttReward(101, "5", 60000)));
        assertEquals("3", AdCacheHelper.getCacheLevel(101));
        AdCacheStore.biddingCache.put(101L, list(UnionTests.ttReward(101, "7", 60000)));
        assertEquals("", AdCacheHelper.getCacheLevel(101));

        AdCacheStore.biddingCache.put(101L, list(UnionTests.ttReward(101, "7", 1)));
        AdCacheStore.rewardCache.put(101L, list(UnionTests.ttReward(101, "7", 1)));
        Thread.sleep(5);
        assertEquals("2", AdCacheHelper.getCacheLevel(101));
    }

    @Test
    public void aHighPriceMarksTheDeviceAsHighValue() {
        // 9.5 is below hmpc 10, so it is refused and highUser stays false. From 10 the answer is
        // true, and after that even "1" is answered true.
        assertFalse(AdCacheHelper.shouldRequestHighPrice("9.5"));
        assertFalse(AdCacheStore.highUser);

        assertTrue(AdCacheHelper.shouldRequestHighPrice("10"));
        assertTrue(AdCacheHelper.shouldRequestHighPrice("1"));

        AdCacheStore.rewardCache.put(105L, list(UnionTests.ttReward(105, "12", 60000), UnionTests.ttReward(105, "11", 60000)));
        // Once slot 105 holds ads at 12 and 11, even a price of 12 is refused.
        assertFalse(AdCacheHelper.shouldRequestHighPrice("12"));
    }

    @Test
    public void theBestCachedAdIsTheHighestOfAllCaches() {
        AdCacheStore.rewardCache.put(101L, list(UnionTests.ttReward(101, "4", 60000)));
        AdCacheStore.rewardCache.put(105L, list(UnionTests.ttReward(105, "11", 60000)));
        AdCacheStore.biddingCache.put(101L, list(UnionTests.ttReward(101, "8", 60000)));

        // The best ad is picked across slot 101's reward and bidding caches and slot 105's reward
        // cache: 11 beats 8 and 4.
        assertEquals("11", AdCacheHelper.getBestCachedAdInfo(101).cpm);
    }
}

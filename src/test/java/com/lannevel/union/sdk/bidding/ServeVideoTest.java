/*
 * Checks which cached video AdCacheStore.loadUnionVideoAd hands to a scene slot's listener. Each
 * test seeds the static caches (fullScreenCache, rewardCache, biddingCache) directly with holders
 * at chosen cpm values and calls loadUnionVideoAd. It then inspects what the listeners recorded in
 * served and what is left in each cache. Serving runs synchronously here, so the assertions follow
 * the call with no waiting.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.FullScreenAdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworks;

/** Serving a cached reward or full-screen video for a scene slot (AdCacheHelper2, through the manager). */
@RunWith(RobolectricTestRunner.class)
public class ServeVideoTest {
    /**
     * Every callback from either listener lands here in order: the ad itself on load, or "error "
     * plus the message on failure. One list therefore shows both which ad was served and how many
     * times.
     */
    private final List<Object> served = new ArrayList<>();

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            served.add("error " + message);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            served.add(ad);
        }
    };

    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            served.add("error " + message);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            served.add(ad);
        }
    };

    /**
     * Builds a gdt full-screen holder for the given slot and cpm. The AdInfo id is "g-" plus the
     * cpm, so cpm "5" gives "g-5".
     */
    private static FullScreenAdHolder fullScreen(long slotId, String cpm) {
        FullScreenAdHolder holder = new FullScreenAdHolder("gdt");
        AdInfo info = new AdInfo(slotId, "g-" + cpm);
        info.source = "gdt";
        info.cpm = cpm;
        holder.setAdInfo(info);
        return holder;
    }

    @Test
    public void aHigherFullScreenBidIsServedAndTakenFromItsOwnSlot() {
        // isBd on slot 101 together with biddingSlotId 104 is the config under which the bid
        // slot's ad competes with the scene slot's ad.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingSlotId\":104,"
                + "\"wf\":[{\"sid\":101,\"isBd\":true}]}}}");
        FullScreenAdHolder scene = fullScreen(101, "5");
        FullScreenAdHolder bid = fullScreen(104, "8");
        AdCacheStore.fullScreenCache.put(101L, new ArrayList<>(Arrays.asList((UnionFullScreenVideoAd) scene)));
        AdCacheStore.fullScreenCache.put(104L, new ArrayList<>(Arrays.asList((UnionFullScreenVideoAd) bid)));
        // setIsForce(true) is expected to show up as isForce on the winning ad's info.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(101).setIsForce(true).build();

        AdCacheStore.getInstance().loadUnionVideoAd(slot, rewardListener, fullScreenListener);

        // The bid at cpm 8 beats the scene ad at 5, so served holds exactly that one ad.
        assertEquals(Arrays.asList((Object) bid), served);
        assertTrue(bid.getAdInfo().biddingWin && bid.getAdInfo().isForce);
        // The winner is tagged with the scene slot it was served for, and the slot object takes
        // the winner's cpm "8".
        assertEquals(101, bid.getAdInfo().sceneSlotId);
        assertEquals("8", slot.getCpm());
        // Only the served ad leaves its list, slot 104. The losing scene ad stays in slot 101 for
        // a later request.
        assertEquals(0, AdCacheStore.fullScreenCache.get(104L).size());
        assertEquals(Arrays.asList((UnionFullScreenVideoAd) scene), AdCacheStore.fullScreenCache.get(101L));
        assertTrue(UnionTests.events().contains("ad_start_show"));
    }

    @Test
    public void withTheSceneSlotEmptyTheFullScreenBidIsServedInItsPlace() {
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingSlotId\":104,"
                + "\"wf\":[{\"sid\":101,\"isBd\":true}]}}}");
        FullScreenAdHolder bid = fullScreen(104, "8");
        // An empty list rather than a missing key for 101. The bid must still be served, with no
        // scene price to compare it against.
        AdCacheStore.fullScreenCache.put(101L, new ArrayList<>());
        AdCacheStore.fullScreenCache.put(104L, new ArrayList<>(Arrays.asList((UnionFullScreenVideoAd) bid)));

        AdCacheStore.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(101).build(), rewardListener, fullScreenListener);

        assertEquals(Arrays.asList((Object) bid), served);
        assertTrue(bid.getAdInfo().biddingWin);
        assertEquals(101, bid.getAdInfo().sceneSlotId);
        assertEquals(0, AdCacheStore.fullScreenCache.get(104L).size());
    }

    @Test
    public void aThirdPartyBidAboveTheSceneAdIsServedAndItsListCleared() {
        // Slot 101 lists a third-party bidder under bso. The biddingCacheSize of 2 is expected
        // back as the slot's wf_switch.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"biddingCacheSize\":2,"
                + "\"wf\":[{\"sid\":101,\"bso\":[{\"id\":\"tt\",\"si\":\"t-b\"}]}]}}}");
        // Scene ad at cpm 4 and bid at cpm 9 share slot id 101. The bid is kept apart in
        // biddingCache.
        BiddingRewardVideoHolder scene = UnionTests.ttReward(101, "4", 60000);
        BiddingRewardVideoHolder bid = UnionTests.ttReward(101, "9", 60000);
        AdCacheStore.rewardCache.put(101L, new ArrayList<>(Arrays.asList((UnionRewardVideoAd) scene)));
        AdCacheStore.biddingCache.put(101L, new ArrayList<>(Arrays.asList((UnionRewardVideoAd) bid)));
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(101).build();

        AdCacheStore.getInstance().loadUnionVideoAd(slot, rewardListener, fullScreenListener);

        assertEquals(Arrays.asList((Object) bid), served);
        assertEquals("2", slot.getWf_switch());
        assertTrue(AdCacheStore.biddingCache.get(101L).isEmpty());
        // Serving clears the slot's bidding list and reports a win to the tt network. The recorded
        // "400.0" matches the scene cpm 4 scaled by 100.
        assertTrue(AdNetworks.events().contains("tt win 400.0"));
    }

    @Test
    public void withoutBidsTheBestCachedAdIsServedAndLeavesTheCache() {
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":[{\"sid\":101}]}}}");
        // Two ads on one slot, cpm 6 then 3, with no bidding config at all.
        BiddingRewardVideoHolder best = UnionTests.ttReward(101, "6", 60000);
        BiddingRewardVideoHolder next = UnionTests.ttReward(101, "3", 60000);
        AdCacheStore.rewardCache.put(101L, new ArrayList<>(Arrays.asList((UnionRewardVideoAd) best, next)));

        AdCacheStore.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(101).build(), rewardListener, fullScreenListener);
        // Each call removes the ad it serves: first the cpm 6 ad, leaving only the cpm 3 one for
        // the next call.
        assertSame(best, served.get(0));
        assertEquals(Arrays.asList((UnionRewardVideoAd) next), AdCacheStore.rewardCache.get(101L));
        AdCacheStore.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(101).build(), rewardListener, fullScreenListener);
        assertSame(next, served.get(1));

        // The third call finds the list empty, and the reward listener gets the error message "101
        // has no ad".
        AdCacheStore.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(101).build(), rewardListener, fullScreenListener);
        assertEquals("error 101 has no ad", served.get(2));
    }
}

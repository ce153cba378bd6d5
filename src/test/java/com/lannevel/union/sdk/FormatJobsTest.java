/*
 * Each test builds a one-slot config with start and primes the networks with AdNetworks.fill; any
 * network left unfilled answers no ad. It then calls one manager load method and blocks on got,
 * which the listener callbacks append to. answer removes the load result, so later checks on got
 * see only interaction callbacks. The order in which networks were asked is checked with
 * UnionTests.loadedInOrder over the networks' event log.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AdNetworks;

/**
 * The other formats through the union SDK's manager: each loads through its waterfall, then its
 * one-shot fallback, and shows. Each test has its own slot, which loads that an earlier test
 * left running do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatJobsTest {
    /**
     * Both the load listener and the interaction listener write into got, in callback order.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;

    /** Starts the SDK with one slot (its extra settings) whose waterfall has a layer of each network, in order. */
    private UnionAdSlot start(long slotId, String extra, String vat, String... networks) {
        // Layer i gets si slotId*10+i, cpm 5-i and pos i+1. For slot 121 with ks and vv, that is
        // ks at si 1210, cpm 5, pos 1, and vv at si 1211, cpm 4, pos 2.
        StringBuilder layers = new StringBuilder();
        for (int i = 0; i < networks.length; i++) {
            layers.append(i > 0 ? "," : "").append("{\"id\":\"").append(networks[i]).append("\",\"si\":\"").append(slotId * 10 + i)
                    .append("\",\"vat\":\"").append(vat).append("\",\"cpm\":\"").append(5 - i).append("\",\"pos\":").append(i + 1).append("}");
        }
        // extra is spliced in straight after cacheSize, so a non-empty extra must begin with a
        // comma, as the bso settings in theInterstitialBidWinnerAndLoserHearTheirPrices do.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":[{\"sid\":" + slotId
                + ",\"cacheSize\":1" + extra + ",\"so\":[" + layers + "]}]}}}");
        // The activity is built after the SDK has started. Tests use it to show full-screen ads
        // and to parent the splash container.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The slot id must match the config's sid, or the manager finds no waterfall for it.
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).setExpressViewSize(300, 200).build();
    }

    private Object answer() {
        // Blocks until some callback has landed, then takes the oldest entry so that the load
        // result comes off first.
        Waits.until("the answer", () -> !got.isEmpty());
        return got.remove(0);
    }

    @Test
    public void aFullScreenVideoFailsOverToTheNextLayerAndShows() {
        // Only vv has fill, so the ks layer is asked first, fails, and the load moves to vv.
        UnionAdSlot slot = start(121, "", "fs", "ks", "vv");
        AdNetworks.fill("vv", 500);
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(slot, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                got.add(ad);
            }
        });
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) answer();
        assertTrue(UnionTests.loadedInOrder("ks", "vv"));

        ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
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
            public void onSkippedVideo() {
                got.add("skip");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                got.add("reward " + rewardVerify);
            }
        });
        // The load result is already removed, so waiting for close and then reading index 0 checks
        // that show came before every other callback.
        ad.showFullScreenVideoAd(activity);
        Waits.until("the close", () -> got.contains("close"));
        assertEquals("show", got.get(0));
    }

    @Test
    public void aSplashFallsBackToAnotherNetworkAndRendersIntoItsContainer() {
        // The waterfall holds only ks, which has no fill. tt is filled but is not in the
        // waterfall, so the ad can only come from the fallback.
        UnionAdSlot slot = start(122, "", "", "ks");
        AdNetworks.fill("tt", 500);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(slot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onTimeout() {
                got.add("timeout");
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                got.add(ad);
            }
        }, 5000);
        UnionSplashAd ad = (UnionSplashAd) answer();
        assertTrue(UnionTests.loadedInOrder("ks", "tt"));

        // The container is attached to the activity before render, which must return true and add
        // at least one child view.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        assertTrue(ad.render(container));
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void anInterstitialFromTheWaterfallShowsClosesAndTheNextOneIsCached() {
        // gdt, the first layer, has no fill, so the interstitial comes from ks.
        UnionAdSlot slot = start(123, "", "", "gdt", "ks");
        AdNetworks.fill("ks", 500);
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                got.addAll(ads);
            }
        });
        UnionInteractionAd ad = (UnionInteractionAd) answer();
        assertTrue(UnionTests.loadedInOrder("gdt", "ks"));

        ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                got.add("click");
            }

            @Override
            public void onAdShow(View view) {
                got.add("show");
            }

            @Override
            public void onAdClose() {
                got.add("close");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                got.add("rendered");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                got.add("render failed");
            }
        });
        ad.render();
        Waits.until("the close", () -> got.contains("close"));
        // The list must be exactly show then close, so no render or click callback may fire.
        assertEquals(Arrays.asList("show", "close"), got);
        // With cacheSize 1, closing the ad is followed by one fresh interstitial in the waterfall
        // cache for slot 123.
        Waits.until("the next interstitial", () -> AdCacheStore.waterfallInteractionCache.get(123L) != null
                && AdCacheStore.waterfallInteractionCache.get(123L).size() == 1);
    }

    @Test
    public void theInterstitialBidWinnerAndLoserHearTheirPrices() {
        // bso adds ks and gdt as bidders beside the one gdt waterfall layer. ks bids 900 and gdt
        // bids 650.
        UnionAdSlot slot = start(127, ",\"bso\":[{\"id\":\"ks\",\"si\":\"1\"},{\"id\":\"gdt\",\"si\":\"g\"}]", "", "gdt");
        AdNetworks.fill("ks", 900);
        AdNetworks.fill("gdt", 650);
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(slot);
        // Both bids must be in interBiddingCache and a waterfall ad must be pending before the
        // load, so that the load compares all of them.
        Waits.until("the bids and the waterfall interstitial", () -> AdCacheStore.interBiddingCache.get(127L) != null
                && AdCacheStore.interBiddingCache.get(127L).size() == 2 && !AdCacheStore.pendingCache.get(127L).isEmpty());
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                got.addAll(ads);
            }
        });

        assertEquals("ks", ((UnionInteractionAd) answer()).getAdInfo().source);
        // ks wins at 900. Its win notice carries gdt's 650 as the price, and gdt's loss notice
        // carries the winner's 900, followed by 1 and 2.
        assertEquals(Arrays.asList("ks win 650", "gdt loss 900 1 2"), UnionTests.notices());
    }

    @Test
    public void withoutFillAFeedErrorsAfterItsFallbackAndWithFillTheFallbackServes() {
        // tt has no fill and no network is filled, so the first load fails through tt and then the
        // gdt fallback before answering error.
        UnionAdSlot slot = start(124, "", "", "tt");
        UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                got.addAll(ads);
            }
        };
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(slot, listener);
        assertEquals("error", answer());
        assertTrue(UnionTests.loadedInOrder("tt", "gdt"));

        // The same slot and listener are used again, and now gdt's fill lets the fallback serve.
        AdNetworks.fill("gdt", 500);
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(slot, listener);
        UnionFeedAd ad = (UnionFeedAd) answer();
        assertEquals("gdt", ad.getAdInfo().source);
        assertNotNull(ad.getView());
    }

    @Test
    public void withNoBannerCachedTheFallbackLoadsOneNow() {
        UnionAdSlot slot = start(125, "", "", "gdt");
        AdNetworks.fill("tt", 500);
        // Nothing was preloaded, so the gdt waterfall has no cached banner and the filled tt
        // fallback loads one on this call.
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                got.add("error");
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                got.addAll(ads);
            }
        });
        UnionBannerAd ad = (UnionBannerAd) answer();
        assertEquals("tt", ad.getSource());
        assertNotNull(ad.getView());
    }

    @Test
    public void drawVideosFallBackAlongTheChainIntoTheCache() {
        UnionAdSlot slot = start(126, "", "", "tt");
        AdNetworks.fill("ks", 500);
        // Only ks is filled, so the preload walks tt, then gdt, then ks before the draw video
        // lands in drawCache.
        AdUnionTool.getAdTool().getAdManager().preloadDrawAdWf(slot);
        Waits.until("the cached draw video", () -> AdCacheStore.drawCache.get(126L) != null);

        assertTrue(UnionTests.loadedInOrder("tt", "gdt", "ks"));
        assertEquals("ks", AdCacheStore.drawCache.get(126L).get(0).getSource());
    }

    @Test
    public void aDrawVideoReleasedWhileItsDetailAnimationRunsLetsItsTimersPassQuietly() {
        UnionAdSlot slot = start(128, "", "", "tt");
        slot.setSlotType(1); // self-rendered
        AdNetworks.fill("tt", 500);
        AdUnionTool.getAdTool().getAdManager().preloadDrawAdWf(slot);
        Waits.until("the cached draw video", () -> AdCacheStore.drawCache.get(128L) != null);
        UnionDrawVideoAd ad = AdCacheStore.drawCache.get(128L).get(0);
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClick(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // render starts the draw view's work, and release comes straight after it while that work
        // is still running.
        ad.render();

        ad.release();
        // Running the main looper six seconds ahead lets every timer posted during render fire
        // after release. The test passes only if none of them throws and the draw view stays null.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(ad.getDrawView());
    }
}

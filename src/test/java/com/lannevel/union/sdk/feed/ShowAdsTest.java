/*
 * Runs the app-facing ad wrappers end to end on a Robolectric activity: an exchange reward video,
 * a splash and a ks interstitial. Each test loads or builds an ad and attaches an interaction
 * listener that appends a label to calls. It then triggers the show and checks the callback order,
 * the reported events and, for cached formats, that closing the ad refills AdCacheStore. Loading
 * and showing finish asynchronously, so each step waits with Waits.until before asserting.
 */
package com.lannevel.union.sdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworks;

/** Showing ads through the union SDK's wrappers, as the app gets them from the manager. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdsTest {
    /**
     * Labels from every listener callback in arrival order. Assertions compare the whole list, so
     * an extra or reordered callback fails the test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text.
     * contentEquals compares against whatever CharSequence the view holds. Returns null when
     * nothing matches, so a caller that clicks the result needs the view to exist.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Number of ads cached for the slot, with a missing list read as zero.
     */
    private static int cached(long slotId) {
        List<UnionRewardVideoAd> ads = AdCacheStore.rewardCache.get(slotId);
        return ads == null ? 0 : ads.size();
    }

    @Test
    public void anExchangeRewardVideoShowsRewardsClosesAndTheNextOneLoads() {
        // cacheSize 2 on slot 101 leaves room in the cache for further ads beside the one being
        // served.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":[{\"sid\":101,\"cacheSize\":2,"
                + "\"so\":[{\"id\":\"adx\",\"si\":\"adx-101\",\"vat\":\"rw\",\"cpm\":\"3\",\"pos\":1}]}]}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<UnionRewardVideoAd> loaded = new ArrayList<>();
        // The full-screen listener is null. With only the "rw" layer configured, just the reward
        // listener is expected to be called.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(101).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        calls.add("error " + message);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        loaded.add(ad);
                    }
                }, null);
        // Waits for both the served ad and one ad refilled into the cache after it, so the later
        // count starts from a known value of one.
        Waits.until("the ad and one cached after it", () -> !loaded.isEmpty() && cached(101) == 1);
        UnionRewardVideoAd ad = loaded.get(0);
        assertEquals("adx", ad.source());

        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                calls.add("click");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onVideoComplete() {
                calls.add("complete");
            }

            @Override
            public void onVideoError() {
                calls.add("video error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                calls.add("reward " + rewardVerify);
            }

            @Override
            public void onSkippedVideo() {
                calls.add("skip");
            }
        });
        ad.showRewardVideoAd(activity);
        Waits.until("the show", () -> calls.contains("reward true"));
        // Clicks the view with the text "关闭". The expected call list ends in "close", so this
        // click is what closes the player.
        findText(activity.findViewById(android.R.id.content), "关闭").performClick();

        assertEquals(Arrays.asList("show", "complete", "reward true", "close"), calls);
        // One completed show raises the stored union_reward_ad_count from its default "0" to "1".
        assertEquals("1", SharedPreferencesHelper.getInstance(activity).getString("union_reward_ad_count", "0"));
        // Closing starts another load, so the cache grows from one ad to two, its cacheSize.
        Waits.until("the next ad loaded on close", () -> cached(101) == 2);
    }

    @Test
    public void aSplashRendersIntoItsContainerAndReportsItsShow() {
        // No waterfall is needed, because the splash is built directly from a CSJSplashAd and its
        // AdInfo rather than loaded.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo info = AdInfo.createSplash(301, "t-s", new CSJSplashAd(activity));
        UnionSplashAd splash = new SplashAdImpl(new CSJSplashAd(activity), info);
        splash.setInteractionListener(new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                calls.add("click");
            }

            @Override
            public void onAdShow(View view) {
                calls.add("show");
            }

            @Override
            public void onAdSkip() {
                calls.add("end");
            }

            @Override
            public void onAdTimeOver() {
                calls.add("time over");
            }
        });
        FrameLayout container = activity.findViewById(android.R.id.content);

        // render returns true and adds exactly one child to the content frame.
        assertTrue(splash.render(container));
        Waits.until("the splash's end", () -> calls.contains("time over"));
        assertEquals(1, container.getChildCount());
        // With no touch, the splash runs to its time-over end, so neither a click nor a skip is
        // recorded.
        assertEquals(Arrays.asList("show", "time over"), calls);
        assertTrue(UnionTests.events().containsAll(Arrays.asList("ad_show", "ad_expose", "ad_close")));
    }

    @Test
    public void anInterstitialShowsClosesAndTheNextOneIsCached() {
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"wf\":[{\"sid\":401,\"cacheSize\":1,"
                + "\"so\":[{\"id\":\"ks\",\"si\":\"4001\",\"cpm\":\"4\",\"pos\":1}]}]}}}");
        Robolectric.buildActivity(Activity.class).setup();
        AdNetworks.fill("ks", 500);
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(401).build();
        // The unit id matches the layer's "si" value, "4001".
        slot.setUnitId("4001");
        final List<UnionInteractionAd> loaded = new ArrayList<>();
        // Calls the ks loader directly instead of going through the manager.
        KsAdHelper.loadInteractionAd(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + message);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                loaded.addAll(ads);
            }
        }, null, "", false);
        Waits.until("the interstitial", () -> !loaded.isEmpty());

        loaded.get(0).setInteractionListener(new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                calls.add("click");
            }

            @Override
            public void onAdShow(View view) {
                calls.add("show");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                calls.add("rendered");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                calls.add("render failed");
            }
        });
        // Only show and close are expected afterwards, so this path must raise neither render
        // callback.
        loaded.get(0).render();

        Waits.until("the close", () -> calls.contains("close"));
        assertEquals(Arrays.asList("show", "close"), calls);
        // After the close, the interaction cache for 401 must hold exactly one ad, the slot's
        // cacheSize of 1.
        Waits.until("the next interstitial", () -> AdCacheStore.waterfallInteractionCache.get(401L) != null
                && AdCacheStore.waterfallInteractionCache.get(401L).size() == 1);
    }
}

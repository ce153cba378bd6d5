/*
 * Drives the app's ad manager under Robolectric. Each test starts from the state set by
 * FreshAdStart with a JSON config, then launches the game activity until the ad SDK has either
 * taken the config or logged a slot-id error. It then gives chosen networks a fill and price
 * through AdNetworks.fill and calls AdManager's show or preload methods. Listener callbacks are
 * recorded as strings in the shared list got, and tests assert their exact order. Loads finish
 * asynchronously, so every check that depends on one first polls a condition with Waits.until.
 */
package com.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.UnityInteractHelper;
import com.android.utils.MusicNotification;
import com.android.utils.OAIDUtils;
import com.appbox.baseutils.PrefsUtils;
import com.g.is.AConfig;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworks;
import standin.AdxRoutes;
import standin.StandInServer;

/** The app's ad manager: started by the launcher activity after consent, then the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The ad config: answer slots 7001/7002, the app id of a network the app has no key for, and a
     * waterfall for the app's slots (app_config.xml); the interstitial's also takes ks and tt bids.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":7001,\"sid_f\":7002,"
            + "\"appIds\":{\"vv\":\"vv-app\"},\"wf\":["
            + slot(7001, "vv", "rw", "") + "," + slot(662102, "vv", "fs", "") + "," + slot(804000, "tt", "", "") + ","
            + slot(828100, "gdt", "", "") + "," + slot(663100, "tt", "", ",\"timeout\":300") + ","
            + slot(823101, "tt", "", ",\"timeout\":5000") + ","
            + slot(826100, "gdt", "", ",\"avgCpm\":5,\"bso\":[{\"id\":\"ks\",\"si\":\"k1\"},{\"id\":\"tt\",\"si\":\"t1\"}]") + "]}}}";
    /**
     * Ordered log of listener callbacks. JUnit makes a new test instance per test, so it starts
     * empty each time, but a test that checks two phases must clear it in between, as the
     * rewarded-video test does.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Last rewarded ad passed to onLoad; the drop test reads its unit id and sets it back to null
     * so it can wait for the next load.
     */
    private UnionRewardVideoAd loaded;

    /**
     * Builds one waterfall entry: the slot id, then extra (which must begin with a comma when not
     * empty), then one layer whose unit id is the slot id with "0" appended at cpm "5" and
     * position 1. For example, slot(7001, "vv", "rw", "") yields the unit "70010" that the drop
     * rule names.
     */
    private static String slot(long slotId, String network, String vat, String extra) {
        return "{\"sid\":" + slotId + extra + ",\"so\":[{\"id\":\"" + network + "\",\"si\":\"" + slotId + "0\",\"vat\":\"" + vat
                + "\",\"cpm\":\"5\",\"pos\":1}]}";
    }

    /** As a new process after an earlier agreement: no ad SDK started, no config in memory. */
    @Before
    public void freshProcess() throws Exception {
        // Tests that need a different config call FreshAdStart.fresh again with an edited copy of
        // CONFIG before launching.
        FreshAdStart.fresh(CONFIG);
        // Setting the first-enter flag to false makes the launch go as for a user who agreed
        // earlier.
        PrefsUtils.putBoolean("is_first_enter", false);
    }

    /** The exchange offers no config to the tests that follow. */
    @After
    public void quietServers() {
        AdxRoutes.setConfig(null);
    }

    /**
     * Counts entries in a cache list, treating a null list as empty, because a cache map holds no
     * list for a slot until something is cached there and get then returns null.
     */
    private static int size(List<?> ads) {
        return ads == null ? 0 : ads.size();
    }

    /** Launches the game's activity (the user agreed earlier) until the ad SDK has its config answer. */
    private ActivityController<UnityPlayerActivity> launch() {
        // setup() takes the activity through create, start and resume, which is where the launch
        // starts the ad SDK.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Waits.until("the ad SDK started", () -> UnityPlayerActivity.isAdInit);
        // The error event also ends the wait, so a launch whose config request fails still
        // returns; without it the cached-config test, where isInitEnd stays false, would never see
        // its condition met.
        Waits.until("the config answer", () -> AdManager.isInitEnd || UnionTests.events().contains("u_get_slot_id_error"));
        return game;
    }

    /**
     * Turns each reward callback into a log entry; onLoad also keeps the ad and logs its source
     * network, e.g. "load vv".
     */
    private final AdManager.OnRewardAdListener rewards = new AdManager.OnRewardAdListener() {
        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            loaded = ad;
            got.add("load " + ad.source());
        }

        @Override
        public void onFullScreenLoad(UnionFullScreenVideoAd ad) {
            got.add("full-screen load");
        }

        @Override
        public void onAdShow() {
            got.add("show");
        }

        @Override
        public void onClose(boolean isReward) {
            got.add("close " + isReward);
        }

        @Override
        public void onReward() {
            got.add("reward");
        }

        @Override
        public void onError() {
            got.add("error");
        }
    };

    @Test
    public void afterConsentTheAdSdkStartsWithTheDeviceIdsAndTakesTheAnswerSlots() throws Exception {
        launch();

        assertTrue(AdManager.isInitEnd);
        assertTrue(UnityInteractHelper.isInit);
        // 7001 and 7002 come from sid_n and sid_f in CONFIG.
        assertEquals(7001, AdManager.getAnswerSlotId());
        assertEquals(7002, AdManager.getAnswerVideoSlotId());
        assertTrue(UnionTests.events().contains("u_get_slot_id_right"));
        // started once the OAID was known, with the device's ids, on the exchange's http test server
        StandInServer.Request asked = StandInServer.start().requests().stream()
                .filter(r -> r.path().equals("/adx/config")).reduce((a, b) -> b).get();
        // reduce((a, b) -> b) keeps the last /adx/config request, the one made by this launch, so
        // earlier requests to the same server do not count.
        assertEquals("adx-test.weltaria.example", asked.host);
        // The request body's device object must carry the same OAID and device id the app holds,
        // plus the channel "official".
        JSONObject device = new JSONObject(asked.bodyText()).getJSONObject("device");
        assertEquals(OAIDUtils.instance().getOaid(), device.getString("oaid"));
        assertEquals(AConfig.getDeviceID(), device.getString("device_id"));
        assertEquals("official", device.getString("channel"));
    }

    @Test
    public void onAFailedConfigTheCachedAnswerSlotsAreTakenAndTheGatedPreloadsRun() throws Exception {
        // The first launch gets a config so that one is cached for the next start.
        launch();
        // the next start: the exchange's server gives no config; the one it cached is read
        freshProcess();
        // With no config offered, the second launch's config request fails and the cached config
        // is the only source of slots.
        AdxRoutes.setConfig(null);
        // tt and gdt get fills because the feed slot 804000 has a tt layer and the banner slot
        // 828100 a gdt layer, and the preloads waited on below need them.
        AdNetworks.fill("tt", 500);
        AdNetworks.fill("gdt", 500);
        launch();

        // isInitEnd stays false without a config answer, yet the answer slot ids are still 7001
        // and 7002, read from the cached config.
        assertFalse(AdManager.isInitEnd);
        assertTrue(UnionTests.events().contains("u_get_slot_id_error"));
        assertEquals(7001, AdManager.getAnswerSlotId());
        assertEquals(7002, AdManager.getAnswerVideoSlotId());
        Waits.until("the feed and banner preloaded", () -> size(AdCacheStore.slotIdCache.get(804000L)) > 0
                && size(BannerPreloader.waterfallCache.get(828100L)) > 0);
    }

    @Test
    public void aRewardedVideoRewardsAndItsFullScreenFallbackToo() {
        launch();
        // The fill comes after launch, so nothing could have been loaded for vv before this call.
        AdNetworks.fill("vv", 500);
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        Waits.until("the close", () -> got.contains("close true"));
        // The exact list shows that the reward arrives after the show and before a close that
        // reports true.
        assertEquals(Arrays.asList("load vv", "show", "reward", "close true"), got);

        // the full-screen type: a full-screen video of its slot, shown and closed (no reward verified)
        got.clear();
        // This load goes to onFullScreenLoad rather than onLoad, so loaded keeps the ad from the
        // first phase.
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 2107);
        Waits.until("the full-screen close", () -> got.contains("close false"));
        assertEquals(Arrays.asList("full-screen load", "show", "close false"), got);
    }

    @Test
    public void aRewardedVideoThatVerifiesAndCompletesGrantsItsRewardOnce() throws Exception {
        // Swaps vv for op both in slot 7001's layer and in appIds, so the slot's network has an
        // app id; this replaces the config @Before already seeded.
        FreshAdStart.fresh(CONFIG.replace(slot(7001, "vv", "rw", ""), slot(7001, "op", "rw", "")).replace("\"vv\":\"vv-app\"", "\"op\":\"op-app\""));
        launch();
        AdNetworks.fill("op", 500);
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        Waits.until("the close", () -> got.contains("close true"));
        assertEquals(Arrays.asList("load op", "show", "reward", "close true"), got);
    }

    @Test
    public void withNoFillTheGameHearsAnErrorAndTheNotificationStillOpensTheGame() {
        // No network is given a fill here, so the rewarded request can only end in onError.
        launch();
        Context app = RuntimeEnvironment.getApplication();
        MusicNotification.showNotification(app, "今日任务", "去完成");
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        Waits.until("the error", () -> got.contains("error"));
        // Only "error" is logged, with no show or close.
        assertEquals(Arrays.asList("error"), got);

        // the notification's click, off only while an ad shows, still opens the game
        View notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MusicNotification.showNavNotificationId).contentView.apply(app, new FrameLayout(app));
        notification.findViewById(R.id.lay_home).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity started by the click carries ACTION_START_HOME as its action extra.
        assertEquals(MusicNotification.ACTION_START_HOME, opened.getStringExtra("action"));
    }

    @Test
    public void aBannerIsHandedToTheGame() {
        launch();
        AdNetworks.fill("tt", 500);
        AdNetworks.fill("gdt", 500);
        // A one-element array lets the anonymous listener store the ad, since a captured local
        // must be effectively final.
        final UnionBannerAd[] banner = new UnionBannerAd[1];
        AdManager.getInstance().showBannerViewAd(360, 60, new AdManager.OnBannerAdListener() {
            @Override
            public void onAdShow(UnionBannerAd ad) {
                banner[0] = ad;
            }

            @Override
            public void onError() {
                got.add("error");
            }
        });
        // The wait also ends on an error so a failed load does not stall it; the next line then
        // requires that no error happened.
        Waits.until("the banner", () -> banner[0] != null || !got.isEmpty());
        assertTrue(got.isEmpty());
        assertNotNull(banner[0].getView());
    }

    @Test
    public void eachFeedAdHandedToTheGameIsTakenOnceFromTheCache() {
        launch();
        AdNetworks.fill("tt", 500);
        List<UnionFeedAd> loadedFeeds = new ArrayList<>();
        AdManager.OnImgAdListener listener = new AdManager.OnImgAdListener() {
            @Override
            public void onAdShow(UnionFeedAd ad) {
                // Each ad handed over through the listener is kept in order, so the return values
                // of later calls can be matched against it.
                loadedFeeds.add(ad);
            }

            @Override
            public void onError() {
                got.add("error");
            }
        };
        AdManager.getInstance().showNativeAd(listener);
        Waits.until("the first feed ad", () -> loadedFeeds.size() == 1 || !got.isEmpty());
        // The return value here is compared with the ad the first call handed to the listener.
        UnionFeedAd second = AdManager.getInstance().showNativeAd(listener);
        Waits.until("the second feed ad", () -> loadedFeeds.size() == 2 || !got.isEmpty());
        // This third call is not waited on, because only its return value is checked.
        UnionFeedAd third = AdManager.getInstance().showNativeAd(listener);
        assertTrue(got.isEmpty());
        // each call hands over the ad the call before it cached
        assertSame(loadedFeeds.get(0), second);
        assertSame(loadedFeeds.get(1), third);
    }

    @Test
    public void aHotSplashShowsInTheGameWithinItsOwnTimeout() {
        launch();
        AdNetworks.fill("tt", 500);
        // loadSplashAd is static and takes the hot splash slot id from
        // AdManager.getHotAdIdSplash().
        AdManager.loadSplashAd(AdManager.getHotAdIdSplash(), 0, null, new AdManager.OnSplashAdListener() {
            @Override
            public void onAdShow() {
                got.add("show");
            }

            @Override
            public void onAdSkip() {
                got.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                got.add("time over");
            }

            @Override
            public void onAdFinish() {
                got.add("finish");
            }

            @Override
            public void onError() {
                got.add("error");
            }
        });
        // the cold splash's timeout (300 ms) passes; the hot splash has 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Waits.until("the splash", () -> !got.isEmpty());
        // shown: its view went into the game's window (then its time is over, as the network's stand-in ends it)
        assertEquals(Arrays.asList("show", "time over"), got);
    }

    @Test
    public void aUnitDroppedTooOftenIsReplacedByItsBackupAlsoAfterTheGameCloses() throws Exception {
        // Inserts a drop rule before appIds: unit "70010" (slot 7001's vv layer, as slot() builds
        // it) with dpCnt 2 and the backup units d2 and d3.
        String config = CONFIG.replace("\"appIds\"", "\"dropSwitch\":true,\"drop\":[{\"si\":\"70010\",\"dpCnt\":2,"
                + "\"sil\":[\"d2\",\"d3\"]}],\"appIds\"");
        FreshAdStart.fresh(config);
        ActivityController<UnityPlayerActivity> game = launch();
        // With no fill yet, this first request ends in an error.
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        Waits.until("the error", () -> got.contains("error"));
        AdNetworks.fill("vv", 500);
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        // Also waits for the next rewarded ad to be cached for slot 7001, so that load has
        // finished before the activity is torn down.
        Waits.until("the close and the next one cached", () -> got.contains("close true") && size(AdCacheStore.rewardCache.get(7001L)) > 0);
        // After the unfilled request, the filled one loads from backup d2 instead of 70010.
        assertEquals("d2", loaded.getAdInfo().unitId);

        // the game closes; at its next start unit 70010 is still replaced
        game.pause().stop().destroy();
        FreshAdStart.fresh(config);
        AdNetworks.fill("vv", 500);
        launch();
        loaded = null;
        AdManager.getInstance().showRewardVideoAd(rewards, "level_3", false, 0);
        Waits.until("the load", () -> loaded != null);
        assertEquals("d2", loaded.getAdInfo().unitId);
    }

    /**
     * Preloads the interstitial slot (avgCpm 5; the gdt layer's cpm 5) and shows one to its close:
     * the notices the networks heard.
     */
    private List<String> anInterstitialShown() {
        // Preloading fetches the bids given in bso and the gdt waterfall layer for slot 826100.
        AdManager.getInstance().preloadWfUnionInteractionAd();
        // Waits for both bids (ks and tt) to be cached, and for the waterfall cache to be filled
        // exactly when gdt was given a fill, so one helper serves tests with and without a gdt
        // fill.
        Waits.until("the bids", () -> size(AdCacheStore.interBiddingCache.get(826100L)) == 2
                && (size(AdCacheStore.waterfallInteractionCache.get(826100L)) > 0) == AdNetworks.fills("gdt"));
        // Shows the interstitial of slot 826100, the one whose bids were just cached.
        AdManager.getInstance().openInteractionAd(826100, new AdManager.OnInteractionAdListener() {
            @Override
            public void onAdShow() {
                got.add("show");
            }

            @Override
            public void onAdClick() {
                got.add("click");
            }

            @Override
            public void onAdClose() {
                got.add("close");
            }
        });
        Waits.until("the close", () -> got.contains("close"));
        assertEquals(Arrays.asList("show", "close"), got);
        return UnionTests.notices();
    }

    @Test
    public void withNoWaterfallInterstitialTheTopBidBeatsTheAverageAndTheBidsHearTheirPrices() {
        launch();
        AdNetworks.fill("ks", 800);
        AdNetworks.fill("tt", 600);
        // ks bids 800 and tt 600, with no gdt fill: ks wins. The winner's notice carries the
        // runner-up price (600) and the loser's notice carries the winning price (800.0).
        assertEquals(Arrays.asList("ks win 600", "tt loss 800.0 102 kuai"), anInterstitialShown());
    }

    @Test
    public void aTtInterstitialBidHasItsPriceAndWinsOverTheWaterfall() {
        launch();
        AdNetworks.fill("gdt", 300);
        AdNetworks.fill("ks", 800);
        AdNetworks.fill("tt", 900);
        // tt's 900 beats ks's 800 and the gdt layer filled at 300. tt's win notice carries 800.0,
        // the runner-up price, and ks's loss notice carries 900.
        assertEquals(Arrays.asList("tt win 800.0", "ks loss 900 2"), anInterstitialShown());
        // The winning tt bid was shown through a full-screen ad.
        assertTrue(AdNetworks.events().contains("tt show full_screen"));
    }
}

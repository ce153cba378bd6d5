/*
 * Drives the ad manager obtained from AdTool through config, feed, splash, reward video, draw
 * video, app control and error paths, answering its requests from the server StandInServer.start()
 * returns. Before each test, startAdx starts that server, sets the AdxRoutes answers (fill, HTTP
 * status, action and CONFIG), initialises AdTool and blocks until the config callback has run.
 * Tests then load ads, drive views and the main looper through Robolectric shadows, and check two
 * records: the callback names appended to calls, and the tracking requests found in
 * server.requests() by uuid or slot. The routes are static settings, so each must be set before
 * the load that should see it.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.manager.ContentBinder;
import com.weltaria.xyfdc.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdxRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdxSdkTest {
    /**
     * Slot 5001 has a timeout of 2000 and two waterfall entries: gdt with unit g-1 for rw, and tt
     * with unit t-1, placement p-1, vat fs and st 2. Slot 5002 sets fetchCount 2 and slot 5003
     * sets waitTime 3000. The getter assertions and the feed and splash tests read these values
     * back.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"as\":{\"sid_n\":7001,\"sid_f\":7002,"
            + "\"apkListReport\":false,\"backupSdk\":{\"rw\":[\"__sdk__ks\"]},\"wf\":["
            + "{\"sid\":5001,\"timeout\":2000,\"so\":[{\"id\":\"gdt\",\"si\":\"g-1\",\"vat\":\"rw\",\"pos\":1},"
            + "{\"id\":\"tt\",\"si\":\"t-1\",\"pi\":\"p-1\",\"vat\":\"fs\",\"st\":2}]},"
            + "{\"sid\":5002,\"fetchCount\":2},{\"sid\":5003,\"waitTime\":3000}]}}}";

    private StandInServer server;
    private LiquidAdManager manager;
    /**
     * Filled by the listeners in callback order; startAdx leaves the config result as its first
     * entry, so tests that count entries must either clear it or include it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startAdx() {
        // Starts a new server for every test; its recorded requests are what tracked() and the
        // request scans read.
        server = StandInServer.start();
        // The routes are reset here on every run, so a test that changes fill, status or action
        // does not leak into the next one.
        AdxRoutes.setFill(true);
        AdxRoutes.setAdStatus(200);
        AdxRoutes.setAction(1);
        AdxRoutes.setConfig(CONFIG);
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), false, "weltaria.example", "device-1",
                "oaid-1", "official", null);
        manager = AdTool.getAdTool().getAdxManager();
        manager.setDevMode(true);
        // The config fetch triggered here is answered with CONFIG. On success its sid_n and sid_f
        // (7001 and 7002) reach the listener.
        manager.uploadConfig(new ConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                calls.add("config " + sidN + " " + sidF);
            }

            @Override
            public void onFailed() {
                calls.add("config failed");
            }
        });
        // Waits.until blocks until the condition holds, whichever callback runs, so every test
        // begins with exactly one entry in calls.
        Waits.until("the config", () -> !calls.isEmpty());
    }

    /**
     * Collects the ev query values of every /adx/track request carrying this uuid, in server
     * order; repeated events are kept.
     */
    private List<String> tracked(String uuid) {
        List<String> events = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            if (request.path().equals("/adx/track") && uuid.equals(request.query("uuid"))) {
                events.add(request.query("ev"));
            }
        }
        return events;
    }

    private void waitTracked(String uuid, String... events) {
        // containsAll ignores both order and extra events, so this only checks that each listed
        // event was tracked at least once for the uuid.
        Waits.until("tracked " + String.join(",", events), () -> tracked(uuid).containsAll(List.of(events)));
    }

    private static LiquidAdSlot slot(long slotId) {
        return new LiquidAdSlot.Builder().setSlotId(slotId).build();
    }

    /**
     * Depth-first, pre-order search that returns the first match, or null when nothing matches. A
     * null text matches any view of the type. A non-null text casts the candidate to TextView, so
     * text may only be given with TextView or a subclass of it.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void configIsFetchedStoredAndReadThroughTheGetters() {
        // Entry 0 is the callback startAdx waited for; 7001 and 7002 are sid_n and sid_f from
        // CONFIG.
        assertEquals("config 7001 7002", calls.get(0));
        Context context = RuntimeEnvironment.getApplication();
        // The raw config is kept in the preferences named after the package, under
        // liquid_ad_config, with an empty default, so a missing entry fails the contains check
        // instead of throwing.
        String stored = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("liquid_ad_config", "");
        assertTrue(stored.contains("\"sid_n\":7001"));

        assertEquals("g-1", manager.getAdUnitId(5001, "gdt"));
        assertEquals("p-1", manager.getPlacementId(5001, "tt", "fs"));
        // The tt entry's vat is fs, so asking for rw finds no unit and gives an empty string, not
        // null and not t-1.
        assertEquals("", manager.getAdUnitId(5001, "tt", "rw"));
        assertEquals(2, manager.getSlotType(5001, "tt"));
        assertEquals(2000, manager.getSlotTimeout(5001));
        // 9999 is absent from CONFIG, so the timeout falls back to 3500; slot 5001 reports its
        // configured 2000.
        assertEquals(3500, manager.getSlotTimeout(9999));
        assertEquals(2, manager.getFetchCount(5002));
        // Slot 5003 has only a waitTime but is enabled because it is listed; 9999 is not listed
        // and is disabled.
        assertTrue(manager.isSlotEnable(5003));
        assertFalse(manager.isSlotEnable(9999));
        assertFalse(manager.isApkInstallListReportSwitch());
        assertEquals(List.of("__sdk__ks"), manager.getBackupSdkList("rw"));
        // Removing from the returned list leaves the next call's first entry as gdt, so each call
        // hands back a list whose changes do not reach the stored config.
        List<AdSetting.Data.As.Wf.So> waterfall = manager.getWfSoList(5001);
        waterfall.remove(0);
        assertEquals("gdt", manager.getWfSoList(5001).get(0).getId());
    }

    /**
     * A body that is not valid JSON must reach onFailed only, and the config stored by startAdx
     * must still answer, e.g. g-1 for gdt in 5001.
     */
    @Test
    public void aMalformedConfigFailsAndKeepsTheLastOne() {
        AdxRoutes.setConfig("{\"data\":");
        // Drops startAdx's config entry so the assertion below can compare the whole list.
        calls.clear();
        manager.uploadConfig(new ConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                calls.add("config");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        Waits.until("the answer", () -> !calls.isEmpty());
        assertEquals(List.of("failed"), calls);
        assertEquals("g-1", manager.getAdUnitId(5001, "gdt"));
    }

    @Test
    public void withoutAStoredConfigTheAssetConfigIsRead() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the preferences and nulling the in-memory adConfig leaves no config from
        // CONFIG, so the getters below read another source. In that source 663100 is enabled, 5001
        // is not, and the apk list report switch is on, unlike CONFIG.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        ((ContentBinder) manager).adConfig = null;
        assertTrue(manager.isSlotEnable(663100));
        assertFalse(manager.isSlotEnable(5001));
        assertTrue(manager.isApkInstallListReportSwitch());
    }

    /**
     * Slot 5002 has fetchCount 2 in CONFIG, and exactly two ads are loaded. Their title, empty
     * payload and logo come from the server's answer for that slot.
     */
    @Test
    public void feedAdsAreLoadedShownAndClicked() {
        AtomicReference<List<LiquidFeedAd>> loaded = new AtomicReference<>();
        manager.loadFeedAd(slot(5002), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                loaded.set(ads);
            }
        });
        Waits.until("the feed ads", () -> loaded.get() != null);
        assertEquals(2, loaded.get().size());
        LiquidFeedAd ad = loaded.get().get(0);
        assertEquals("feed ad 1 of slot 5002", ad.getTitle());
        assertEquals("", ad.getPayload());
        assertNotNull(ad.getLogo());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View clickView = new View(activity);
        container.addView(clickView);
        // The interaction is registered on a container that holds clickView, and a click on
        // clickView reports both show and click; only membership is asserted, not order.
        ad.registerInteraction(container, clickView, new LiquidFeedAd.InteractionListener() {
            @Override
            public void onAdShow(LiquidFeedAd shown) {
                calls.add("show");
            }

            @Override
            public void onAdClick(View view, LiquidFeedAd clicked) {
                calls.add("click");
            }
        });
        clickView.performClick();

        assertTrue(calls.containsAll(List.of("show", "click")));
        // The click opens a landing page in X5WebViewActivity, with its address in the url extra.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").endsWith(".html"));
        String uuid = ad.getUuid();
        // The tracking endpoint must also receive show, impress and click for this ad's uuid, sent
        // separately from the listener callbacks.
        waitTracked(uuid, "show", "impress", "click");
    }

    /**
     * The countdown label starts at 3 and reads 1 after 2100 ms. At 3100 ms the listener has
     * received onAdSkip, while the server has tracked timeover for the same uuid. A tap on the
     * skip button after that still tracks a separate skip event.
     */
    @Test
    public void theSplashCountsDownAndSkips() {
        // A fresh start: the config is stored but not read yet.
        ((ContentBinder) manager).adConfig = null;
        LiquidSplashAd ad = showSplash();
        View view = ad.getView();
        TextView jump = view.findViewById(R.id.splash_jump_button);
        // showSplash cleared calls before the listener was set, yet show is already present, so
        // show is reported by the time the view is taken.
        assertEquals("跳过 3", jump.getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.splash_image)).getDrawable());
        assertTrue(calls.contains("show"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("跳过 1", jump.getText().toString());
        assertFalse(calls.contains("skip"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(calls.contains("skip"));
        waitTracked(ad.getUuid(), "fill", "show", "timeover");

        jump.performClick();
        waitTracked(ad.getUuid(), "skip");
    }

    /**
     * A tap at 1 second left, followed by the remaining second of looper time, gives exactly show
     * and skip: the countdown adds neither a second skip nor timeover.
     */
    @Test
    public void aSkipTappedInTheLastSecondIsTheOnlySkip() {
        TextView jump = showSplash().getView().findViewById(R.id.splash_jump_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("跳过 1", jump.getText().toString());

        jump.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("show", "skip"), calls);
    }

    /** Loads the splash of slot 5003; calls, emptied, then records its interaction callbacks. */
    private LiquidSplashAd showSplash() {
        AtomicReference<LiquidSplashAd> loaded = new AtomicReference<>();
        // The splash uses slot 5003, which CONFIG enables through its waitTime entry.
        manager.loadSplashAd(slot(5003), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                loaded.set(ad);
            }
        }, 0);
        // The load listener only stores the ad; an error would add an entry to calls, but this
        // wait needs loaded to be set, so a failed load ends in the Waits.until failure rather
        // than returning.
        Waits.until("the splash ad", () -> loaded.get() != null);
        calls.clear();
        LiquidSplashAd ad = loaded.get();
        ad.setInteractionListener(new LiquidSplashAd.InteractionListener() {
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
                calls.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                calls.add("timeover");
            }
        });
        return ad;
    }

    /**
     * Slot 5004 is not in CONFIG, yet it loads, and its cpm of 100 comes from the server's answer.
     * After show and one looper idle the listener has received show, complete and reward in that
     * order without any user input; close follows only after a tap on the close label.
     */
    @Test
    public void theRewardVideoPlaysRewardsAndCloses() {
        AtomicReference<LiquidRewardVideoAd> loaded = new AtomicReference<>();
        manager.loadRewardVideoAd(slot(5004), new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                loaded.set(ad);
            }
        }, false);
        Waits.until("the reward ad", () -> loaded.get() != null);
        LiquidRewardVideoAd ad = loaded.get();
        assertEquals("100", ad.getCpm());
        // Cleared after the load so the list comparisons below hold only interaction callbacks.
        calls.clear();
        ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdClick(int clickArea) {
                calls.add("click");
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onRewardVerify() {
                calls.add("reward");
            }

            @Override
            public void onVideoComplete() {
                calls.add("complete");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideoAd(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "complete", "reward"), calls);

        View content = activity.findViewById(android.R.id.content);
        // The close label is searched under the activity's content view, where showRewardVideoAd
        // placed the player.
        TextView close = find(content, TextView.class, "关闭");
        close.performClick();
        assertEquals(List.of("show", "complete", "reward", "close"), calls);
        // After the tap the close label is no longer found under the content view.
        assertNull(find(content, TextView.class, "关闭"));
        waitTracked(ad.getUuid(), "show", "impress", "complete");
    }

    /**
     * With action 3 the ad's active text is the download label asserted, and the rendered view
     * shows that same label. After start and completion the end cover is visible; the action view
     * is visible after 3100 ms more, and the detail panel after 6600 ms in total.
     */
    @Test
    public void theDrawVideoShowsItsPlayerDetailsAndActionText() {
        AdxRoutes.setAction(3);
        AtomicReference<List<LiquidDrawVideoAd>> loaded = new AtomicReference<>();
        manager.loadDrawVideoAd(slot(5005), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                loaded.set(ads);
            }
        });
        Waits.until("the draw ad", () -> loaded.get() != null);
        LiquidDrawVideoAd ad = loaded.get().get(0);
        assertEquals("立即下载 >", ad.getActiveText());
        ad.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
            @Override
            public void onVideoAdStartPlay() {
                calls.add("start");
            }

            @Override
            public void onVideoAdComplete() {
                calls.add("complete");
            }

            @Override
            public void onVideoError(int code, int extra) {
                calls.add("error");
            }
        });
        // render is called before getView, which then supplies the tree that is attached to the
        // activity.
        ad.render();
        View view = ad.getView();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        assertEquals("立即下载 >", ((TextView) view.findViewById(R.id.draw_video_action)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.draw_video_description)).getText().toString().startsWith("An ad of slot 5005"));

        ad.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.containsAll(List.of("start", "complete")));
        assertEquals(View.VISIBLE, view.findViewById(R.id.draw_video_end_cover).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, view.findViewById(R.id.draw_video_action).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, view.findViewById(R.id.draw_video_detail_panel).getVisibility());
        waitTracked(ad.getUuid(), "show", "impress", "complete");
    }

    /**
     * destroy is posted right after startVideo, so it runs in the same idle as the player's
     * prepared and complete messages. The end cover staying GONE shows that completion after
     * destroy does not change the view.
     */
    @Test
    public void aDrawVideoDestroyedAsItsVideoStartsIsLeftAlone() {
        AtomicReference<List<LiquidDrawVideoAd>> loaded = new AtomicReference<>();
        manager.loadDrawVideoAd(slot(5005), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                loaded.set(ads);
            }
        });
        Waits.until("the draw ad", () -> loaded.get() != null);
        LiquidDrawVideoAd ad = loaded.get().get(0);
        ad.render();
        View view = ad.getView();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);

        // The player starts, then the ad is destroyed before it reports prepared and complete.
        ad.startVideo();
        new Handler(Looper.getMainLooper()).post(ad::destroy);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, view.findViewById(R.id.draw_video_end_cover).getVisibility());
    }

    /**
     * One allowed and one other package are checked; the wait counts to 3 because calls already
     * holds startAdx's config entry, so 1 + 2 answers = 3.
     */
    @Test
    public void appControlAndUserInfoAreKept() {
        AdxRoutes.allowApp("com.own.app");
        manager.loadAppControl("com.own.app", new AppControlListener() {
            @Override
            public void onSuccess(boolean control) {
                calls.add("own " + control);
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        manager.loadAppControl("com.other.app", new AppControlListener() {
            @Override
            public void onSuccess(boolean control) {
                calls.add("other " + control);
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        Waits.until("both answers", () -> calls.size() == 3);
        assertTrue(calls.containsAll(List.of("own true", "other false")));

        Context context = RuntimeEnvironment.getApplication();
        // The user info JSON is stored as given under liquid_ad_user and is also readable, parsed,
        // through getUserInfo.
        manager.setUserInfo(context, "{\"user_id\":\"u-9\"}", null);
        assertEquals("{\"user_id\":\"u-9\"}", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("liquid_ad_user", ""));
        assertEquals("u-9", manager.getUserInfo().toJson().optString("user_id"));
        manager.loadFeedAd(slot(5006), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                calls.add("feed");
            }
        });
        Waits.until("the feed ad", () -> calls.contains("feed"));
        StandInServer.Request request = null;
        // Keeps the last /adx/ad request whose body names slot 5006. If none matches, request
        // stays null and the assertion after the loop throws.
        for (StandInServer.Request seen : server.requests()) {
            if (seen.path().equals("/adx/ad") && seen.bodyText().contains("\"slot_id\":5006")) {
                request = seen;
            }
        }
        assertTrue(request.bodyText().contains("\"user_id\":\"u-9\""));
    }

    /**
     * Two loads on slot 5007 share one listener: no fill gives code 60002, and an HTTP 500 answer
     * gives code 60001, in that order. Each failure is also tracked as an error event for the
     * slot, so two are expected.
     */
    @Test
    public void noBidAndRequestErrorsReachTheListenerAndAreTracked() {
        List<Integer> codes = new ArrayList<>();
        LiquidFeedAd.FeedAdListener listener = new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                codes.add(code);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                codes.add(0);
            }
        };
        AdxRoutes.setFill(false);
        manager.loadFeedAd(slot(5007), listener);
        // Waiting for the first answer before changing the status keeps each load tied to its
        // route setting.
        Waits.until("the no-bid answer", () -> codes.size() == 1);
        AdxRoutes.setAdStatus(500);
        manager.loadFeedAd(slot(5007), listener);
        Waits.until("the error answer", () -> codes.size() == 2);
        assertEquals(List.of(60002, 60001), codes);
        Waits.until("two tracked errors", () -> server.requests().stream()
                .filter(r -> r.path().equals("/adx/track") && "5007".equals(r.query("slot_id")) && "error".equals(r.query("ev")))
                .count() == 2);
    }
}

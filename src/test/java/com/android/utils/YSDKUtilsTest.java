/*
 * Runs the game's post-consent calls on YSDKUtils against a StandInServer and checks the resulting
 * dialogs, toasts, reports and requests. Each test calls launch, which prepares a fresh SDK with a
 * settings JSON, records in from how many requests the server has already seen, clears the
 * first-start flag and builds UnityPlayerActivity. requests counts only traffic after from, so
 * requests made while preparing are left out. Asynchronous results are polled with Waits.until,
 * and the main looper is idled wherever a click or a post must run before an assertion.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import a.a.a.a.c.s.f.u20ac.db.GuestUserDao;

import app.belvenix.IconManager;
import app.icon.LoggedInGame;
import app.user.UserApi;

import com.appbox.baseutils.PrefsUtils;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.zenvario.AntiAddictManager;
import standin.GameSdkRoutes;
import standin.StandInServer;

/** The game's part after consent: YSDKUtils.init() and login(), over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YSDKUtilsTest {
    /**
     * Settings JSON that turns the anti-addiction switch on; tests launched with it go through the
     * anti-addiction flows.
     */
    private static final String ANTI_ADDICTION_ON = "{\"YSDK_ZENVARIO_SWITCH\":true}";
    /**
     * Size of the server's request list at the most recent launch; static so requests can filter
     * by it, and overwritten by every launch.
     */
    private static int from;

    /** The launcher activity of an app whose user agreed at an earlier start, over a fresh SDK. */
    private static StandInServer launch(String settings, ActivityController<?>[] game) {
        StandInServer server = FreshGameSdk.prepare(settings);
        from = server.requests().size();
        PrefsUtils.putBoolean("is_first_enter", false);
        // The one-element array hands the controller back to the caller, who can later check or
        // destroy the activity, while the return value stays the server.
        game[0] = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return server;
    }

    private static String loggedIn() {
        // The login record's open id stays empty until a guest login succeeds, so a non-empty id
        // marks a finished login.
        Waits.until("the guest login", () -> !UserApi.getInstance().getLoginRecord().open_id.isEmpty());
        return UserApi.getInstance().getLoginRecord().open_id;
    }

    private static int requests(StandInServer server, String path) {
        List<StandInServer.Request> all = server.requests();
        // Counts requests whose path equals the given one, skipping the first from entries.
        return (int) all.subList(from, all.size()).stream().filter(r -> path.equals(r.path())).count();
    }

    @Test
    public void aGuestWithoutARealNameIsToldThenStoppedOnceTheRegisterWindowCloses() {
        ActivityController<?>[] game = new ActivityController<?>[1];
        StandInServer server = launch(ANTI_ADDICTION_ON, game);
        // Set before login so that the server's verify-login reply demands a real name.
        GameSdkRoutes.setRealNameRequired(true);

        YSDKUtils.init();
        YSDKUtils.login();
        Waits.until("the real-name toast", () -> "您的账号没有进行实名认证，请完成实名认证后重试".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until("the register window", () -> ShadowDialog.getLatestDialog() != null);
        // The register window is a Dialog whose content root holds the FloatWindowWebView as its
        // first child; b() yields its WebView.
        FloatWindowWebView window = (FloatWindowWebView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) window.b();
        // the page closes without a registration
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ysdk://close?type=1");

        // Waiting for tv_btn tells the anti-addiction dialog apart from the register window, which
        // was the latest dialog before.
        Waits.until("the anti-addiction dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("游戏温馨提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Exactly two verify-login requests are made in this flow, and the open id stays empty
        // because neither logged in.
        assertEquals(2, requests(server, "/auth/guest_verify_login"));
        assertTrue(UserApi.getInstance().getLoginRecord().open_id.isEmpty());
        dialog.findViewById(R.id.tv_btn).performClick();
        // Idles the main looper so work posted by the click runs before the activity is checked
        // for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game[0].get().isFinishing());
    }

    @Test
    public void aTimeLimitFromTheServerShowsTheDialogAndItsExecutionIsReported() {
        StandInServer server = launch(ANTI_ADDICTION_ON, new ActivityController<?>[1]);
        YSDKUtils.init();
        YSDKUtils.login();
        loggedIn();
        // Set only after login, so the limit of zero applies to the timer's checks and not to
        // login.
        GameSdkRoutes.setPlayLimit(0);

        // With a limit of zero, the timing check yields an instruction that is shown as the dialog
        // and reported back with ruleName time_limit_0 and a trace id starting with timing-.
        YSDKUtils.startTimer();
        Waits.until("the time-limit dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Play time", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        Waits.until("the execution report", () -> FreshGameSdk.last(server, "/hope/reportExecute") != null);
        StandInServer.Request report = FreshGameSdk.last(server, "/hope/reportExecute");
        assertEquals("time_limit_0", report.query("ruleName"));
        assertTrue(report.query("instrTraceId").startsWith("timing-"));

        YSDKUtils.stopTimer();
        // Stopping the timer ends the play session, which is sent as a judgeTiming request with
        // factType 13; the wait watches the latest such request.
        Waits.until("the end of the play", () -> "13".equals(FreshGameSdk.last(server, "/hope/judgeTiming").query("factType")));
    }

    @Test
    public void afterLoginTheMessageBoxShowsAMessageTheIconListLoadsAndTheLoginIsCounted() throws Exception {
        // Only the immersive icon switch is on here, so anti-addiction stays off.
        StandInServer server = launch("{\"YSDK_IMMERSIVE_ICON_SWITCH\":true}", new ActivityController<?>[1]);
        // A message of type 3 queued for login; after login it must appear as a toast.
        GameSdkRoutes.setMessages("login", new JSONObject().put("message_id", "hello").put("message_type", 3)
                .put("text", "Welcome to the game"));
        // The feature list is keyed by d.k().n() and holds one item with its red point set.
        GameSdkRoutes.setFeatures(d.k().n(), new JSONArray().put(new JSONObject().put("desc", "launchGift")
                .put("jmp_url", "http://game.example/gift")
                .put("red_point", new JSONObject().put("has_red", 1).put("id", "lg").put("last_ts", "1"))));
        List<String> heard = new CopyOnWriteArrayList<>();

        YSDKUtils.init();
        // the game listens to its immersive icon's red points
        IconManager.getInstance().regOnStateChangeListener((tag, hasNew) -> heard.add(tag + "=" + hasNew));
        YSDKUtils.login();
        String openId = loggedIn();

        // Advances the main looper by three seconds so that delayed post-login work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Waits.until("the pushed message", () -> "Welcome to the game".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until("the icon list", () -> {
            // Each poll registers one more listener; one entry in heard is enough, and the first
            // must be the item's desc with its red point on.
            IconManager.getInstance().regOnStateChangeListener((tag, hasNew) -> heard.add(tag + "=" + hasNew));
            return !heard.isEmpty();
        });
        assertEquals("launchGift=true", heard.get(0));
        Waits.until("the login's stats", () -> {
            // The login counts once a YSDK_User_Login Beacon event carries the logged-in open id.
            for (BeaconEvent event : BeaconReport.getInstance().getEvents()) {
                if ("YSDK_User_Login".equals(event.getCode()) && openId.equals(event.getParams().get("openid"))) {
                    return true;
                }
            }
            return false;
        });
        // The message push request carries that same open id.
        assertEquals(openId, FreshGameSdk.last(server, "/msg/msg_push").query("openid"));
    }

    @Test
    public void aLoginThatTheServerFailsIsTriedThreeTimesInAll() {
        StandInServer server = launch("{}", new ActivityController<?>[1]);
        // Every verify-login request now receives HTTP 500.
        GameSdkRoutes.setOutage("/auth/guest_verify_login", 500);
        YSDKUtils.init();
        AtomicInteger failed = new AtomicInteger();
        // Each result adds 1 when its flag is 3000 and 100 otherwise, so any other result pushes
        // the sum past 3 and fails the exact check below.
        UserApi.addInnerListener(ret -> failed.addAndGet(ret.flag == 3000 ? 1 : 100));

        YSDKUtils.login();
        Waits.until("three failed logins", () -> failed.get() >= 3);
        // settle runs between the wait and the exact asserts, so an extra attempt would still show
        // in the counts.
        LoggedInGame.settle();

        assertEquals(3, failed.get());
        // Three requests in all: the first try and two retries.
        assertEquals(3, requests(server, "/auth/guest_verify_login"));
    }

    @Test
    public void aWebInstructionWaitsForTheGameScreenAndItsCloseButtonLogsOut() {
        ActivityController<?>[] game = new ActivityController<?>[1];
        launch(ANTI_ADDICTION_ON, game);
        YSDKUtils.init();
        YSDKUtils.login();
        loggedIn();
        AntiAddictRet instruction = new AntiAddictRet();
        // An instruction of type 3, modal, with a URL, handed to AntiAddictManager as it would
        // come from the server.
        instruction.type = 3;
        instruction.modal = 1;
        instruction.url = "http://game.example/curfew";

        // With the game screen destroyed, the instruction finds no screen to show on and no popup
        // appears.
        game[0].pause().stop().destroy();
        AntiAddictManager.getInstance().notifyResult(1, instruction);
        assertNull(popup());
        // A new game screen is up, so the same instruction now opens a popup whose web view loads
        // the URL.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AntiAddictManager.getInstance().notifyResult(1, instruction);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = popup();
        assertEquals("http://game.example/curfew",
                shadowOf((WebView) shown.findViewById(R.id.pop_window_webview)).getLastLoadedUrl());

        // The close button removes the popup and logs out, which leaves the latest guest user's pf
        // empty.
        shown.findViewById(R.id.pop_window_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
        assertEquals("", GuestUserDao.getLatestUser().pf);
    }

    /** The web instruction's window over the game, or null. */
    private static View popup() {
        // Scans every window root the process holds; a window that has been removed is no longer
        // attached, so it is skipped.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.pop_window_close) != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }
}

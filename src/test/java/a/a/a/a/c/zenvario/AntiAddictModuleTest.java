package a.a.a.a.c.zenvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.icon.LoggedInGame;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.m.b;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import sdk.zenvario.AntiAddictManager;
import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {

    @Test
    public void pastThePlayLimitTheGameGetsATimeLimitAndItsExecutionIsReported() throws Exception {
        StandInServer server = FreshGameSdk.start("{\"YSDK_ZENVARIO_SWITCH\":true}");
        FreshGameSdk.loginGuest();
        GameSdkRoutes.setPlayLimit(1);
        // Thread-safe, because the listener adds to it while the polling waits read it.
        List<AntiAddictRet> timeLimits = new CopyOnWriteArrayList<>();
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                timeLimits.add(ret);
            }
        });

        assertTrue(YSDKApi.setAntiAddictGameStart());
        Waits.until("the start of the play", () -> FreshGameSdk.last(server, "/hope/judgeTiming") != null);
        // The first judgeTiming request after the game starts carries factType "11".
        assertEquals("11", FreshGameSdk.last(server, "/hope/judgeTiming").query("factType"));
        // Waits 1100 ms before the call below, so that more than one second of play has passed.
        Thread.sleep(1100);
        b.a().a("YSDKGameDuration").f();
        Waits.until("the time limit", () -> !timeLimits.isEmpty());

        // After the limit is reached, the latest judgeTiming request carries factType "12".
        assertEquals("12", FreshGameSdk.last(server, "/hope/judgeTiming").query("factType"));
        AntiAddictRet limit = timeLimits.get(0);
        assertEquals("play_time", limit.ruleFamily);
        assertTrue(AntiAddictManager.getInstance().getAgeLevel() >= 1);
        YSDKApi.reportAntiAddictExecute(limit, System.currentTimeMillis());
        Waits.until("the execution report", () -> FreshGameSdk.last(server, "/hope/reportExecute") != null);
        StandInServer.Request report = FreshGameSdk.last(server, "/hope/reportExecute");
        // The execution report must echo the limit's trace id as instrTraceId.
        assertEquals(limit.getTraceId(), report.query("instrTraceId"));
        assertEquals("time_limit_1", report.query("ruleName"));
    }

    @Test
    public void withTheWindowSwitchOnATimeLimitAfterAClosedWindowShowsItsOwn() throws Exception {
        // Turns on the dialog switch as well as the module switch.
        LoggedInGame game = new LoggedInGame("{\"YSDK_ZENVARIO_SWITCH\":true,\"YSDK_ZENVARIO_DIALOG_SWITCH\":true}");
        GameSdkRoutes.setPlayLimit(1);
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
            }
        });
        game.login();
        Waits.until("the start of the play", () -> FreshGameSdk.last(game.server, "/hope/judgeTiming") != null);
        Thread.sleep(1100);
        b.a().a("YSDKGameDuration").f();
        Waits.until("the window", () -> ShadowDialog.getLatestDialog() instanceof com.tencent.ysdk.shell.framework.floatingwindow.b);
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();

        Thread.sleep(1100);
        b.a().a("YSDKGameDuration").f();
        // Requires a new dialog instance, not the one dismissed above.
        Waits.until("the next window", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof com.tencent.ysdk.shell.framework.floatingwindow.b);
    }

    /**
     * Registers a callback that stores the answer, polls until it arrives, and returns it; each
     * call replaces the earlier callback.
     */
    private static CertificationRect queryCertification() {
        AtomicReference<CertificationRect> answer = new AtomicReference<>();
        AntiAddictManager.getInstance().setQueryCertificationCallback(answer::set);
        Waits.until("the certification", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theCertificationIsQueriedAndAServerErrorFailsIt() {
        FreshGameSdk.start("{\"YSDK_ZENVARIO_SWITCH\":true}");
        GameSdkRoutes.setCertified(FreshGameSdk.loginGuest().logins.get(0).open_id, 1);

        CertificationRect certified = queryCertification();
        assertEquals(1, certified.ret);
        assertEquals(1, certified.adultType);

        // A 500 on the certification route turns the next answer's ret into -1.
        GameSdkRoutes.setOutage("/hope/queryCertification", 500);
        assertEquals(-1, queryCertification().ret);
    }
}

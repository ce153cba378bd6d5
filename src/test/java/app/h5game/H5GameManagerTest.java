package app.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.icon.LoggedInGame;

import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H5GameManagerTest {

    @Test
    public void aPagesBridgeUrlsReachTheLoginRecordAndThePurchaseAndAShareWithTheSwitchOffIsOnlyLogged() {
        LoggedInGame game = new LoggedInGame("{\"YSDK_H5GAME_SWITCH\":true,\"YSDK_H5SHARE_SWITCH\":false}");
        game.login();
        com.tencent.ysdk.shell.framework.o.c.a_2.a(game.activity, "http://game.example/h5", null, 0);
        // The WebView is reached through the latest dialog's content view, whose first child is
        // the FloatWindowWebView, and that wrapper's b().
        WebView page = (WebView) ((FloatWindowWebView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).b();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // True means the client took the URL for itself instead of letting the page load it.
        assertTrue(client.shouldOverrideUrlLoading(page,
                "ysdk://app.h5game.H5GameManager/loginWithRecord?callbackCode=0&callbackId=7&callbackName=onLogin"));
        // The answer is evaluated off the calling thread, so it is polled for rather than read at
        // once.
        Waits.until("the login answer", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The expected script calls onLogin with code 0 and the id 7 as a string, then the login
        // record with the guest's open id and flag 0.
        assertTrue(answer, answer.startsWith("onLogin(0,\"7\",") && answer.contains("\"open_id\":\"" + game.openId + "\"")
                && answer.contains("\"flag\":0"));

        client.shouldOverrideUrlLoading(page, "ysdk://app.h5game.H5GameManager/recharge?callbackId=8&callbackName=onPay&zoneid=1&save_value=60");
        // The login answer is still the last script, so the wait looks for the onPay prefix rather
        // than for any non-null value.
        Waits.until("the pay answer", () -> shadowOf(page).getLastEvaluatedJavascript().startsWith("onPay("));
        answer = shadowOf(page).getLastEvaluatedJavascript();
        // Flag -1 is the unpaid answer billing gives when no payment was prepared.
        assertTrue(answer, answer.startsWith("onPay(0,\"8\",") && answer.contains("\"flag\":-1"));

        assertTrue(client.shouldOverrideUrlLoading(page, "ysdk://app.share.bridge.JsbShareManager/shareUrlToQQFriend"
                + "?callbackId=9&callbackName=onShare&pageURL=http%3A%2F%2Fgame.example&title=Play"));
        shadowOf(Looper.getMainLooper()).idle();
        // With sharing off nothing new is evaluated: the last script is still the pay answer.
        assertEquals(answer, shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(log -> log.msg.startsWith("ShareJSBManager is closed")));

        // no such plugin method: the page loads the URL itself
        assertFalse(client.shouldOverrideUrlLoading(page, "ysdk://app.h5game.H5GameManager/logout?callbackId=10&callbackName=onOut"));
    }

    @Test
    public void aNonNumericCallbackCodeIsNotHandledAndANonNumericCloseTypeStillClosesTheWindow() {
        LoggedInGame game = new LoggedInGame("{\"YSDK_H5GAME_SWITCH\":true}");
        game.login();
        com.tencent.ysdk.shell.framework.o.c.a_2.a(game.activity, "http://game.example/h5", null, 0);
        WebView page = (WebView) ((FloatWindowWebView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).b();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A callbackCode that is not a number makes the client return false, so the page would
        // load the URL itself, and the dialog stays open.
        assertFalse(client.shouldOverrideUrlLoading(page,
                "ysdk://app.h5game.H5GameManager/loginWithRecord?callbackCode=ok&callbackId=7&callbackName=onLogin"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Close is handled whatever its type holds, even a value that is not a number.
        assertTrue(client.shouldOverrideUrlLoading(page, "ysdk://close?type=later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

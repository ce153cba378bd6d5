package app.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import app.cloud.CloudSettingsApi;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class H5GameManagerTest {

    @Test
    public void aPagesLoginRecordAndPurchaseReachTheSdkAndAnswerThePage() {
        GameSdkLogin.start();
        GameSdkRoutes.putSetting("YSDK_H5GAME_SWITCH", "true");
        CloudSettingsApi.getInstance().pullCloudSettings(0);
        Waits.until("the settings", () -> a_2.a("YSDK_H5GAME_SWITCH", false));
        UserLoginRet login = GameSdkLogin.asGuest();
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView page = new WebView(activity);
        activity.setContentView(page);
        com.tencent.ysdk.shell.framework.web.jsbridge.a_2 bridge = new com.tencent.ysdk.shell.framework.web.jsbridge.a_2(page);

        H5GameManager.getInstance().loginWithRecord(bridge, Uri.parse("ysdk://h5game/loginWithRecord"), 0, "7", "onLogin");
        Waits.until("the login answer", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onLogin(0,\"7\",") && answer.contains("\"open_id\":\"" + login.open_id + "\"")
                && answer.contains("\"flag\":0"));

        H5GameManager.getInstance().recharge(bridge, Uri.parse("ysdk://h5game/recharge?zoneid=1&save_value=60"), 0, "8", "onPay");
        Waits.until("the pay answer", () -> shadowOf(page).getLastEvaluatedJavascript().startsWith("onPay("));
        answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onPay(0,\"8\",") && answer.contains("\"flag\":-1"));
    }
}

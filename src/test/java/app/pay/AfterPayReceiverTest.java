/*
 * Checks that a payment's result triggers a message pull for the matching after-pay scene. When
 * billing does not pay, the scene is afterpayFailed with pay_errcode -1; when it pays, the scene
 * is afterpay with 0. The failed scene's message is also shown as a toast.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import billing.Billing;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AfterPayReceiverTest {

    /**
     * Returns the first recorded pull for that open id and scene, or null, so it also serves as a
     * wait condition.
     */
    private static StandInServer.Request push(String openId, String scene) {
        for (StandInServer.Request request : StandInServer.start().requests()) {
            if (request.path().equals("/msg/msg_push") && openId.equals(request.query("openid"))
                    && scene.equals(request.query("scene"))) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aPaymentResultPullsTheAfterPayMessagesOfItsSceneAndShowsThem() throws Exception {
        GameSdkLogin.start();
        UserLoginRet login = GameSdkLogin.asGuest();
        GameSdkRoutes.setMessages("afterpayFailed", new JSONObject().put("message_id", "retry-" + login.open_id)
                .put("message_type", 3).put("text", "Payment failed for " + login.open_id).put("show_frequency", 1)
                .put("end_time", System.currentTimeMillis() / 1000 + 3600));

        // No payment is prepared, so billing answers unpaid and the failed scene is pulled.
        YSDKApi.buyGoods("zone1", "http://ysdk.qq.com/goods?token=t1", null, "ext", ret -> { });
        Waits.until("the after-pay message", () -> ("Payment failed for " + login.open_id).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("-1", push(login.open_id, "afterpayFailed").query("pay_errcode"));

        // The next billing request succeeds, so the recharge pulls the afterpay scene.
        Billing.payNext();
        YSDKApi.recharge("zone1", "60", false, null, "ext", ret -> { });
        // The pull is sent in the background, so the request list is polled until it holds it.
        Waits.until("the paid push", () -> push(login.open_id, "afterpay") != null);
        assertEquals("0", push(login.open_id, "afterpay").query("pay_errcode"));
    }
}

/*
 * Listens for the local after-pay broadcast, turns it into a message push request for the
 * logged-in user, and hands the message items from a successful reply to the message box.
 * onReceive builds the request from the login record and the intent's scene and error code. The
 * reply callback reports the raw reply, stores the items and posts message 4 to AfterPayHandler,
 * whose looper then runs sendMsgItems. The items map is the only state that the callback and the
 * handler share.
 */
package app.pay;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.msgbox.push.MsgPushRequest;
import app.msgbox.push.MsgPushResponse;
import app.msgbox2.MsgBoxController;
import app.stat.ClickType;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.user.UserApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AfterPayReceiver extends BroadcastReceiver {

    /**
     * Each successful reply replaces this map outright rather than merging into it. It starts
     * empty, so sendMsgItems delivers nothing before the first reply.
     */
    private HashMap msgItems = new HashMap();
    private Handler handler = null;

    private MsgBoxController msgBox;

    /**
     * Registration happens inside the constructor, so each new instance starts receiving the
     * after-pay action at once.
     */
    public AfterPayReceiver(MsgBoxController msgBox) {
        this.msgBox = msgBox;
        Looper looper = d.k().a(0);
        this.handler = new AfterPayHandler(looper);
        this.registerReceiver();
    }

    /**
     * Every push reply is reported with its raw JSON, whether it succeeded or not, tagged with the
     * current login record's ret, platform and open id.
     */
    private void sendPushResponse(MsgPushResponse response) {
        String rawJson = response.getRawJson();
        Map ma = new HashMap();
        ma.put("msg_push_json", rawJson);
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String openid = ret.open_id;
        StatReporter.report("YSDK_MSG_PUSH_RESPONSE", ret.ret, "", ret.platform, openid, ma, System.currentTimeMillis(), true, ClickType.Default, "");
    }

    /**
     * 进行消息推送
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // Platform 7 sends the pay token in place of the access token; every other platform sends
        // the access token.
        String accessToken = (7 == ret.platform) ? ret.getPayToken() : ret.getAccessToken();
        MsgPushRequest.PushScene defaultScene = MsgPushRequest.PushScene.afterpay;
        String strScene = intent.getStringExtra("pay_scene");
        MsgPushRequest.PushScene scene = null;
        // Only the exact text afterPayFailed selects the failed scene. A missing or empty value,
        // or any other value including afterPay, falls back to afterpay.
        if (TextUtils.isEmpty(strScene) == false && strScene.equals("afterPayFailed")) {
            scene = MsgPushRequest.PushScene.afterpayFailed;
        } else {
            scene = defaultScene;
        }
        String errorCode = intent.getStringExtra("pay_errorcode");
        MsgPushRequest request = new MsgPushRequest(scene,
                ePlatform.getEnum(ret.platform), ret.open_id, accessToken, "", new h() {

            @Override
            public void a(Object response) {
                handleResponse((MsgPushResponse) response);
            }

            public void handleResponse(MsgPushResponse response) {
                sendPushResponse(response);
                // A zero a_5 takes the success path. Any other value only logs, which leaves the
                // items from the previous reply in place.
                if (response.a_5 == 0) {
                    //success
                    msgItems = response.itemsById;
                    // Posting message 4 moves delivery onto the handler's looper instead of
                    // running it inside this callback.
                    handler.sendEmptyMessage(4);
                } else {
                    Logger2.logError("YSDK MSGBOX", "get bad response");
                }

            }
        });
        // errorCode is null when the intent carries no pay_errorcode extra.
        request.setPayErrCode(errorCode);
        k.a().a(request);
    }

    protected void registerReceiver() {
        Logger2.log("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        // This receives local broadcasts only. The action must match the one PayImpl sends after
        // every payment.
        LocalBroadcastManager.getInstance(d.k().e()).registerReceiver(this, filter);
    }


    private class AfterPayHandler extends Handler {
        public AfterPayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    sendMsgItems();
                    break;
                }
            }
        }
    }

    /**
     * The current map is walked in HashMap order, which is unspecified. Each value is cast to
     * MsgItem and handed to msgBox.callback, so a value of another type would throw
     * ClassCastException.
     */
    public void sendMsgItems() {
        for (Iterator it = msgItems.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry obj = (Map.Entry) it.next();
            MsgItem item = (MsgItem) obj.getValue();
            msgBox.callback.onMsgItem(item);
        }
    }
}

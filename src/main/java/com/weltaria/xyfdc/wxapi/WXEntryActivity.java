/*
 * Receives the WeChat SDK callback intent, reports each request or response as a tracking event,
 * and turns a successful response into either a share confirmation toast or a local broadcast of
 * the login code. onCreate hands the launching intent to the SDK API, which calls back onReq or
 * onResp. Every response path finishes the activity. The static Constants.mWXFrom is read when the
 * response is reported and is cleared in onDestroy.
 */
package com.weltaria.xyfdc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.Constants;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.WxUtils;
import com.appbox.baseutils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.R;

import java.util.HashMap;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest",">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils mWxUtils = new WxUtils(this);
        IWXAPI api = mWxUtils.getApi();
        // The SDK decodes the launching intent and calls onReq for a request coming from WeChat,
        // or onResp for the result of a request this app sent earlier.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {

                LogUtil.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest","baseResp type = " + baseResp.getType());

                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                // The event records mWXFrom as it stands now; onDestroy clears it afterwards, so a
                // later flow reports an empty value unless something sets it again.
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {  //微信分享回调页
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response that is not a share is treated as a login result
                        // and cast to SendAuth.Resp to read its code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest",">>>> code = " + code);
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers registered for action "wx_login" through
                        // LocalBroadcastManager in this process get the code; on a failed response
                        // nothing is broadcast at all.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.mWXFrom = "";
    }
}

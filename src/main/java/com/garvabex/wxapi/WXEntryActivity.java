/*
 * Handles a result the WeChat open SDK delivers through this activity's launch intent. onCreate
 * records a page event, then hands the intent to handleIntent with a handler. A request only
 * records an event, while every response is logged and recorded with its error code, type and the
 * shared Constants.mWXFrom value. A successful share response shows a toast, a successful
 * non-share response broadcasts its code locally as "wx_login", and every response closes the
 * activity. onDestroy clears Constants.mWXFrom, so the caller must set it again before each
 * launch.
 */
package com.garvabex.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.R;

import java.util.HashMap;

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXTest",">>>> WXEntryActivity = ");
        // Android requires window features to be requested before setContentView, which would
        // otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);

        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.d("WXTest","baseResp code = "+baseResp.errCode);
                LogUtil.d("WXTest","baseResp errStr = "+ baseResp.errStr);
                LogUtil.d("WXTest","baseResp type = "+baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                map.put("errCode",baseResp.errCode+"");
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",baseResp.getType()+"");
                // 1.数量统计
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    }else{
                        // Any successful response that is not a share is cast to an auth response
                        // to read its code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.d("WXTest",">>>> code = "+code);

                        Intent intent1 = new Intent("wx_login");
                        intent1.putExtra("code",code);
                        // The broadcast is local, so only receivers in this app's process
                        // registered for "wx_login" get the code.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent1);
                        finish();
                    }
                }else{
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

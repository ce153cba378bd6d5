/*
 * Request to the /auth/wx_scan_code_login path that carries the app id, scope and nonce as query
 * parameters. Each reply passed to either a override, a parsed body or an error, is wrapped in a
 * fresh WxScanLoginResponse and handed to the listener.
 */
package app.wx.scanlogin;

import app.util.JsonResponse;
import app.storage.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.URLEncoder;

public class WxScanLoginRequest extends f {

    private h callback;

    String appId;
    String scope;
    String nonceStr;

    public WxScanLoginRequest(String appKey, String appId, String scope, String nonceStr, String timestamp, h callback) {
        super("/auth/wx_scan_code_login");

        this.appId = appId;
        this.scope = scope;
        this.nonceStr = nonceStr;
        this.callback = callback;
        this.e_3 = true;
    }

    @Override
    protected void a(int errorCode, JsonResponse jsonRsp) {
        WxScanLoginResponse resp = new WxScanLoginResponse();
        resp.a(errorCode, jsonRsp);
        if (callback != null) {
            callback.a(resp);
        }
    }

    @Override
    protected void a(int errorCode, String errorMsg) {
        WxScanLoginResponse resp = new WxScanLoginResponse();
        resp.a(errorCode, errorMsg);
        if (callback != null) {
            callback.a(resp);
        }
    }

    @Override
    protected String d() {
        String url = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("?");
            sb.append("openappid").append("=").append(appId).append("&");
            // Only scope is URL-encoded, since it holds commas: "snsapi_userinfo,snsapi_friend"
            // becomes "snsapi_userinfo%2Csnsapi_friend".
            sb.append("scope").append("=").append(URLEncoder.encode(scope, "UTF-8")).append("&");
            sb.append("noncestr").append("=").append(nonceStr);
            Logger2.debug(sb.toString());
            String param = b(ePlatform.WX, "");
            // The query and then the common parameters from b are appended after a(); if any step
            // throws, the method returns the empty url it started with.
            url = a() + sb.append(param).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return url;
    }


}

/*
 * Response to the scan-login request. On success, or for code 1200 in b, it copies six string
 * fields out of the JSON body; otherwise it only logs the body. toString prints all six fields for
 * debug logs.
 */
package app.wx.scanlogin;

import app.util.JsonResponse;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WXUserScanForloginResponse
 * 微信扫码登录协议返回包
 */
public class WxScanLoginResponse extends g {

    /** 应用标识 */
    public String appId;

    /** 开放应用标识 */
    public String openAppId;

    /** 权限 */
    public String scope;

    /** 随机数*/
    public String nonceStr;

    /** 时间戳 */
    public String timestamp;

    /** 签名 */
    public String signature;

    /**
     * getString throws on a missing key, so parsing stops at the first absent field: fields read
     * before it keep their values and the rest stay null.
     */
    private void parseFields(JSONObject jsonRsp) {
        Logger2.debug("YSDK_USER_WX", "parseWXScanLoginResponse");
        try {
            this.appId = jsonRsp.getString("appid");
            this.openAppId = jsonRsp.getString("openappid");
            this.scope = jsonRsp.getString("scope");
            this.nonceStr = jsonRsp.getString("noncestr");
            this.timestamp = jsonRsp.getString("timestamp");
            this.signature = jsonRsp.getString("signature");
        } catch (JSONException e) {
            Logger2.error("YSDK_USER_WX", "JSONException : " +  jsonRsp.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void b(JsonResponse jsonRsp) {
        // The base handling runs first, before a_5 and b are checked.
        super.a(jsonRsp);
        String info = "";
        if (a_5 == 0) {
            this.parseFields(jsonRsp);
        }
        else {
            // Code 1200 in b is still parsed like a success but logged as
            // User_NotRegisterRealName; e.g. a_5 = 1 with b = 1200 fills the fields, while b = 5
            // only logs the JSON.
            if (1200 == this.b) {
                this.parseFields(jsonRsp);
                info = "User_NotRegisterRealName";
            }
            else {
                info =  jsonRsp.toString();
            }
            Logger2.info("YSDK_USER_WX", info);
        }
    }

    @Override
    public String toString() {
        return "WXUserScanForloginResponse{" +
                "appid='" + appId + '\'' +
                ", openappid='" + openAppId + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}

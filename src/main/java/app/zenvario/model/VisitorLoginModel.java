/*
 * Parses a visitor-login JSON object into its switch, state, two URLs and an optional nested judge
 * reply, which arrives as a JSON string and is handed to LoginJudgeModel.
 */
package app.zenvario.model;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {

    /**
     * Both ints stay -1 when not supplied.
     */
    public int visitorSwitch = -1;  // 游客登录开关
    public int loginState = -1;    // 游客登录状态
    public String loginUrl;        // 游客申请登录链接
    public String loginConfirmUrl; // 游客登录状态确认链接
    public LoginJudgeModel loginJudge; // 游客登录返回的judge请求返回

    public VisitorLoginModel(JSONObject json) {
        try {
            // visitorSwitch gates the whole parse, so without it every field keeps its default.
            if (json != null && json.has("visitorSwitch")) {
                visitorSwitch = json.optInt("visitorSwitch");

                if (json.has("visitorLoginUrl")) {
                    loginUrl = json.optString("visitorLoginUrl");
                }

                if (json.has("visitorLoginState")) {
                    loginState = json.optInt("visitorLoginState");
                }

                if (json.has("visitorLoginConfirmUrl")) {
                    loginConfirmUrl = json.optString("visitorLoginConfirmUrl");
                }


                if (json.has("judgeLoginData")) {
                    String judgeLoginData = json.optString("judgeLoginData");
                    // judgeLoginData holds JSON text, not an object; an empty string leaves
                    // loginJudge null, and malformed text throws into the catch below.
                    if (!TextUtils.isEmpty(judgeLoginData)) {
                        JSONObject judgeJson = new JSONObject(judgeLoginData);
                        loginJudge = new LoginJudgeModel(judgeJson);
                    }
                }

            }
        } catch (Throwable e) {
            Logger.e("VisitorLoginModel parse json error");
        }
    }

}

/*
 * Holds the parsed result of a guest login call. b first hands the JSON to the superclass through
 * a, then reads the fields only when a_5 is 0; otherwise it logs the raw JSON as a warning and
 * leaves the public fields at their defaults. parseResponse copies the top-level values and turns
 * the judgeLoginData and visitorLoginData strings into JSONObjects. The two getters expose these
 * objects, which stay null when the data is absent, empty or the text null.
 */
package a.a.a.a.c.s.f.u20ac.login;

import app.storage.Logger2;
import app.util.JsonResponse;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class GuestLoginResponse extends g {

    public int firstFlag;
    public String msg = "";
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey= "";
    public String regChannel = "";

    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    private void parseResponse(JsonResponse refStatus) {

        // All reads share one try block, so a missing or malformed key stops parsing there: fields
        // read before it keep their new values and later ones keep their defaults.
        try {
            firstFlag = refStatus.getInt("first");
            msg = refStatus.getString("msg");
            openId = refStatus.getString("openid");
            openKey = refStatus.getString("openkey");
            pf = refStatus.getString("pf");
            pfKey = refStatus.getString("pfKey");
            regChannel = refStatus.getString("regChannel");

            if (refStatus.has("judgeLoginData")) {
                String judgeLoginDataStr = refStatus.getString("judgeLoginData");
                // The text null is treated like an absent value in any letter case, so "NULL"
                // leaves judgeLoginData null instead of being handed to the JSONObject parser.
                if (!TextUtils.isEmpty(judgeLoginDataStr) && !"null".equalsIgnoreCase(judgeLoginDataStr)) {
                    judgeLoginData = new JSONObject(judgeLoginDataStr);
                }
            }

            if (refStatus.has("visitorLoginData")) {
                String visitorLoginDataStr = refStatus.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorLoginDataStr) && !"null".equalsIgnoreCase(visitorLoginDataStr)) {
                    visitorLoginData = new JSONObject(visitorLoginDataStr);
                }
            }

            if (d.k().s()) {
                Logger2.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + refStatus.toString());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void b(JsonResponse refStatus) {
        super.a(refStatus);
        if (a_5 == 0) {
            parseResponse(refStatus);
        } else {
            Logger2.warn("YSDK_USER_GUEST", refStatus.toString());
        }
    }

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}

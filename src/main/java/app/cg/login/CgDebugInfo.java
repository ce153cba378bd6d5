/*
 * Holds the guid, openid, deviceId and extraData fields parsed from a debug-view JSON payload.
 */
package app.cg.login;

import android.text.TextUtils;

import app.storage.Logger2;

import org.json.JSONObject;

public class CgDebugInfo {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Returned for empty input or the literal "none"; all of its fields are empty strings.
     */
    private static final CgDebugInfo EMPTY = new CgDebugInfo();

    private String guid = "";

    private String deviceId = "";

    private String extraData = "";

    private String openId = "";

    private CgDebugInfo(){

    }

    /**
     * On a JSON error this does not fall back to EMPTY. It returns the fresh instance, whose
     * fields are still empty because each one is assigned only after parsing succeeds. optString
     * never returns null, so the getters never return null. The JSON key is the lowercase
     * "openid".
     */
    public static CgDebugInfo parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || "none".equals(jsonStr)) {
            return EMPTY;
        }
        CgDebugInfo info = new CgDebugInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            info.guid = jsonObject.optString("guid");

            info.openId = jsonObject.optString("openid");
            info.deviceId = jsonObject.optString("deviceId");
            info.extraData = jsonObject.optString("extraData");

        } catch (Exception e) {
            Logger2.error(TAG, "parseCGDebugInfo fail." + e.getMessage());
        }
        return info;

    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getDeviceId() {
        return deviceId;
    }
}

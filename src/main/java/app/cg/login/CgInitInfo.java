/*
 * Cloud-game init settings (guid, okhttp dynamic-load flag, login mode) parsed from JSON, with the
 * shared DEFAULT used when input is empty or invalid.
 */
package app.cg.login;

import android.text.TextUtils;

import app.storage.Logger2;

import org.json.JSONObject;

public class CgInitInfo {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Shared fallback: empty guid, flag false and loginMode 6.
     */
    public static final CgInitInfo DEFAULT = new CgInitInfo();

    private String guid = "";

    private boolean dynamicLoadOkhttp = false;

    /**
     * The value 6 is also the optInt fallback in parse, so a missing loginMode key agrees with
     * DEFAULT.
     */
    private int loginMode = 6;

    private CgInitInfo() {
    }

    public CgInitInfo(boolean dynamicLoadOkhttp, String guid, int loginMode) {
        this.dynamicLoadOkhttp = dynamicLoadOkhttp;
        this.guid = guid;
        this.loginMode = loginMode;

    }

    public static CgInitInfo parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return DEFAULT;
        }
        CgInitInfo cgInfo = new CgInitInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            cgInfo.guid = jsonObject.optString("guid");
            // Any non-zero integer turns the flag on, and a missing or non-numeric value reads as
            // 0, which gives false. Example: 2 gives true.
            cgInfo.dynamicLoadOkhttp = jsonObject.optInt("isDynamicLoadOkhttp") != 0;
            cgInfo.loginMode = jsonObject.optInt("loginMode", 6);
        } catch (Exception e) {
            Logger2.error(TAG, "createInitInfo fail." + e.getMessage());
            return DEFAULT;
        }

        return cgInfo;
    }

    @Override
    public String toString() {
        return "CGInitInfo{" +
                "guid='" + guid + '\'' +
                ", dynamicLoadOkhttp=" + dynamicLoadOkhttp +
                ", loginMode=" + loginMode +
                '}';
    }

    public String getGuid() {
        return guid;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public boolean isDynamicLoadOkhttp() {
        return dynamicLoadOkhttp;
    }
}

/*
 * Parses a JSON launch string into a CgInfo through CgInfoBuilder. When the string is empty or not
 * a JSON object, the reason is logged and the shared empty instance, with valid false, is
 * returned.
 */
package app.cg.login;

import android.text.TextUtils;

import org.json.JSONObject;

import app.storage.Logger2;

/**
 * 解析CGInfo字符串
 */
public class CgInfoParser {
    private static final String LOG_TAG = "YSDK_CG_LOGIN";

    public CgInfo parse(String gameInfo) {
        String errMsg;
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                // Malformed input throws JSONException here and falls to the catch, which keeps
                // only its message.
                JSONObject result = new JSONObject(gameInfo);

                // optString returns "" and optInt returns 0 for missing keys; a missing
                // loginChannel therefore gives channel 0 and platform QQ. The raw string is kept
                // as source.
                CgInfo.CgInfoBuilder builder = new CgInfo.CgInfoBuilder()
                        .setSource(gameInfo)
                        .setHostAppid(result.optString("hostAppid"))
                        .setHostUserId(result.optString("hostUserID"))
                        .setHostUserToken(result.optString("hostUserToken"))
                        .setHostUserType(result.optInt("hostUserType"))
                        .setCloudUserId(result.optString("cloudUserID"))
                        .setCloudUserToken(result.optString("cloudToken"))
                        .setExtraData(result.optString("extraData"))
                        .setPayToken(result.optString("cloudPayToken"))
                        .setLoginChannel(result.optInt("loginChannel"))
                        .setOfferId(result.optString("offerid"))
                        .setProxyCode(result.optString("cloudProxyCode"));
                // A missing key selects mode 1 instead of CgInfo's field default of 6; a present
                // but non-numeric value gives optInt's 0.
                if (result.has("loginMode")) {
                    builder.setLoginMode(result.optInt("loginMode"));
                } else {
                    builder.setLoginMode(1);
                }
                return builder.build();
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        } else {
            errMsg = "gameInfo is empty";
        }
        Logger2.info(LOG_TAG, errMsg);
        return CgInfo.empty();
    }
}

/*
 * Turns a gateway reply into an AdInfo. b first runs super.a on the reply and then checks a_5.
 * Only when a_5 is 0 does parseAdInfo read pic_url, action, start_time and end_time from the
 * "data" object.
 */
package app.ad.model;

import app.storage.Logger2;
import app.util.JsonResponse;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class AdInfoResponse extends g {
    public AdInfo adInfo;

    private void parseAdInfo(JsonResponse dataJsb) {
        try {
            // 解析data
            if (dataJsb.has("data")) {
                // adInfo is created as soon as the "data" key exists, so a null or empty data
                // object leaves an AdInfo with null picUrl and action. AdManager rejects such an
                // AdInfo.
                adInfo = new AdInfo();
                JSONObject innerDataObj = dataJsb.optJSONObject("data");
                // optJSONObject gives null when "data" is not an object, and this maps that to ""
                // so the next check logs it and returns.
                String innerDataStr = (innerDataObj == null ? "" : innerDataObj.toString());
                if (TextUtils.isEmpty(innerDataStr) || "null".equals(innerDataStr)) {
                    Logger2.e("YSDK_RSP", dataJsb.toString());
                    return;
                }
                JsonResponse innerData = new JsonResponse(innerDataStr);
                // Each key is optional; a missing one keeps the default, which is null for the
                // strings and 0 for the times.
                if (innerData.has("pic_url")) {
                    adInfo.setPicUrl(innerData.getString("pic_url"));
                }
                if (innerData.has("action")) {
                    adInfo.setAction(innerData.getString("action"));
                }
                if (innerData.has("start_time")) { // 活动开始时间
                    adInfo.setStartTime(innerData.getLong("start_time"));
                }
                if (innerData.has("end_time")) { // 活动结束时间
                    adInfo.setEndTime(innerData.getLong("end_time"));
                }

            } else {
                Logger2.e("YSDK_RSP", dataJsb.toString());
            }

        } catch (Exception e) {
            // A parse failure, such as a non-numeric start_time, is only printed; any fields
            // already set stay in adInfo.
            e.printStackTrace();
        }
    }

    @Override
    public void b(JsonResponse rsp) {
        super.a(rsp);
        // A non-zero a_5 leaves adInfo null and logs the raw reply.
        if (a_5 == 0)
            parseAdInfo(rsp);
        else
            Logger2.e("YSDK_RSP", rsp.toString());
    }
}

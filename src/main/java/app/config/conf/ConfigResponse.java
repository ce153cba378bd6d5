/*
 * Keeps a JSON reply and, when its status a_5 is 0, the data.sdk_conf object.
 */
package app.config.conf;

import app.util.JsonResponse;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class ConfigResponse extends g {
    private JSONObject sdkConf;
    private JsonResponse response;

    public ConfigResponse() {
    }

    @Override
    public void b(JsonResponse jsonRep) {
        this.response = jsonRep;
        super.a(jsonRep);
        if (this.a_5 == 0) {
            this.parseSdkConf(jsonRep);
        } else {
            Logger2.e("YSDK_RSP", "PullNewConfigResponse failed: " + jsonRep.toString());
        }

    }

    /**
     * A missing data or sdk_conf entry, or one that is not a JSON object, leaves sdkConf
     * unchanged, which is null on a new instance.
     */
    private void parseSdkConf(JsonResponse jsonResponse) {
        if (jsonResponse != null && jsonResponse.has("data")) {
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data == null) {
                return;
            }

            if (!data.has("sdk_conf")) {
                return;
            }

            this.sdkConf = data.optJSONObject("sdk_conf");
        }

    }

    public JSONObject getSdkConf() {
        return this.sdkConf;
    }

    public JsonResponse getResponse() {
        return this.response;
    }
}

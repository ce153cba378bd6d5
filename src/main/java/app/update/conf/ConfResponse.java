/*
 * After the inherited handling of the answer, pulls data.sdk_conf out of the JSON and keeps it as
 * text.
 */
package app.update.conf;

import app.util.JsonResponse;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

/** The answer to a settings pull: the settings object "data.sdk_conf" as JSON text, or null. */
public class ConfResponse extends g {
    public String sdkConf;

    @Override
    public void b(JsonResponse response) {
        super.b(response);
        JSONObject data = response.optJSONObject("data");
        JSONObject conf = data == null ? null : data.optJSONObject("sdk_conf");
        // sdkConf stays null unless a_5 is 0 and the object exists. A missing "data" or "sdk_conf"
        // is not treated as an error.
        if (a_5 == 0 && conf != null) {
            sdkConf = conf.toString();
        }
    }
}

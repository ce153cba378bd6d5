/*
 * Holds the reply to the cloud login check. b copies the outer code and message, then the nested
 * data object's ret, errmsg, pf and pfKey.
 */
package app.zennorio.qqlogin;

import app.storage.Logger2;
import app.util.JsonResponse;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

public class ZennoRioPriteDorResponse extends g {
    public int dataRet;
    public String dataErrMsg;
    public JSONObject dataJson;
    public String pf;
    public String pfKey;

    @Override
    public void b(JsonResponse jsonResponse) {
        Logger2.debug("YSDK_FREE_LOGIN","parseJson:" + (jsonResponse != null ? jsonResponse.toString() : ""));

        if (jsonResponse != null) {
            // Each get call throws on a missing key, which skips the rest. For example, data
            // without pf keeps dataRet and dataErrMsg but leaves pf and pfKey null. The error is
            // only printed.
            try {
                this.a_5 = jsonResponse.getInt("code");
                this.c = jsonResponse.optString("errmsg");
                this.dataJson = jsonResponse.getJSONObject("data");
                this.dataRet = this.dataJson.getInt("ret");
                this.dataErrMsg = this.dataJson.getString("errmsg");
                this.pf = this.dataJson.getString("pf");
                this.pfKey = this.dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String toString() {
        return "ZennoRioPritedorResponse{dataRet=" + this.dataRet + ", dataErrMsg=\'" + this.dataErrMsg + '\'' + ", mDataJson=" + this.dataJson + ", ret=" + this.a_5 + ", flag=" + this.b + ", msg=\'" + this.c + '\'' + '}';
    }
}

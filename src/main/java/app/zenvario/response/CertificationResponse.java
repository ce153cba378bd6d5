/*
 * Parses the certification reply into a CertificationRect. On success it takes isRealName and
 * adultType from certInfo; otherwise it keeps b and c from the inherited parse.
 */
package app.zenvario.response;

import app.util.JsonResponse;
import sdk.zenvario.AntiAddictManager;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class CertificationResponse extends g {
    private CertificationRect certificationRect;

    @Override
    public void b(JsonResponse jsonResponse) {
        // The whole reply text, with a prefix, is passed to AntiAddictManager before any parsing.
        AntiAddictManager.getInstance().setUserInfo("返回数据: "+jsonResponse.toString());
        super.a(jsonResponse);
        // Only a_5 equal to 0 together with b equal to 0 counts as success; any other case
        // stores b and c as the result.
        if ((a_5 == 0) && (b == 0)) {
            String traceId = "";
            if (jsonResponse.has("traceId")) {
                traceId = jsonResponse.optString("traceId");
            }

            JSONObject certInfoJson = jsonResponse.optJSONObject("certInfo");
            // A successful reply without a certInfo object still yields a result, built with code
            // 6001 and a not-found message.
            if (certInfoJson == null) {
                certificationRect = new CertificationRect(6001,"certification no found");
                return;
            }
            // optInt gives 0 for a missing key, so absent flags read as 0.
            int isRealName = certInfoJson.optInt("isRealName");
            int adultType = certInfoJson.optInt("adultType");

            certificationRect = new CertificationRect(isRealName,adultType);

        }else {
            certificationRect = new CertificationRect(b,c);
        }
    }

    public CertificationRect getCertificationRect() {
        // If b(...) never ran, a result with -1 and the current c is created and cached.
        if (certificationRect == null) {
            certificationRect = new CertificationRect(-1,c);
        }
        return certificationRect;
    }
}

/*
 * Builds a request to the certification query path and turns its reply into a
 * CertificationResponse that is handed to the listener. The constructor stores the login type,
 * platform code, user id and atk. d() encodes atk and loginType into the query, then adds the
 * inherited b(...) result for the platform and user. Both a(...) overloads, one for a parsed JSON
 * reply and one for raw text, create a fresh response, let it parse the reply and pass it on.
 */
package app.zenvario.request;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.zenvario.response.CertificationResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class CertificationRequest extends f {
    private String userId;
    private int loginType;
    /**
     * Numeric platform code, converted with ePlatform.getEnum when the URL is built.
     */
    private int platform;
    private String atk;
    private h listener;

    public CertificationRequest(int loginType,int platform,String userId,String atk,h listener) {
        super("/hope/queryCertification");
        this.loginType = loginType;
        this.platform = platform;
        this.userId = userId;
        this.atk = atk;
        this.listener = listener;

    }

    @Override
    protected void a(int statusCode, JsonResponse response) {
        g result = new CertificationResponse();
        result.a(statusCode,response);
        // A null listener is allowed, and the parsed result is then dropped.
        if (listener != null) {
            listener.a(result);
        }
    }

    @Override
    protected void a(int statusCode, String data){
        g   result = new CertificationResponse();
        result.a(statusCode, data);
        if (listener != null) {
            listener.a(result);
        }

    }

    @Override
    protected String d() {
        StringBuilder localStringBuilder = new StringBuilder();

        localStringBuilder.append("&");
        localStringBuilder.append("atk").append("=");
        localStringBuilder.append(UrlEncoder.encode(atk));

        localStringBuilder.append("&");
        localStringBuilder.append("loginType").append("=");
        localStringBuilder.append(loginType);

        if (d.k().s()) {
            // atk 是登录凭证，不写入日志
            Logger2.logDebug("&loginType=" + loginType);
        }
        // If b(...) throws, an empty string is returned instead of a partial URL.
        try {

            // append url common params
            String params = b(ePlatform.getEnum(platform), userId);
            return a() +"?"+ localStringBuilder.toString() + params;
        } catch (Exception e) {
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
    }
}

/*
 * Exchanges the proxy login code from a CgInfo for QQ tokens at the QQCodeLogin command. The
 * constructor builds a small JSON body, stores its bytes in the inherited c and signs it with the
 * same scheme as CloudCheckLoginRequest. The a(HttpURLConnection) override sends the signature
 * headers. Replies are wrapped in a QqAuthLoginResponse for the callback.
 */
package app.zennorio.qqlogin;

import app.storage.Logger2;
import app.sdk.core.impl.common.util.DigestUtils;
import app.util.JsonResponse;
import app.util.StringUtils;
import app.cg.login.CgInfo;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class QqCodeLoginRequest extends f {

    private String digest;
    private String requestTime;
    private h callback;
    private CgInfo loginInfo;

    public QqCodeLoginRequest(CgInfo cgInfo, h callback) {
        super("");
        this.requestTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.loginInfo = cgInfo;
        JSONObject obj = new JSONObject();
        // If cgInfo is null, the failing put is caught and logged, and the body goes out with only
        // appID.
        try {
            obj.put("appID", d.k().n());
            obj.put("loginCode", cgInfo.getProxyCode());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "create qq authCode login params fail." + e.getMessage());
        }
        String rb = obj.toString();
        c = StringUtils.toBytes(rb);
        // signature over method, path, content type, secret id, request time and body
        String src = StringUtils.join("\n", new String[]{"POST", "/cmd/QQCodeLogin", "json", "ysdk", requestTime, rb});
        // one line, since the digest goes into a header
        digest = Base64.encodeToString(DigestUtils.sign(StringUtils.toBytes(src), StringUtils.toBytes("CLOUD_GAME_SECRET_KEY")), Base64.NO_WRAP);

        this.callback = callback;
    }

    /**
     * Both reply paths hand the status and payload to a new QqAuthLoginResponse and pass it on
     * only when a callback exists.
     */
    @Override
    protected void a(int i, String s) {
        QqAuthLoginResponse resp = new QqAuthLoginResponse();
        resp.a(i, s);

        if (null != callback) {
            callback.a(resp);
        }
    }

    @Override
    protected void a(int i, JsonResponse jsonResponse) {
        QqAuthLoginResponse resp = new QqAuthLoginResponse();
        resp.a(i, jsonResponse);

        if (null != callback) {
            callback.a(resp);
        }
    }

    @Override
    protected String d() {
        String params = "";
        try {
            // Unlike CloudCheckLoginRequest, the platform comes from the login info. A null
            // loginInfo is caught here and leaves params empty, so the URL ends in a bare "?".
            params = b(loginInfo.getPlatform(), loginInfo.getHostUserId());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "build qqCodeLogin url fail."+e.getMessage());
        }

        return UrlBuilder.buildUrl("QQCodeLogin") + params;
    }

    @Override
    public void a(HttpURLConnection conn) {
        super.a(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }
}

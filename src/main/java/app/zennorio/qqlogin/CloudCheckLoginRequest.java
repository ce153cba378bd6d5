/*
 * Builds and sends the cloud-game login check. The constructor turns a CgInfo into a JSON body,
 * stores its bytes in the inherited c and signs it. The a(HttpURLConnection) override then adds
 * the signature headers, and d() supplies the URL. Replies come back through the two a(int, ...)
 * overrides, which wrap them in a ZennoRioPriteDorResponse for the callback. The signed time and
 * body are fixed once in the constructor, so they match what is sent.
 */
package app.zennorio.qqlogin;

import app.device.DeviceInfo2;
import app.storage.Logger2;
import app.sdk.core.impl.common.util.DigestUtils;
import app.util.JsonResponse;
import app.util.StringUtils;
import app.cg.login.CgInfo;
import app.pritedor.PriteDorRet;
import app.pritedor.PriteDorUserModule;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed POST that sends the full cloud-game login info to CloudCheckLoginV2 and hands the reply
 * to the callback as a ZennoRioPriteDorResponse.
 */
public class CloudCheckLoginRequest extends f {
    /**
     * Whole seconds, e.g. 1234567 ms gives "1234"; the same string is signed and sent in
     * Auth-Request-Time.
     */
    private String requestTime;
    private String digest;
    private String requestBody;
    /**
     * Read again by d() for the query parameters; it stays null when loginInfo is null or the
     * source fails to parse first.
     */
    private String hostUserId;


    public CloudCheckLoginRequest(CgInfo loginInfo,h callback) {
        super("");
        if (loginInfo != null) {
            try {
                Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + loginInfo.toString());

                requestTime = String.valueOf(System.currentTimeMillis() / 1000);
                // The source must be a JSON object string; the puts below add to it and overwrite
                // any keys it already has with the same names.
                JSONObject allData = new JSONObject(loginInfo.getSource());
                allData.put("hostAppid", loginInfo.getHostAppid());
                hostUserId = loginInfo.getHostUserId();
                allData.put("hostUserID", hostUserId);
                allData.put("imei", DeviceInfo2.getEmptyId(d.k().e()));
                allData.put("channel", YSDKApi.getChannelId());
                allData.put("regchannel", YSDKApi.getRegisterChannelId());
                allData.put("platform", "yybcloudgame");
                allData.put("version", YSDKApi.getVersion());
                allData.put("openappid", d.k().n());
                allData.put("offerid", loginInfo.getOfferId());
                allData.put("loginMode", loginInfo.getLoginMode());
                allData.put("cloudPayToken", loginInfo.getPayToken());

                requestBody = allData.toString();
            } catch (JSONException e) {
                // On failure the event is reported with ret -1 and flag 103101, and the raw source
                // is signed and sent in place of the enriched body.
                PriteDorRet priteDorRet = new PriteDorRet();
                priteDorRet.ret = -1;
                priteDorRet.flag = 103101;
                priteDorRet.msg = "request exception:" + e.toString() + ", loginInfo:" + loginInfo.getSource();
                PriteDorUserModule.reportPriteDorEvent(priteDorRet, System.currentTimeMillis() / 1000);
                requestBody = loginInfo.getSource();

                Logger2.error("sandbox", e);
            }
        } else {
            requestBody = "";
        }

        // the body carries the pay token, so only its size is logged
        int bodyLength = requestBody == null ? 0 : requestBody.length();
        Logger2.debug("YSDK_FREE_LOGIN", "ZennoRioPritedorRequest>> length=" + bodyLength);
        Logger2.debug("YSDK_CG_LOGIN", "ZennoRioPritedorRequest>> length=" + bodyLength);

        c = StringUtils.toBytes(requestBody);

        // signature over method, path, content type, secret id, request time and body
        String src = StringUtils.join("\n", new String[]{"POST", "/cmd/CloudCheckLoginV2", "json", "ysdk", requestTime, requestBody});
        // one line, since the digest goes into a header
        digest = Base64.encodeToString(DigestUtils.sign(StringUtils.toBytes(src), StringUtils.toBytes("CLOUD_GAME_SECRET_KEY")), Base64.NO_WRAP);

        this.callback = callback;
    }

    /**
     * Both reply paths hand the status and payload to a new ZennoRioPriteDorResponse and pass it
     * on only when a callback exists.
     */
    @Override
    protected void a(int i, JsonResponse jsonResponse) {
        ZennoRioPriteDorResponse resp = new ZennoRioPriteDorResponse();
        resp.a(i, jsonResponse);

        if (null != callback) {
            callback.a(resp);
        }
    }

    @Override
    protected void a(int i, String s) {
        ZennoRioPriteDorResponse resp = new ZennoRioPriteDorResponse();
        resp.a(i, s);

        if (null != callback) {
            callback.a(resp);
        }
    }

    @Override
    public void a(HttpURLConnection conn) {
        // Content-Type and Auth-Secret-ID repeat the "json" and "ysdk" parts that were signed, so
        // they must change together with the signature source.
        super.a(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }

    @Override
    protected String d() {
        String params = "";
        try {
            // Any exception is swallowed and leaves params empty, so the URL still ends in the
            // bare "?" from UrlBuilder.
            params = b(ePlatform.QQ, hostUserId);
        } catch (Exception e) {
        }

        return UrlBuilder.buildUrl("CloudCheckLoginV2") + params;
    }

    private h callback;
}

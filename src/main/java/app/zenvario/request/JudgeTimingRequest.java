/*
 * Builds a judgeTiming request from a JudgeTimingParams and delivers the parsed
 * JudgeTimingResponse to an optional listener. d() writes context, factType, duration and
 * visitor_switch as URL-encoded query pairs, turning the numbers into strings first. It then joins
 * the inherited a() result, that query and the b(...) result for the params' platform and user.
 * Both a(...) overloads build a new response, let it parse the JSON or raw text reply and pass it
 * on.
 */
package app.zenvario.request;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.zenvario.params.JudgeTimingParams;
import app.zenvario.response.JudgeTimingResponse;

import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * judgeTiming 请求：携带 context、factType、duration 与 visitor_switch
 */
public class JudgeTimingRequest extends f {

    /**
     * Read only when d() runs, so changes made to it after construction still reach the URL.
     */
    private JudgeTimingParams params;
    private h listener;

    public JudgeTimingRequest(JudgeTimingParams p, h pListener) {
        super("/hope/judgeTiming");
        params = p;
        listener = pListener;
    }


    @Override
    protected void a(int status, JsonResponse response) {
        g judgeTimingResponse = new JudgeTimingResponse();
        judgeTimingResponse.a(status, response);
        if (listener != null) {
            listener.a(judgeTimingResponse);
        }
    }

    @Override
    protected void a(int statusCode, String data) {
        g judgeTimingResponse = new JudgeTimingResponse();
        judgeTimingResponse.a(statusCode, data);
        if (listener != null) {
            listener.a(judgeTimingResponse);
        }
    }

    @Override
    protected String d() {
        StringBuilder sb = new StringBuilder();

        sb.append("?");
        sb.append("context").append("=");
        sb.append(UrlEncoder.encode(params.context)).append("&");

        sb.append("factType").append("=");
        sb.append(UrlEncoder.encode(String.valueOf(params.factType))).append("&");

        sb.append("duration").append("=");
        sb.append(UrlEncoder.encode(String.valueOf(params.duration))).append("&");

        // visitorSwitch defaults to -1 in the params, so that value is sent when the caller never
        // sets it.
        sb.append("visitor_switch").append("=");
        sb.append(UrlEncoder.encode(String.valueOf(params.visitorSwitch)));

        try {
            // append url 通用 params
            String commonParams = b(params.platform, params.userId);
            Logger2.logDebug(sb.toString());
            return a() + sb.toString() + commonParams;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

    }

}

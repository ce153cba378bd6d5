/*
 * Builds a reportExecute request whose query carries the rule name, the instruction trace id and
 * the execution time from a ReportExecuteParams. No listener is held and both a(...) callbacks are
 * empty, so the server's reply is not passed on.
 */
package app.zenvario.request;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.zenvario.params.ReportExecuteParams;

import com.tencent.ysdk.shell.framework.k.f;

/**
 * reportExecute 请求：上报 ruleName、instrTraceId 与 execTime
 */
public class ReportExecuteRequest extends f {

    private ReportExecuteParams params;

    public ReportExecuteRequest(ReportExecuteParams p) {
        super("/hope/reportExecute");
        params = p;
    }


    @Override
    protected void a(int status, JsonResponse response) {

    }

    @Override
    protected void a(int statusCode, String data) {

    }

    /**
     * Pairs are joined in a fixed order: ruleName, instrTraceId, execTime, then the b(...) result,
     * with a() placed in front only on success.
     */
    @Override
    protected String d() {
        StringBuilder localStringBuilder = new StringBuilder();

        String str;

        str = "ruleName";
        localStringBuilder.append("?").append(str).append("=");
        localStringBuilder.append(UrlEncoder.encode(params.ruleName)).append("&");

        str = "instrTraceId";
        localStringBuilder.append(str).append("=");
        localStringBuilder.append(UrlEncoder.encode(params.instrTraceId)).append("&");

        str = "execTime";
        localStringBuilder.append(str).append("=");
        localStringBuilder.append(UrlEncoder.encode(String.valueOf(params.execTime)));


        try {
            // append url common params
            String commonParams = b(params.platform, params.userId);
            localStringBuilder.append(commonParams);
        } catch (Exception e) {
            // A failure in b(...) returns an empty string and skips the a() prefix.
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return a() + localStringBuilder.toString();
    }
}

/*
 * Builds the settings pull for "/conf/update_conf" from an UpdateParams. d() assembles the query
 * from those values. Both the parsed answer and an error text become a ConfResponse, which is
 * handed to the callback.
 */
package app.update.conf;

import app.stat.StatReporter;
import app.util.JsonResponse;
import app.util.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

/** Pulls the SDK's settings for a scene; the answer, or the error, goes to the callback as a ConfResponse. */
public class UpdateConfRequest extends f {
    private final UpdateParams params;
    private final h callback;

    public UpdateConfRequest(UpdateParams params, h callback) {
        super("/conf/update_conf");
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void a(int code, JsonResponse response) {
        ConfResponse answer = new ConfResponse();
        answer.a(code, response);
        // The callback may be null, in which case the answer is built and dropped.
        if (callback != null) {
            callback.a(answer);
        }
    }

    @Override
    protected void a(int code, String error) {
        ConfResponse answer = new ConfResponse();
        answer.a(code, error);
        if (callback != null) {
            callback.a(answer);
        }
    }

    @Override
    protected String d() {
        // Text values are URL-encoded, and null is sent as an empty value. The ints scene and
        // appVersionCode go in as plain digits, e.g. scene 1 gives "&scene=1".
        StringBuilder query = new StringBuilder()
                .append("openappid=").append(UrlEncoder.encode(params.appId))
                .append("&scene=").append(params.scene)
                .append("&so_md5=").append(UrlEncoder.encode(params.soMd5))
                .append("&product_model=").append(UrlEncoder.encode(params.productModel))
                .append("&os=").append(UrlEncoder.encode(params.os))
                .append("&os_version=").append(UrlEncoder.encode(params.osVersion))
                .append("&app_version_name=").append(UrlEncoder.encode(params.appVersionName))
                .append("&app_version_code=").append(params.appVersionCode)
                .append("&apn=").append(UrlEncoder.encode(params.apn))
                .append("&regChannel=").append(UrlEncoder.encode(params.regChannel));
        // The platform and openId part is optional. If building it throws, the error is reported
        // and the query goes out without that part.
        try {
            query.append(b(ePlatform.getEnum(params.platform), params.openId));
        } catch (Exception e) {
            StatReporter.reportError(null, e);
        }
        // The result is a() followed by "?" and the query.
        return a() + "?" + query;
    }
}

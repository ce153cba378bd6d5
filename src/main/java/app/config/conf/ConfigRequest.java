/*
 * Builds the request URL for the /conf/get_conf path from the app id and the current login record.
 * Each result, whether an error code or a JSON reply, is wrapped in a ConfigResponse and passed to
 * the listener.
 */
package app.config.conf;

import app.util.JsonResponse;

import app.stat.StatReporter;
import app.user.UserApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class ConfigRequest extends f {
    private h listener;

    public ConfigRequest(h dataListener) {
        super("/conf/get_conf");
        this.listener = dataListener;
    }

    @Override
    protected void a(int ret, String msg) {
        g data = new ConfigResponse();
        data.a(ret, msg);
        if (this.listener != null) {
            this.listener.a(data);
        }

    }

    @Override
    protected void a(int ret, JsonResponse data) {
        g response = new ConfigResponse();
        response.a(ret, data);
        if (this.listener != null) {
            this.listener.a(response);
        }

    }

    @Override
    protected String d() {
        StringBuilder data = new StringBuilder();
        try {
            String appId = d.k().n();
            data.append("openappid")
                    .append("=")
                    .append(appId);
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            data.append(this.b(ePlatform.getEnum(record.platform), record.open_id));
        } catch (Exception exception) {
            StatReporter.reportError(null, exception);
        }

        return super.a() + '?' + data.toString();

    }
}

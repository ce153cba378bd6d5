/*
 * Sends a remote config request and routes its answer into ConfigResolver. fetch builds a
 * ConfigRequest carrying a ResponseCallback, calls f.a(), and hands the request to k.a(). The
 * callback's a(Object) casts the result to ConfigResponse and passes the raw response text to f.b.
 * It resolves the sdk config only when a_5 is 0 and that config is present.
 */
package app.cloud.config;

import app.module.bugly.BuglyApi;
import app.config.conf.ConfigRequest;
import app.config.conf.ConfigResponse;

import com.tencent.ysdk.shell.framework.i.f;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;

import org.json.JSONObject;

public class CloudConfigLoader {

    private static volatile CloudConfigLoader instance;

    private CloudConfigLoader() {}

    public static CloudConfigLoader getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudConfigLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Holds no state, so a new instance is created for each request.
     */
    private static class ResponseCallback implements h {

        @Override
        public void a(Object obj) {
            ConfigResponse response = (ConfigResponse) obj;
            handleResponse(response);
        }

        public void handleResponse(ConfigResponse response) {
            HashMap data = new HashMap();
            // A null raw response is recorded as an empty string rather than skipped.
            data.put("response", response.getResponse() != null ? response.getResponse().toString() : "");
            f.b(data);

            // A nonzero a_5 ends handling, but only after the response has already been passed to
            // f.b.
            if (response.a_5 != 0) {
                return;
            }

            JSONObject config = response.getSdkConf();
            if (config == null) {
                return;
            }

            ConfigResolver resolver = new ConfigResolver();
            resolver.resolveConfig(config);
        }
    }

    public void fetch(int action) {
        // Other action values send nothing; for example, fetch(2) returns without building a
        // request.
        if (action == 0 || action == 1) {
            ResponseCallback callback = new ResponseCallback();

            ConfigRequest request = new ConfigRequest(callback);
            f.a();
            k.a().a(request);
        }
    }
}

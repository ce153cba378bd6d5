// Part of the server stand-in: the app's own servers. The config server (confme.<base>/config)
// reads the device description the app posts (AES, as the app encrypts it) and answers,
// encrypted the same way, the switches a run or test put here, or fails while none are set. The
// update server (update.<base>/app_update) answers the update a run offered, for the package and
// channel asked: its mode, text, a file name made from them and a download URL on this server
// (/app_download), which serves the update's bytes. The OAID certificate (confme.<base>/pem) is
// asked for over https, which cannot reach this server: it has no route.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.AesUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class AppRoutes {
    private static volatile String config;
    private static volatile String updateMode;
    private static volatile String updateDesc;
    private static volatile byte[] updateApk;

    private AppRoutes() {
    }

    /** The switches (ConfigEntity's JSON) the config server answers; null: the server fails. */
    public static void setConfig(String json) {
        config = json;
    }

    /** Offers an update: mode "force" or "suggest", its text and the file; a null mode offers none. */
    public static void setUpdate(String mode, String desc, byte[] apk) {
        updateMode = mode;
        updateDesc = desc;
        updateApk = apk;
    }

    static void register(StandInServer server) {
        server.route("/config", request -> {
            String description = AesUtils.decrypt(JSON.parseObject(request.bodyText()).getString("data"));
            if (JSON.parseObject(description).getString("package_name") == null || config == null) {
                return StandInServer.Answer.status(config == null ? 503 : 400);
            }
            return StandInServer.Answer.json(new JSONObject().fluentPut("data", AesUtils.encrypt(config)).toJSONString());
        });
        server.route("/app_update", request -> {
            String pkg = request.query("package_name");
            String channel = request.query("channel");
            if (updateMode == null || pkg == null) {
                return StandInServer.Answer.json("{\"mode\":\"none\"}");
            }
            String query = "package_name=" + URLEncoder.encode(pkg, StandardCharsets.UTF_8)
                    + "&channel=" + URLEncoder.encode(String.valueOf(channel), StandardCharsets.UTF_8);
            return StandInServer.Answer.json(new JSONObject()
                    .fluentPut("mode", updateMode)
                    .fluentPut("desc", updateDesc)
                    .fluentPut("fileName", pkg + "_" + channel + ".apk")
                    .fluentPut("url", "http://" + request.host + "/app_download?" + query)
                    .toJSONString());
        });
        server.route("/app_download", request -> updateApk == null ? StandInServer.Answer.status(404)
                : new StandInServer.Answer(200, "application/vnd.android.package-archive", updateApk));
    }
}

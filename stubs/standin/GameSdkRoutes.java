// Part of the server stand-in: the game SDK server's paths that the SDK's base calls. A test or
// run puts the ads of an app here (setAd); answers are computed from the request and those.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameSdkRoutes {
    private static final Map<String, JSONObject> ads = new ConcurrentHashMap<>();

    private GameSdkRoutes() {
    }

    /** The floating-window ad of an app (by its open app id). */
    public static void setAd(String openAppId, String picUrl, String action, long startTime, long endTime) {
        try {
            ads.put(openAppId, new JSONObject().put("pic_url", picUrl).put("action", action)
                    .put("start_time", startTime).put("end_time", endTime));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void register(StandInServer server) {
        server.route("/ad/getadinfo", request -> {
            String openAppId = request.query("openappid");
            if (openAppId == null || request.query("appid") == null) {
                return StandInServer.Answer.status(400);
            }
            JSONObject answer = new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success");
            JSONObject ad = ads.get(openAppId);
            if (ad != null) {
                answer.put("data", ad);
            }
            return StandInServer.Answer.json(answer.toString());
        });
    }
}

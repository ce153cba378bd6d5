// Part of the server stand-in: the game SDK server's paths that the SDK's base calls. A test or
// run puts the ads of an app here (setAd), the settings and config rules (putSetting, setRule) and
// the messages of a push scene (setMessages); answers are computed from the request and those. A
// guest login keeps the open id it sends; a new guest, or one after renewGuest, gets a new one.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameSdkRoutes {
    private static final Map<String, JSONObject> ads = new ConcurrentHashMap<>();
    private static final Map<String, String> settings = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> rules = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private static final AtomicInteger guests = new AtomicInteger();
    private static volatile boolean renewGuest;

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

    /** The next guest login is registered anew, with a new open id. */
    public static void renewGuest() {
        renewGuest = true;
    }

    /** A setting that the settings pull hands out ("sdk_conf"). */
    public static void putSetting(String name, String value) {
        settings.put(name, value);
    }

    /** A config rule (its name and its entries) that the config pull hands out. */
    public static void setRule(String name, JSONArray entries) {
        rules.put(name, entries);
    }

    /** The messages pushed in a scene (login, afterpay, afterpayFailed), each with its "message_id". */
    public static void setMessages(String scene, JSONObject... items) {
        messages.put(scene, Arrays.asList(items));
    }

    private static StandInServer.Answer answer(JSONObject data) throws Exception {
        return StandInServer.Answer.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                .put("data", data).toString());
    }

    static void register(StandInServer server) {
        server.route("/auth/guest_verify_login", request -> {
            String known = request.query("openid");
            String openId = known == null || known.isEmpty() || renewGuest ? "guest" + guests.incrementAndGet() : known;
            renewGuest = false;
            return StandInServer.Answer.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                    .put("first", openId.equals(known) ? 0 : 1).put("openid", openId)
                    .put("openkey", "key-" + openId).put("pf", "desktop_m_guest").put("pfKey", "pfkey-" + openId)
                    .put("regChannel", request.query("channel")).toString());
        });
        server.route("/conf/update_conf", request -> request.query("openappid") == null ? StandInServer.Answer.status(400)
                : answer(new JSONObject().put("sdk_conf", new JSONObject(settings))));
        server.route("/conf/get_conf", request -> request.query("openappid") == null ? StandInServer.Answer.status(400)
                : answer(new JSONObject().put("sdk_conf", new JSONObject(rules))));
        server.route("/msg/msg_push", request -> {
            List<String> shown = Arrays.asList(String.valueOf(request.query("msg_list")).split("_"));
            JSONArray data = new JSONArray();
            for (JSONObject item : messages.getOrDefault(String.valueOf(request.query("scene")), List.of())) {
                if (!shown.contains(item.optString("message_id"))) {
                    data.put(item);
                }
            }
            return StandInServer.Answer.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                    .put("data", data.toString()).toString());
        });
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

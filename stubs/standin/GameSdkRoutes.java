// Part of the server stand-in: the game SDK server's paths that the SDK calls. A test or run puts
// the ads of an app here (setAd), the login and play-time rules (setRealNameRequired,
// setCertified, setPlayLimit, setOutage), and the assistant icon's menu and the immersive icon's
// features (setMenu, setFeatures), the settings and config rules (putSetting, setRule) and the
// messages of a push scene (setMessages); answers are computed from the request and those. A
// guest's open id is derived from its device id; after renewGuest the next guest gets a new one.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GameSdkRoutes {
    private static final Map<String, JSONObject> ads = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> menus = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> features = new ConcurrentHashMap<>();
    /** The secret that the cloud-game commands are signed with (the client holds the same). */
    private static final String CLOUD_SECRET = "CLOUD_GAME_SECRET_KEY";
    private static final Set<String> guests = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> adultTypes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> played = new ConcurrentHashMap<>();
    private static final Map<String, Integer> outages = new ConcurrentHashMap<>();
    private static volatile boolean realNameRequired;
    private static volatile int playLimit = -1;
    private static final Map<String, String> settings = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> rules = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private static final AtomicInteger guestGeneration = new AtomicInteger();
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

    /**
     * The assistant icon's menu of an app: the icon's picture and the menu items (objects with
     * uniq_id, title, jmp_url, pic_url, red_point...); null takes the icon away.
     */
    public static void setMenu(String openAppId, String iconPicUrl, JSONArray items) {
        if (items == null) {
            menus.remove(openAppId);
            return;
        }
        try {
            menus.put(openAppId, new JSONObject().put("yyb_pic_url", iconPicUrl).put("menu_list", items));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The immersive icon's features of an app: objects with desc, jmp_url and red_point. */
    public static void setFeatures(String openAppId, JSONArray entries) {
        features.put(openAppId, entries);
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

    /** When set, a login of a user who is not certified answers the real-name instruction. */
    public static void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    /** The user's real-name certification (adult type 1 is an adult). */
    public static void setCertified(String openId, int adultType) {
        adultTypes.put(openId, adultType);
    }

    /** The play time, in seconds, from which a user who is not an adult gets a time limit; -1: none. */
    public static void setPlayLimit(int seconds) {
        playLimit = seconds;
    }

    /** The path answers this status with an empty body (200: an empty answer); 0 restores it. */
    public static void setOutage(String path, int status) {
        if (status == 0) {
            outages.remove(path);
        } else {
            outages.put(path, status);
        }
    }

    /**
     * Forgets the users, their rules and play time, the icon's menus and features, the settings,
     * config rules and messages, and the outages.
     */
    public static void reset() {
        menus.clear();
        features.clear();
        guests.clear();
        adultTypes.clear();
        played.clear();
        outages.clear();
        settings.clear();
        rules.clear();
        messages.clear();
        realNameRequired = false;
        renewGuest = false;
        playLimit = -1;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String ok(JSONObject answer) throws Exception {
        return answer.put("ret", 0).put("flag", 0).put("msg", "success").toString();
    }

    private static void route(StandInServer server, String path, StandInServer.Route route) {
        server.route(path, request -> {
            Integer outage = outages.get(path);
            return outage == null ? route.answer(request) : StandInServer.Answer.status(outage);
        });
    }

    /** A cloud-game command whose signature is wrong is refused with code 401. */
    private static boolean signed(StandInServer.Request request, String path) throws Exception {
        String text = String.join("\n", "POST", path, "json", "ysdk", request.header("Auth-Request-Time"),
                request.bodyText());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(CLOUD_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String digest = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return digest.equals(request.header("Auth-Secret-Digest"));
    }

    private static String refused() throws Exception {
        return new JSONObject().put("code", 401).put("errmsg", "bad signature").toString();
    }

    private static JSONObject instruction(int type, String ruleFamily, String ruleName, String title, String msg, String url)
            throws Exception {
        return new JSONObject().put("type", type).put("ruleFamily", ruleFamily).put("ruleName", ruleName)
                .put("title", title).put("msg", msg).put("modal", 1).put("url", url);
    }

    static void register(StandInServer server) {
        // Guest login: the open id is the stored one sent, else derived from the device id; the
        // login rules are sent when the client's anti-addiction switch is on.
        route(server, "/auth/guest_verify_login", request -> {
            String openId = request.query("openid");
            if (renewGuest) {
                renewGuest = false;
                guestGeneration.incrementAndGet();
                openId = null;
            }
            if (openId == null || openId.isEmpty()) {
                openId = "G" + sha1("guest:" + request.query("deviceid") + ":" + guestGeneration.get())
                        .substring(0, 31).toUpperCase();
            }
            boolean first = guests.add(openId);
            String regChannel = request.query("regChannel");
            JSONArray rules = new JSONArray();
            if ("1".equals(request.query("client_hope_switch")) && realNameRequired && !adultTypes.containsKey(openId)) {
                rules.put(instruction(3, "xg_smrz", "realname_login", "Real name", "Register your real name to play",
                        "http://" + request.host + "/hope/realname?openid=" + openId));
            }
            JSONObject judge = new JSONObject().put("ret", 0).put("traceId", "login-" + openId).put("instructions", rules);
            return StandInServer.Answer.json(ok(new JSONObject().put("first", first ? 1 : 0).put("openid", openId)
                    .put("openkey", sha1("key:" + openId + ":" + request.query("appid")))
                    .put("pf", "guest_" + request.query("channel")).put("pfKey", sha1("pf:" + openId))
                    .put("regChannel", regChannel == null || regChannel.isEmpty() ? request.query("channel") : regChannel)
                    .put("judgeLoginData", judge.toString())));
        });
        // The parameters of a WeChat QR-code login, signed over what was asked.
        route(server, "/auth/wx_scan_code_login", request -> {
            String openAppId = request.query("openappid");
            String scope = request.query("scope");
            String nonce = request.query("noncestr");
            if (openAppId == null || scope == null || nonce == null) {
                return StandInServer.Answer.status(400);
            }
            String appId = "wx" + openAppId;
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return StandInServer.Answer.json(ok(new JSONObject().put("appid", appId).put("openappid", openAppId)
                    .put("scope", scope).put("noncestr", nonce).put("timestamp", timestamp)
                    .put("signature", sha1("appid=" + appId + "&noncestr=" + nonce + "&scope=" + scope + "&timestamp=" + timestamp))));
        });
        // Cloud-game login check: the cloud user's pf and key, for a signed request.
        route(server, "/cmd/CloudCheckLoginV2", request -> {
            if (!signed(request, "/cmd/CloudCheckLoginV2")) {
                return StandInServer.Answer.json(refused());
            }
            JSONObject info = new JSONObject(request.bodyText());
            String user = info.getString("cloudUserID");
            JSONObject data = new JSONObject().put("ret", 0).put("errmsg", "").put("pf", "cloudgame_" + info.optString("channel"))
                    .put("pfKey", sha1("pf:" + user + ":" + info.optString("cloudToken")));
            return StandInServer.Answer.json(new JSONObject().put("code", 0).put("errmsg", "").put("data", data).toString());
        });
        // Cloud-game QQ login: the proxy login code exchanged for the user's QQ tokens.
        route(server, "/cmd/QQCodeLogin", request -> {
            if (!signed(request, "/cmd/QQCodeLogin")) {
                return StandInServer.Answer.json(refused());
            }
            String code = new JSONObject(request.bodyText()).getString("loginCode");
            String openId = sha1("qq:" + code).substring(0, 32).toUpperCase();
            JSONObject data = new JSONObject().put("ret", 0).put("errmsg", "").put("openID", openId)
                    .put("accessToken", sha1("access:" + openId)).put("refreshToken", sha1("refresh:" + openId))
                    .put("payToken", sha1("pay:" + openId)).put("expiresIn", 7776000);
            return StandInServer.Answer.json(new JSONObject().put("code", 0).put("errmsg", "").put("data", data).toString());
        });
        // Play time: each report adds its duration to the user's play; past the limit, a user who
        // is not an adult gets the time-limit instruction.
        route(server, "/hope/judgeTiming", request -> {
            String openId = request.query("openid");
            int total = played.merge(openId, Integer.parseInt(request.query("duration")), Integer::sum);
            JSONArray instructions = new JSONArray();
            if (playLimit >= 0 && total >= playLimit && adultTypes.getOrDefault(openId, 0) != 1) {
                instructions.put(instruction(1, "play_time", "time_limit_" + playLimit, "Play time",
                        "You have played " + total + " s today", ""));
            }
            return StandInServer.Answer.json(ok(new JSONObject().put("traceId", "timing-" + openId + "-" + total)
                    .put("duration", total).put("instructions", instructions)));
        });
        // The game carried out an instruction.
        route(server, "/hope/reportExecute", request -> request.query("instrTraceId") == null
                ? StandInServer.Answer.status(400) : StandInServer.Answer.json(ok(new JSONObject())));
        route(server, "/hope/queryCertification", request -> {
            Integer adultType = adultTypes.get(request.query("openid"));
            JSONObject cert = new JSONObject().put("isRealName", adultType == null ? 0 : 1).put("adultType", adultType == null ? 0 : adultType);
            return StandInServer.Answer.json(ok(new JSONObject().put("traceId", "cert-" + request.query("openid")).put("certInfo", cert)));
        });
        route(server, "/conf/update_conf", request -> request.query("openappid") == null ? StandInServer.Answer.status(400)
                : StandInServer.Answer.json(ok(new JSONObject().put("data", new JSONObject().put("sdk_conf", new JSONObject(settings))))));
        route(server, "/conf/get_conf", request -> request.query("openappid") == null ? StandInServer.Answer.status(400)
                : StandInServer.Answer.json(ok(new JSONObject().put("data", new JSONObject().put("sdk_conf", new JSONObject(rules))))));
        // The messages of the scene, but for those the client says it has shown.
        route(server, "/msg/msg_push", request -> {
            List<String> shown = Arrays.asList(String.valueOf(request.query("msg_list")).split("_"));
            JSONArray data = new JSONArray();
            for (JSONObject item : messages.getOrDefault(String.valueOf(request.query("scene")), List.of())) {
                if (!shown.contains(item.optString("message_id"))) {
                    data.put(item);
                }
            }
            return StandInServer.Answer.json(ok(new JSONObject().put("data", data.toString())));
        });
        // The assistant icon's menu (get_menu) and the immersive icon's features (get_game_menu).
        route(server, "/icon/myapp_game_assist_menu", request -> {
            String openAppId = request.query("openappid");
            if (openAppId == null || request.query("openid") == null) {
                return StandInServer.Answer.status(400);
            }
            JSONObject data;
            if ("get_menu".equals(request.query("cmd"))) {
                JSONObject menu = menus.get(openAppId);
                JSONObject shown = new JSONObject().put("icon_can_be_showed", menu == null ? 0 : 1);
                if (menu != null) {
                    shown.put("yyb_pic_url", menu.get("yyb_pic_url")).put("menu_list", menu.get("menu_list"));
                }
                data = new JSONObject().put("static", shown);
            } else if ("get_game_menu".equals(request.query("cmd"))) {
                JSONArray entries = features.get(openAppId);
                data = new JSONObject().put("menu_list", (entries == null ? new JSONArray() : entries).toString());
            } else {
                return StandInServer.Answer.status(400);
            }
            return StandInServer.Answer.json(ok(new JSONObject().put("data", data)));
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

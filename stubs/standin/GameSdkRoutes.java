// Part of the server stand-in: the game SDK server's paths that the SDK's base calls. A test or
// run puts the ads of an app here (setAd), and the assistant icon's menu and the immersive icon's
// features (setMenu, setFeatures); answers are computed from the request and those.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameSdkRoutes {
    private static final Map<String, JSONObject> ads = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> menus = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> features = new ConcurrentHashMap<>();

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

    static void register(StandInServer server) {
        server.route("/icon/myapp_game_assist_menu", request -> {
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
            return StandInServer.Answer.json(new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                    .put("data", data).toString());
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

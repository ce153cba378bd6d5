// Part of the server stand-in: the ad exchange's server. It hands out the config that a test or
// run put here, answers each ad request with bids built from the slot id, ad type and count
// sent (creatives on this server, the cpm and action a run set), answers the app control check
// from the app keys a run allowed, and takes the tracker events (the server records them).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AdxRoutes {
    private static final AtomicLong NEXT_BID = new AtomicLong(1);
    private static final Set<String> ALLOWED_APPS = ConcurrentHashMap.newKeySet();
    private static volatile String config;
    private static volatile String cpm = "100";
    private static volatile int action = 1;
    private static volatile boolean fill = true;
    private static volatile int adStatus = 200;

    private AdxRoutes() {
    }

    /** The config text the config path answers; null answers "no config". */
    public static void setConfig(String json) {
        config = json;
    }

    public static void setCpm(String value) {
        cpm = value;
    }

    /** The action code of the bids (what a click does). */
    public static void setAction(int value) {
        action = value;
    }

    /** Without fill the ad requests get no bids. */
    public static void setFill(boolean value) {
        fill = value;
    }

    /** The HTTP status of the answers to ad requests (200 answers bids). */
    public static void setAdStatus(int status) {
        adStatus = status;
    }

    public static void allowApp(String appKey) {
        ALLOWED_APPS.add(appKey);
    }

    static void register(StandInServer server) {
        server.route("/adx/config", request -> StandInServer.Answer.json(config != null ? config
                : "{\"code\":1,\"msg\":\"no config\"}"));
        server.route("/adx/ad", AdxRoutes::ads);
        server.route("/adx/app_control", request -> {
            JSONObject data = new JSONObject();
            data.put("control", ALLOWED_APPS.contains(request.query("app_key")));
            return StandInServer.Answer.json(new JSONObject().fluentPut("code", 0).fluentPut("data", data).toJSONString());
        });
        server.route("/adx/track", request -> StandInServer.Answer.json("{\"code\":0}"));
    }

    private static StandInServer.Answer ads(StandInServer.Request request) {
        if (adStatus != 200) {
            return StandInServer.Answer.status(adStatus);
        }
        JSONObject body = JSON.parseObject(request.bodyText());
        long slotId = body.getJSONObject("slot").getLongValue("slot_id");
        String adType = body.getString("ad_type");
        int count = fill ? body.getIntValue("count") : 0;
        String creatives = "http://" + request.host + "/adx/creative/" + slotId;
        JSONArray bids = new JSONArray();
        for (int i = 0; i < count; i++) {
            long number = NEXT_BID.getAndIncrement();
            JSONObject asset = new JSONObject()
                    .fluentPut("title", adType + " ad " + (i + 1) + " of slot " + slotId)
                    .fluentPut("data", "An ad of slot " + slotId)
                    .fluentPut("duration", 15.0)
                    .fluentPut("logoUrl", creatives + "/logo.png")
                    .fluentPut("videoUrl", creatives + "/" + number + ".mp4")
                    .fluentPut("img", new JSONObject().fluentPut("url", creatives + "/" + number + ".jpg"));
            bids.add(new JSONObject()
                    .fluentPut("uuid", slotId + "-" + number)
                    .fluentPut("adSystem", "")
                    .fluentPut("extraInfo", "slot=" + slotId)
                    .fluentPut("cpm", cpm)
                    .fluentPut("action", action)
                    .fluentPut("clickUrl", creatives + "/" + number + ".html")
                    .fluentPut("admnative", new JSONObject()
                            .fluentPut("adId", number)
                            .fluentPut("assets", new JSONArray().fluentAdd(asset))));
        }
        return StandInServer.Answer.json(new JSONObject().fluentPut("code", 0).fluentPut("msg", "")
                .fluentPut("bids", bids).toJSONString());
    }
}

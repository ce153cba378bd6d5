// Stand-in for the ad network SDK class com.qq.e.ads.rewardvideo.RewardVideoAD: a rewarded video: loadAD answers once as standin.AdNetworks says for "gdt"; showing it calls back shown, exposed, clicked (a download ad), reward, complete, then closed, each a main looper task of its own.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import com.qq.e.comm.util.AdError;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    private final int ecpm = AdNetworks.price("gdt");

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpm > 0 ? "A" : "";
    }

    public void sendWinNotification(int price) {
        AdNetworks.record("gdt", "win " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        AdNetworks.record("gdt", "loss " + price + " " + reason + " " + adnId);
    }

    public void sendWinNotification(Map<String, Object> map) {
        AdNetworks.record("gdt", "win " + map.get("highestLossPrice"));
    }

    public void sendLossNotification(Map<String, Object> map) {
        AdNetworks.record("gdt", "loss " + map.get("winPrice") + " " + map.get("lossReason") + " " + map.get("adnId"));
    }

    public RewardVideoAD(Context context, String unitId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * The options are ignored here; the real ad passes them on to server-side reward verification.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        AdNetworks.answer("gdt", () -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(new AdError(AdNetworks.NO_FILL, "no fill")));
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", "gdt-" + System.identityHashCode(this));
        extra.put("package_name", AdNetworks.download("gdt"));
        return extra;
    }

    public String getAdNetWorkName() {
        return "gdt";
    }

    /**
     * No video plays here and the user does nothing, so the close callback is posted along with
     * all the others.
     */
    public void showAD() {
        AdNetworks.record("gdt", "show reward");
        shown = true;
        AdNetworks.post(listener::onADShow);
        AdNetworks.post(listener::onADExpose);
        if (AdNetworks.download("gdt") != null) {
            AdNetworks.post(listener::onADClick);
        }
        AdNetworks.post(() -> listener.onReward(new HashMap<>()));
        AdNetworks.post(listener::onVideoComplete);
        AdNetworks.post(listener::onADClose);
    }
}

// Stand-in for the ad network SDK class com.qq.e.ads.interstitial2.UnifiedInterstitialAD: an interstitial (popup or full-screen): loads answer once as standin.AdNetworks says for "gdt"; showing it calls back opened, exposed, then closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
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

    public UnifiedInterstitialAD(Activity activity, String unitId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdNetworks.answer("gdt", () -> {
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        }, () -> listener.onNoAD(new AdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public int getAdPatternType() {
        return 2;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", "gdt-" + System.identityHashCode(this));
        return extra;
    }

    /**
     * All three show methods end here and display nothing; the real ad opens a popup or
     * full-screen page, which the user closes.
     */
    private void showNow() {
        AdNetworks.record("gdt", "show interstitial");
        shown = true;
        AdNetworks.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void show() {
        showNow();
    }

    public void showAsPopupWindow() {
        showNow();
    }

    public void showFullScreenAD(Activity activity) {
        showNow();
    }

    public void close() {
    }

    public void destroy() {
    }
}

// Stand-in for the ad network SDK class com.qq.e.ads.splash.SplashAD: a splash ad: fetchAdOnly answers once as standin.AdNetworks says for "gdt"; showAd puts its view in the container and calls back presented, exposed, then dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.qq.e.comm.util.AdError;
import java.util.Map;
import standin.AdNetworks;

public class SplashAD {
    private final Activity activity;
    private final SplashADZoomOutListener listener;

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



    public void sendLossNotification(Map<String, Object> map) {
        AdNetworks.record("gdt", "loss " + map.get("winPrice") + " " + map.get("lossReason") + " " + map.get("adnId"));
    }

    public SplashAD(Activity activity, String unitId, SplashADZoomOutListener listener, int timeout) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdNetworks.answer("gdt", () -> listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000),
                () -> listener.onNoAD(new AdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void showAd(ViewGroup container) {
        AdNetworks.record("gdt", "show splash");
        View view = new View(container.getContext());
        view.setBackgroundColor(0xFF3F51B5);
        container.addView(view);
        // All three callbacks fire back to back here, so the ad is dismissed at once, whereas an
        // SDK splash ad is dismissed only after its countdown ends or the user skips it.
        AdNetworks.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADDismissed();
        });
    }
}

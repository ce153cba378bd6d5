// Stand-in for the ad network SDK class com.qq.e.ads.banner2.UnifiedBannerView: a banner view: loadAD answers once as standin.AdNetworks says for "gdt"; once attached to a window it calls back exposed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.e.comm.util.AdError;
import standin.AdNetworks;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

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

    public UnifiedBannerView(Activity activity, String unitId, final UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(0xFFFF9800);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdNetworks.record("gdt", "show banner");
                AdNetworks.post(listener::onADExposure);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The interval is ignored in this stub; the real banner reloads its ad every given number of
     * seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdNetworks.answer("gdt", listener::onADReceive, () -> listener.onNoAD(new AdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void destroy() {
    }
}

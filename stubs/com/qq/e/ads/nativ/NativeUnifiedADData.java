// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeUnifiedADData: a self-rendered ad: its texts, and the views it binds (binding calls back exposed; its video starts).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.qq.e.ads.cfg.VideoOption;
import java.util.List;
import standin.AdNetworks;

public class NativeUnifiedADData {
    private NativeADEventListener eventListener;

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

    /** The app's registration data. */
    public static class AppMiitInfo {
        public String getAppName() {
            return "gdt app";
        }
    }

    public String getTitle() {
        return "gdt ad";
    }

    public String getIconUrl() {
        return "http://gdt.example/icon.png";
    }

    public boolean isAppAd() {
        return false;
    }

    public AppMiitInfo getAppMiitInfo() {
        return new AppMiitInfo();
    }

    /** 2: a video ad. */
    public int getAdPatternType() {
        return 2;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * Only the exposure is reported here; the real ad also attaches its click handling to
     * clickViews.
     */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> creativeViews) {
        AdNetworks.record("gdt", "bind");
        if (eventListener != null) {
            final NativeADEventListener listener = eventListener;
            AdNetworks.post(listener::onADExposed);
        }
    }

    /**
     * Nothing plays in mediaView here and the option is ignored; the real ad plays its video in
     * that view.
     */
    public void bindMediaView(ViewGroup mediaView, VideoOption option, final NativeADMediaListener listener) {
        AdNetworks.post(() -> {
            listener.onVideoInit();
            listener.onVideoLoaded(15000);
            listener.onVideoStart();
        });
    }

    public void resume() {
    }

    public void destroy() {
    }
}

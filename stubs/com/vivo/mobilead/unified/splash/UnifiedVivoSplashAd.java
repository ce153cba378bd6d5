// Stand-in for the ad network SDK class com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd: a splash ad: loadAd answers once as standin.AdNetworks says for "vv" with its view; the view calls back shown once attached, then time over.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import standin.AdNetworks;

public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;

    private final int price = AdNetworks.price("vv");

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return String.valueOf(price);
    }

    public void sendWinNotification(int price) {
        AdNetworks.record("vv", "win " + price);
    }

    public void sendLossNotification(int reason, int price) {
        AdNetworks.record("vv", "loss " + price + " " + reason);
    }

    /**
     * Params are ignored here; the vivo SDK requests the splash for the position id they carry.
     */
    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworks.answer("vv", () -> {
            View view = new View(activity);
            view.setBackgroundColor(0xFF3F51B5);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AdNetworks.record("vv", "show splash");
                    AdNetworks.post(() -> {
                        listener.onAdShow();
                        listener.onAdTimeOver();
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdReady(view);
        }, () -> listener.onAdFailed(new VivoAdError(AdNetworks.NO_FILL, "no fill")));
    }
}

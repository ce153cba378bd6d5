// Stand-in for the ad network SDK class com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd: a video interstitial: loadVideoAd answers once as standin.AdNetworks says for "vv"; showVideoAd calls back shown, then closed.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import standin.AdNetworks;

public class UnifiedVivoInterstitialAd {
    private final UnifiedVivoInterstitialAdListener listener;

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

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The media listener is dropped, so no video callbacks such as onVideoStart ever fire, unlike
     * the SDK during playback.
     */
    public void setMediaListener(MediaListener listener) {
    }

    public void loadVideoAd() {
        AdNetworks.answer("vv", listener::onAdReady, () -> listener.onAdFailed(new VivoAdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void showVideoAd(Activity activity) {
        AdNetworks.record("vv", "show interstitial");
        AdNetworks.post(() -> {
            listener.onAdShow();
            listener.onAdClose();
        });
    }
}

// Stand-in for the ad network SDK class com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd: a rewarded video: loadAd answers once as standin.AdNetworks says for "vv"; showAd calls back shown, then closed.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import standin.AdNetworks;

public class UnifiedVivoRewardVideoAd {
    private final UnifiedVivoRewardVideoAdListener listener;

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
     * Activity and params are ignored here; the vivo SDK requests its ad for the position id the
     * params carry.
     */
    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, so no video playback events ever arrive, while the vivo SDK reports
     * video playback to this listener.
     */
    public void setMediaListener(MediaListener listener) {
    }

    public void loadAd() {
        AdNetworks.answer("vv", listener::onAdReady, () -> listener.onAdFailed(new VivoAdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void showAd(Activity activity) {
        AdNetworks.record("vv", "show reward");
        AdNetworks.post(() -> {
            listener.onAdShow();
            listener.onRewardVerify();
listener.onAdClose();
        });
    }
}

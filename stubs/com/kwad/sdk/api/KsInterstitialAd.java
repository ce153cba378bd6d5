// Stand-in for the ad network SDK class com.kwad.sdk.api.KsInterstitialAd: an interstitial: showing it calls back shown, then closed.
package com.kwad.sdk.api;

import android.app.Activity;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    private final int ecpm = AdNetworks.price("ks");

    public int getECPM() {
        return ecpm;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("llsid", "ks-" + System.identityHashCode(this));
        return extra;
    }

    /**
     * The ecpm argument is ignored here and only the second price is recorded, while the SDK
     * reports the winning bid too.
     */
    public void setBidEcpm(int ecpm, long secondPrice) {
        AdNetworks.record("ks", "win " + secondPrice);
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
        AdNetworks.record("ks", "loss " + failedReason.winEcpm + " " + reason);
    }

    public interface AdInteractionListener {
        default void onAdClicked() { }
        default void onAdClosed() { }
        default void onAdShow() { }
        default void onPageDismiss() { }
        default void onSkippedAd() { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayError(int p0, int p1) { }
        default void onVideoPlayStart() { }
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdNetworks.record("ks", "show interstitial");
        final AdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        AdNetworks.post(() -> {
            shown.onAdShow();
            shown.onAdClosed();
            shown.onPageDismiss();
        });
    }
}

// Stand-in for the ad network SDK class com.kwad.sdk.api.KsSplashScreenAd: a splash ad: its view calls back started once attached to a window, then ended.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class KsSplashScreenAd {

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

    public interface SplashScreenAdInteractionListener {
        default void onAdClicked() { }
        default void onAdShowEnd() { }
        default void onAdShowError(int p0, String p1) { }
        default void onAdShowStart() { }
        default void onDownloadTipsDialogCancel() { }
        default void onDownloadTipsDialogDismiss() { }
        default void onDownloadTipsDialogShow() { }
        default void onSkippedAd() { }
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(0xFF3F51B5);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdNetworks.record("ks", "show splash");
                AdNetworks.post(() -> {
                    listener.onAdShowStart();
                    listener.onAdShowEnd();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}

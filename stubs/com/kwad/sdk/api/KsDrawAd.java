// Stand-in for the ad network SDK class com.kwad.sdk.api.KsDrawAd: a draw (vertical video) ad with its own view, which calls back shown and started once attached.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class KsDrawAd {
    private AdInteractionListener listener;
    private View view;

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
        default void onAdShow() { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayError() { }
        default void onVideoPlayPause() { }
        default void onVideoPlayResume() { }
        default void onVideoPlayStart() { }
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(0xFF37474F);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AdNetworks.record("ks", "show draw");
                    final AdInteractionListener shown = listener;
                    if (shown != null) {
                        AdNetworks.post(() -> {
                            shown.onAdShow();
                            shown.onVideoPlayStart();
                        });
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}

// Stand-in for the ad network SDK class com.kwad.sdk.api.KsFeedAd: a feed ad with its own view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class KsFeedAd {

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

    public View getFeedView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFF009688);
        return view;
    }
}

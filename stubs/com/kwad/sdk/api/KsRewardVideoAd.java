// Stand-in for the ad network SDK class com.kwad.sdk.api.KsRewardVideoAd: a rewarded video: showing it calls back started, reward, ended, then dismissed.
package com.kwad.sdk.api;

import android.app.Activity;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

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
     * The ecpm argument is ignored here and only the second price is recorded.
     */
    public void setBidEcpm(int ecpm, long secondPrice) {
        AdNetworks.record("ks", "win " + secondPrice);
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
        AdNetworks.record("ks", "loss " + failedReason.winEcpm + " " + reason);
    }

    public interface RewardAdInteractionListener {
        default void onAdClicked() { }
        default void onExtraRewardVerify(int p0) { }
        default void onPageDismiss() { }
        default void onRewardStepVerify(int p0, int p1) { }
        default void onRewardVerify() { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayError(int p0, int p1) { }
        default void onVideoPlayStart() { }
        default void onVideoSkipToEnd(long p0) { }
    }

    /**
     * Always true here, while the SDK reports false once the ad can no longer be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        AdNetworks.record("ks", "show reward");
        final RewardAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        AdNetworks.post(() -> {
            shown.onVideoPlayStart();
            shown.onRewardVerify();
            shown.onVideoPlayEnd();
            shown.onPageDismiss();
        });
    }
}

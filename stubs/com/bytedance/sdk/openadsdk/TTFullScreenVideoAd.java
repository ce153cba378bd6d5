// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTFullScreenVideoAd: a full-screen video: showing it calls back shown, complete, then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    private final int price = AdNetworks.price("tt");

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", price);
        return extra;
    }

    public void win(Double price) {
        AdNetworks.record("tt", "win " + price);
    }

    public void loss(Double price, String reason, String bidder) {
        AdNetworks.record("tt", "loss " + price + " " + reason + " " + bidder);
    }

    public void setPrice(Double price) {
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface FullScreenVideoAdInteractionListener {
        default void onAdClose() { }
        default void onAdShow() { }
        default void onAdVideoBarClick() { }
        default void onSkippedVideo() { }
        default void onVideoComplete() { }
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdNetworks.record("tt", "show full_screen");
        final FullScreenVideoAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        // Show, complete and close run back to back in one posted task. The SDK spaces them over
        // the video's playback and the user's dismissal.
        AdNetworks.post(() -> {
            shown.onAdShow();
            shown.onVideoComplete();
            shown.onAdClose();
        });
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String name) {
        showFullScreenVideoAd(activity);
    }
}

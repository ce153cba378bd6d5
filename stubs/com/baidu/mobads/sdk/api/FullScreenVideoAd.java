// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.FullScreenVideoAd: a full-screen video: load answers once as standin.AdNetworks says for "ssp"; show calls back shown, completion, then closed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import standin.AdNetworks;

public class FullScreenVideoAd {
    private final FullScreenVideoAdListener listener;

    private final int ecpm = AdNetworks.price("ssp");

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(String secondPrice) {
        AdNetworks.record("ssp", "win " + secondPrice);
    }

    public void biddingFail(String reason) {
        AdNetworks.record("ssp", "loss " + reason);
    }

    public interface FullScreenVideoAdListener {
        default void onAdClick() { }
        default void onAdClose(float p0) { }
        default void onAdFailed(String p0) { }
        default void onAdLoaded() { }
        default void onAdShow() { }
        default void onAdSkip(float p0) { }
        default void onVideoDownloadFailed() { }
        default void onVideoDownloadSuccess() { }
        default void playCompletion() { }
    }

    public FullScreenVideoAd(Context context, String unitId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        AdNetworks.answer("ssp", () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    /**
     * No video plays: shown, completion and close are posted at once, whereas the SDK calls them
     * back as the user watches or leaves.
     */
    public void show() {
        AdNetworks.record("ssp", "show full_screen");
        AdNetworks.post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }
}

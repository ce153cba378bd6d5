// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.RewardVideoAd: a rewarded video: load answers once as standin.AdNetworks says for "ssp"; show calls back shown, reward, completion, then closed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import java.util.Map;
import standin.AdNetworks;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private boolean ready;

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

    public void biddingFail(String reason, Map<String, Object> extras) {
        AdNetworks.record("ssp", "loss " + extras.get("ecpm") + " " + reason);
    }

    public interface RewardVideoAdListener {
        default void onAdClick() { }
        default void onAdClose(float p0) { }
        default void onAdFailed(String p0) { }
        default void onAdLoaded() { }
        default void onAdShow() { }
        default void onAdSkip(float p0) { }
        default void onRewardVerify(boolean p0) { }
        default void onVideoDownloadFailed() { }
        default void onVideoDownloadSuccess() { }
        default void playCompletion() { }
    }

    public RewardVideoAd(Context context, String unitId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public void load() {
        AdNetworks.answer("ssp", () -> {
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No video plays: the reward is confirmed true at once, whereas the SDK grants it only after
     * the user has watched the video.
     */
    public void show() {
        AdNetworks.record("ssp", "show reward");
        ready = false;
        AdNetworks.post(() -> {
            listener.onAdShow();
            listener.onRewardVerify(true);
            listener.playCompletion();
            listener.onAdClose(1f);
        });
    }
}

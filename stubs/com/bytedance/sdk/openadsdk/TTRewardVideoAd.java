// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTRewardVideoAd: a rewarded video: showing it calls back shown, reward, complete, then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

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

    public interface RewardAdInteractionListener {
        default void onAdClose() { }
        default void onAdShow() { }
        default void onAdVideoBarClick() { }
        default void onRewardArrived(boolean p0, int p1, Bundle p2) { }
        default void onRewardVerify(boolean p0, int p1, String p2, int p3, String p4) { }
        default void onSkippedVideo() { }
        default void onVideoComplete() { }
        default void onVideoError() { }
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdNetworks.record("tt", "show reward");
        final RewardAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        // Reward and close follow show at once in one task. The SDK grants the reward only after
        // enough of the video has played, and closes when the user does.
        AdNetworks.post(() -> {
            shown.onAdShow();
            shown.onRewardVerify(true, 1, "reward", 0, "");
            shown.onRewardArrived(true, 0, new Bundle());
            shown.onVideoComplete();
            shown.onAdClose();
        });
    }
}

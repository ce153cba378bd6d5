// Stand-in for the ad network SDK class com.xunmeng.amiibo.rewardvideo.RewardVideoAD: a rewarded video: loadRewardVideoAd answers once as standin.AdNetworks says for "pdd"; showing it calls back shown, then closed.
package com.xunmeng.amiibo.rewardvideo;

import com.xunmeng.amiibo.AdvertParam;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final int ecpm = AdNetworks.price("pdd");

    /** What the network told about the ad. */
    public static class AdvertInfo {
        public final Map<String, Object> rawInfo = new HashMap<>();
    }

    public RewardVideoAD(AdvertParam param, int type, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadRewardVideoAd(final RewardVideoAdLoadListener loadListener) {
        AdNetworks.answer("pdd", () -> {
            loadListener.onRewardVideoLoadSuccess(this);
            loadListener.onRewardVideoCached();
        }, () -> loadListener.onRewardVideoLoadError(AdNetworks.NO_FILL, "no fill"));
    }

    public AdvertInfo getAdvertInfo() {
        AdvertInfo info = new AdvertInfo();
        info.rawInfo.put("ecpm", ecpm);
        return info;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void notifyWinPrice(int secondPrice) {
        AdNetworks.record("pdd", "win " + secondPrice);
    }

    public void notifyRankLoss(int reason, String winBidder, int winPrice) {
        AdNetworks.record("pdd", "loss " + winPrice + " " + reason + " " + winBidder);
    }

    /**
     * No video is shown: the stub posts show, all-complete and closed (with 1f) one after another
     * and never calls clicked or show error, whereas the SDK makes these calls as the user watches
     * and closes the video.
     */
    public void showRewardVideoAd() {
        AdNetworks.record("pdd", "show reward");
        AdNetworks.post(() -> {
            listener.onRewardAdShow(this);
            listener.onRewardAdAllComplete();
            listener.onRewardAdClosed(this, 1f);
        });
    }
}

// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.ad.RewardVideoAd: a rewarded video: loadAd answers once as standin.AdNetworks says for "op"; showAd calls back started, reward, complete, then closed.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import standin.AdNetworks;

public class RewardVideoAd {
    private final IRewardVideoAdListener listener;
    private final int ecpm = AdNetworks.price("op");
    private boolean ready;

    public RewardVideoAd(Context context, String unitId, IRewardVideoAdListener listener) {
        // This stub ignores context and unitId. The SDK loads ads for the given unit.
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        AdNetworks.answer("op", () -> {
            ready = true;
            listener.onAdSuccess();
        }, () -> listener.onAdFailed(AdNetworks.NO_FILL + ": no fill"));
    }

    public boolean isReady() {
        return ready;
    }

    public int getECPM() {
        return ecpm;
    }

    public void notifyRankWin(int secondPrice) {
        AdNetworks.record("op", "win " + secondPrice);
    }

    public void notifyRankLoss(int reason, String winBidder, int winPrice) {
        AdNetworks.record("op", "loss " + winPrice + " " + reason + " " + winBidder);
    }

    public void showAd() {
        AdNetworks.record("op", "show reward");
        ready = false;
        AdNetworks.post(() -> {
            listener.onVideoPlayStart();
            listener.onReward();
            listener.onVideoPlayComplete();
            listener.onVideoPlayClose(0);
        });
    }
}

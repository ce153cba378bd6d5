// Stand-in for the ad network SDK class com.huawei.hms.ads.reward.RewardAd: a rewarded ad: loadAd answers once as standin.AdNetworks says for "hw"; show calls back opened, then closed.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import com.huawei.hms.ads.AdParam;
import standin.AdNetworks;

public class RewardAd {
    private RewardAdListener listener;

    /**
     * The unit id is ignored here, while the SDK loads ads for that unit.
     */
    public RewardAd(Context context, String unitId) {
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        AdNetworks.answer("hw", listener::onRewardedLoaded, () -> listener.onRewardAdFailedToLoad(AdNetworks.NO_FILL));
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdNetworks.record("hw", "show reward");
        final RewardAdListener shown = listener;
        if (shown != null) {
            AdNetworks.post(() -> {
                shown.onRewardAdOpened();
                shown.onRewardAdClosed();
            });
        }
    }
}

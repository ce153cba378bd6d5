// Stand-in for the ad network SDK class com.huawei.hms.ads.reward.RewardAdLoadListener: the rewarded ad load answer.
package com.huawei.hms.ads.reward;

public abstract class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int p0) { }
    public void onRewardedLoaded() { }
}

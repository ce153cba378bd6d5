// Stand-in for the ad network SDK class com.huawei.hms.ads.reward.RewardAdListener: the rewarded ad show callbacks.
package com.huawei.hms.ads.reward;

public abstract class RewardAdListener {

    public void onRewardAdOpened() {
    }

    public void onRewardAdClosed() {
    }
}

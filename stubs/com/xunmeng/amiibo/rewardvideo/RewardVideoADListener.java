// Stand-in for the ad network SDK class com.xunmeng.amiibo.rewardvideo.RewardVideoADListener: the rewarded video show callbacks.
package com.xunmeng.amiibo.rewardvideo;

public interface RewardVideoADListener {
    default void onRewardAdAllComplete() { }
    default void onRewardAdClicked(RewardVideoAD p0) { }
    default void onRewardAdClosed(RewardVideoAD p0, float p1) { }
    default void onRewardAdShow(RewardVideoAD p0) { }
    default void onRewardAdShowError(int p0, String p1) { }
}

// Stand-in for the ad network SDK class com.xunmeng.amiibo.rewardvideo.RewardVideoAdLoadListener: the rewarded video load answer.
package com.xunmeng.amiibo.rewardvideo;

public interface RewardVideoAdLoadListener {
    default void onRewardVideoCached() { }
    default void onRewardVideoLoadError(int p0, String p1) { }
    default void onRewardVideoLoadSuccess(RewardVideoAD p0) { }
}

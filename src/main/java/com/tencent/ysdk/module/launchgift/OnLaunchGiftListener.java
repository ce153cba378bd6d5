/*
 * Callback interface for launch-gift notices; implement it and register it through ILaunchGiftApi.
 */
package com.tencent.ysdk.module.launchgift;

/** Told of a launch gift: the game user, the time and the extra data. */
public interface OnLaunchGiftListener {
    void notifyLaunchGift(String uid, long timestamp, String extra);
}

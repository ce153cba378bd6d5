/*
 * Checks for a launch gift, registers its listener, takes the game's user id and shows the gift.
 */
package com.tencent.ysdk.module.launchgift;

/** The gift for a launch from the app store. */
public interface ILaunchGiftApi {
    boolean checkLaunchGift();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    void setGameUID(String uid);

    void showLaunchGiftView();
}

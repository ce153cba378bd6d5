package sdk.launchgift;

import sdk.launchgift.data.LaunchGiftData;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * Contract for the module registered as "launchGift"; LaunchGiftApi and LaunchGiftUtils both
 * forward to it.
 */
public interface LaunchGiftProvider {

    /**
     * 判断是否从YYB启动
     *
     * @return true 从YYB启动， false 反之
     */
    boolean checkLaunchGift();

    /**
     * 注册礼包回调
     */
    void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener);

    /**
     * 设置游戏账号的uid
     *
     * @param uid 游戏账号的uid
     */
    void setGameUID(String uid);

    /**
     * 获取游戏uid
     *
     * @return gameUid, 未设置则为空
     */
    String getGameUid();

    /**
     * 获取额外信息
     *
     * @return extraData
     */
    String getExtraData();

    /**
     * 展示礼包 View
     */
    void showLaunchGiftView();

    /**
     * 将礼包内容发送给游戏
     *
     * @param giftData 发放到游戏的内容
     */
    void sendLaunchGift(LaunchGiftData giftData);
}

/*
 * Static helpers that reach the launch-gift provider through the LaunchGiftApi singleton's cached
 * field. They return an empty string or do nothing when that field is null.
 */
package sdk.launchgift;

import sdk.launchgift.data.LaunchGiftData;

public class LaunchGiftUtils {

    /**
     * 获取游戏账号的uid
     *
     * @return uid
     */
    public static String getGameUid() {
        // Reads the cached field instead of triggering a lookup, so this yields an empty string
        // until some LaunchGiftApi call has resolved the provider.
        if (LaunchGiftApi.getInstance().provider == null) {
            return "";
        }
        return LaunchGiftApi.getInstance().provider.getGameUid();
    }

    /**
     * 将礼包内容发送给游戏
     *
     * @param giftData 发放到游戏的内容.
     */
    public static void sendLaunchGift(LaunchGiftData giftData) {
        if (LaunchGiftApi.getInstance().provider == null) {
            return;
        }
        LaunchGiftApi.getInstance().provider.sendLaunchGift(giftData);
    }

    /**
     * 获取额外信息
     */
    public static String getExtraData() {
        if (LaunchGiftApi.getInstance().provider == null) {
            return "";
        }
        return LaunchGiftApi.getInstance().provider.getExtraData();
    }

}

/*
 * Builds a channel key: a fixed string in the cloud environment, else start-platform and
 * given-platform pfStr joined by an underscore.
 */
package ysdk.user.login;

import app.user.UserApi;
import app.pritedor.PriteDorUserApiImpl;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 渠道枚举转换
 */
public class ChannelKeys {
    public static String buildChannelKey(ePlatform platform) {
        if (PriteDorUserApiImpl.getInstance().isCloudEnv()) {
            return "yybcloudgame";
        }
        return UserApi.getInstance().getStartPlatform().pfStr() + "_" + platform.pfStr();
    }
}

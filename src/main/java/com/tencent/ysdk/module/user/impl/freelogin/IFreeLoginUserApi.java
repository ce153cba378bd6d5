/*
 * Contract for login in a cloud environment: reading and setting the login info, deriving a
 * platform from it, checking the environment and the launch info, a pre-login check that returns
 * an int, and sending game events.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/** Login inside a cloud game, from the launch info that the cloud hands over. */
public interface IFreeLoginUserApi {
    String getLoginInfo();

    ePlatform getLoginPlatformFormInfo();

    boolean isCloudEnv();

    boolean isCloudLaunchInfoValid();

    boolean isDebug();

    int loginBeforeCheck(ePlatform platform, UserLoginRet ret);

    void sendGameEvent(String event);

    void setLoginInfo(String loginInfo);

    void setupCGLoginInfo();

    boolean userCloudLoginRecord();
}

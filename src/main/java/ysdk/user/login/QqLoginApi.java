/*
 * Declares the QQ login operations: setting a listener, logging in and out, pushing and reading
 * login results, querying relations, and passing activity results and wakeup intents through.
 */
package ysdk.user.login;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * QQ登录门面
 */
public interface QqLoginApi {

    void setUserListener(UserListener listener);

    void notifyLogin(UserLoginRet userLoginRet);

    void queryRelation(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    WakeupRet parseWakeupIntent(Intent intent);

    UserLoginRet getLoginRet();

    UserLoginRet getLastLoginRet();

    void login();

    void logout();

}

/*
 * Callback kept in UserApi's inner-listener queue; BeaconStatModule implements it to set the user
 * ID.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录结果的内部通知
 */
public interface UserLoginListener {

	public void OnLoginNotify(UserLoginRet ret);

}

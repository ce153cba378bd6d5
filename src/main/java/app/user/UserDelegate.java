/*
 * Contract that the "user" module implements so UserApi can forward to it; UserApi calls every
 * method here with the arguments it received.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserDelegate {
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onResume(Activity activity);

	public void handleIntent(Intent intent);

	public void login(ePlatform platform);

	public void queryUserInfo(ePlatform platform, UserRelationListener listener);

	public void setUserListener(UserListener listener);

	public void notifyLoginAsync(UserLoginRet ret);

	public boolean switchUser(boolean isShowLogin);

	public void logout();

	/**
	 * UserApi returns this directly from getLoginRecord and also copies it into the caller's
	 * record in fillLoginRet.
	 */
	public UserLoginRet getLoginRecord();

	public void autoLogin();

	public String getRegisterChannelId();

	public ePlatform getStartPlatform();

	public void localLogin();

	public void onPause(Activity activity);

	ePlatform getLoginPlatform();
}

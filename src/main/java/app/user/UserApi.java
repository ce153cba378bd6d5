/*
 * Singleton front for user and login calls, forwarding each to the module held under the name
 * "user" when it implements UserDelegate. The delegate is looked up lazily and cached. When it is
 * absent, each method logs an error and falls back to an empty string, false, ePlatform.None or a
 * failed login record. A static queue keeps internal login listeners that other modules register,
 * such as the stat module's user-ID setter. reportRoleInfo sends role data to StatReporter without
 * needing the delegate.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import app.module.BaseModule;
import app.module.ModuleManager;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.util.ErrorText;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserApi {
	/**
	 * Cached after the first successful lookup; until then, each call retries the lookup.
	 */
	private UserDelegate delegate;
	// 是否已调用 onResume，默认为 true
	private boolean resumed = true;
	/**
	 * Static and shared by every caller; addInnerListener keeps it free of duplicate listeners.
	 */
	private static volatile ConcurrentLinkedQueue innerListeners = new ConcurrentLinkedQueue();
	private static volatile UserApi instance;

	private UserApi() {
	}

	public static UserApi getInstance() {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	/**
	 * 上报角色信息
	 *
	 * @param zoneID    分区id
	 * @param zoneName  分区名称
	 * @param roleID    角色id
	 * @param roleName  角色名称
	 * @param ctime     角色创建时间
	 * @param level     角色等级
	 * @param mtime     角色等级最后变化时间
	 * @param extendParams 扩展字段
	 */
	public static void reportRoleInfo(String zoneID, String zoneName, String roleID, String roleName, long ctime, long level, long mtime, HashMap extendParams) {
		// Numbers are sent as decimal strings (level 35 becomes "35"). extendParams is merged
		// last, so a key such as "roleLevel" in it replaces the standard value. Any exception is
		// reported instead of thrown.
		try {
			HashMap<String, String> eventParams = new HashMap<>();
			eventParams.put("zoneId", zoneID);
			eventParams.put("zoneName", zoneName);
			eventParams.put("roleId", roleID);
			eventParams.put("roleName", roleName);
			eventParams.put("roleCTime", String.valueOf(ctime));
			eventParams.put("roleLevel", String.valueOf(level));
			eventParams.put("roleLevelMTime", String.valueOf(mtime));
			if (extendParams != null) {
				eventParams.putAll(extendParams);
			}
			StatReporter.report("YSDK_User_Role_Info", 0, "user role info", eventParams, System.currentTimeMillis(), true);

		} catch (Exception e) {
			StatReporter.reportException(null, e);
		}
	}

	/**
	 * Returns true only when the listener was added; null listeners and already-present ones (by
	 * equals) are refused with a warning.
	 */
	public static boolean addInnerListener(UserLoginListener innerListener) {
		String msg;
		if (innerListener == null || innerListeners == null) {
			msg = "mInnerListener or innerListener is null";
		} else if (innerListeners.contains(innerListener)) {
			msg = "add innerListener again";
		} else {
			Logger2.w("YSDK UserAPI", "add innerListener");
			innerListeners.add(innerListener);
			return true;
		}
		Logger2.w("YSDK UserAPI", msg);
		return false;
	}

	private UserDelegate getDelegate() {
		if (delegate != null) {
			return delegate;
		}
		ModuleManager manager = ModuleManager.getInstance();
		if (manager != null) {
			BaseModule module = manager.getModule("user");
			if (module != null) {
				if (module instanceof UserDelegate) {
					delegate = (UserDelegate) module;
				}
			}
		}
		return delegate;
	}

	/**
	 * Returns the shared queue itself, so changes made through it affect the registered set.
	 */
	public static ConcurrentLinkedQueue getInnerListeners() {
		return innerListeners;
	}

	/**
	 * Returns an empty string when no user module is loaded.
	 */
	public String getRegisterChannelId() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			return delegate.getRegisterChannelId();
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("getRegisterChannelId"));
			return "";
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger2.e(" YSDK_LOGIN_QQ", ErrorText.format("onActivityResult"));
		}
	}

	public void onResume(Activity activity) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.onResume(activity);
			// Only assigned here, after the delegate has handled the call.
			resumed = true;
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("onResume"));
		}
	}

	public void handleIntent(Intent intent) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.handleIntent(intent);
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("handleIntent"));
		}
	}

	/**
	 * The debug line is written before the delegate check, so it appears even when login cannot be
	 * forwarded.
	 */
	public void login(ePlatform platform) {
		Logger2.d("YSDK_DOCTOR", "login");
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.login(platform);
		} else {
			Logger2.e("YSDK_LOGIN_CORE", ErrorText.format("login"));
		}
	}

	public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.queryUserInfo(platform, listener);
		} else {
			Logger2.e(" YSDK_LOGIN_QQ", ErrorText.format("queryUserInfo"));
		}
	}

	public void setUserListener(UserListener listener) {
		Logger2.d("YSDK_DOCTOR", "setUserListener");
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.setUserListener(listener);
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("setUserListener"));
		}
	}

	public void notifyLoginAsync(UserLoginRet ret) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.notifyLoginAsync(ret);
		} else {
			Logger2.e("YSDK_LOGIN_CORE", ErrorText.format("notifyLoginAsync"));
		}

	}

	public boolean switchUser(boolean isShowLogin) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			return delegate.switchUser(isShowLogin);
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("switchUser"));
			return false;
		}
	}

	public void autoLogin() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.autoLogin();
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("autoLogin"));
		}
	}

	public void localLogin() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.localLogin();
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("localLogin"));
		}
	}

	public void logout() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.logout();
		} else {
			Logger2.e("YSDK_LOGIN_CORE", ErrorText.format("logout"));
		}
	}

	public UserLoginRet getLoginRecord() {
		UserDelegate delegate = getDelegate();
		UserLoginRet ret;
		if (delegate != null) {
			ret = delegate.getLoginRecord();
		} else {
			// Without a delegate, the caller gets a fresh record with ret 1 instead of null.
			Logger2.e("YSDK UserAPI", ErrorText.format("getLoginRecord"));
			ret = new UserLoginRet();
			ret.ret = 1;
		}
		return ret;
	}

	public ePlatform getStartPlatform() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			return delegate.getStartPlatform();
		} else {
			Logger2.e(" YSDK_LOGIN_QQ", ErrorText.format("getStartPlatform"));
			return ePlatform.None;
		}
	}

	public ePlatform getLoginPlatform() {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			return delegate.getLoginPlatform();
		} else {
			// Logged at debug level, unlike the other missing-delegate paths.
			Logger2.d(" YSDK_LOGIN_QQ", ErrorText.format("getLoginPlatform"));
			return ePlatform.None;
		}
	}

	/**
	 * Fills the caller's record in place and returns its platform. With a delegate, the stored
	 * login record is copied in. Without one, or before onResume, ret becomes 1, flag 3100 and
	 * platform ePlatform.None.val(); the second case also sets msg. ret must not be null.
	 */
	public int fillLoginRet(UserLoginRet ret) {

		if (resumed) {
			UserDelegate delegate = getDelegate();
			if (delegate != null) {
				ret.copy(delegate.getLoginRecord());
			} else {
				Logger2.e("YSDK UserAPI", ErrorText.format("getLoginRecord"));
				ret.platform = ePlatform.None.val();
				ret.ret = 1;
				ret.flag = 3100;
			}
		} else {
			Logger2.e("YSDK UserAPI", "YSDKApi.onResume hava not beed called");
			ret.ret = 1;
			ret.flag = 3100;
			ret.platform = ePlatform.None.val();
			ret.msg = "YSDKApi.onResume hava not beed called";
		}

		return ret.platform;

	}

	public void onPause(Activity activity) {
		UserDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.onPause(activity);
		} else {
			Logger2.e("YSDK UserAPI", ErrorText.format("onPause"));
		}
	}
}

/*
 * Sends message-box statistics through StatReporter and tags each event with the message-box
 * version. The user variants also add the logged-in platform and openid.
 */
package app.msgbox2;

import app.msgbox.MsgBoxManager;
import app.stat.StatReporter;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxReporter {

	public static void report(String event, int retCode, String desc,
			int platform, String openid, Map params) {
		Map<String, Object> dataMap;
		// A caller-supplied map is used directly, so msg_version is written into it and the caller
		// sees that change.
		if (params != null) {
			dataMap = params;
		} else {
			dataMap = new HashMap<String, Object>();
		}

		dataMap.put("msg_version", MsgBoxManager.getInstance()
				.getMsgBoxVersion());

		StatReporter.report(event, retCode, desc, platform, openid, dataMap,
				System.currentTimeMillis(), true);
	}

	/**
	 * Records the push id and H5 url as pushId and loadH5 before the user data is added.
	 */
	public static void reportPush(String event, int result, String desc,
			String pushId, String h5Url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pushId", pushId);
		params.put("loadH5", h5Url);
		reportWithUser(event, result, desc, params);
	}

	public static void reportWithUser(String event, int result, String desc,
			Map params) {
		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		report(event, result, desc, ret.platform, ret.open_id, params);
	}

}

/*
 * Builds the query for the /msg/msg_push path from the user's token, a message list, channel and
 * scene data, and wraps each reply in a MsgPushResponse for an optional listener. The constructor
 * fixes the scene name and the anti-addiction visitor flag. setPayErrCode may add an error code.
 * d() reads all of these when it assembles the URL, so the setter must run before d().
 */
package app.msgbox.push;

import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.storage.Logger2;
import app.user.UserApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

import sdk.zenvario.AntiAddictManager;

/**
 * 消息PUSH请求
 * 
 */
public class MsgPushRequest extends f {
	private ePlatform platform;
	private String openId;
	private String accessToken;
	private String msgList;
	private String scene;
	private String payErrCode;
	private boolean visitor;
	private h listener;

	/**
	 * The scene is stored as its enum name, so PushScene.afterpayFailed is sent as
	 * scene=afterpayFailed. The visitor flag is read here, not when the query is built.
	 */
	public MsgPushRequest(PushScene scene, ePlatform platform, String openId,
			String accessToken, String msgList, h listener) {
		super("/msg/msg_push");
		this.msgList = msgList;
		this.platform = platform;
		this.openId = openId;
		this.accessToken = accessToken;
		this.listener = listener;
		this.scene = scene.name();
		visitor = AntiAddictManager.getInstance().isEnabled();
	}

	@Override
	protected void a(int code, JsonResponse json) {
		Logger2.log("MSG_PUSH", json.toString());
		MsgPushResponse resp = new MsgPushResponse();
		resp.a(code, json);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected void a(int code, String error) {
		MsgPushResponse resp = new MsgPushResponse();
		resp.a(code, error);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected String d() {
		StringBuilder req = new StringBuilder();
		req.append("access_token").append("=").append(UrlEncoder.encode(accessToken))
				.append("&");
		req.append("msg_list").append("=").append(UrlEncoder.encode(msgList))
				.append("&");
		req.append("openappid").append("=").append(d.k().n()).append("&");
		req.append("regChannel").append("=")
				.append(UrlEncoder.encode(UserApi.getInstance().getRegisterChannelId()))
				.append("&");
		req.append("channel").append("=")
				.append(UrlEncoder.encode(d.k().f())).append("&");
		req.append("offerid").append("=")
				.append(UrlEncoder.encode(d.k().l())).append("&");
		req.append("scene").append("=").append(UrlEncoder.encode(scene))
				.append("&");
		// A visitor flag of true is sent as is_visitor=1, false as 0.
		req.append("is_visitor").append("=")
				.append(UrlEncoder.encode(visitor ? "1" : "0")).append("&");
		req.append("pay_errcode").append("=")
				.append(UrlEncoder.encode(payErrCode)).append("&");
		req.append("is_new_user").append("=").append(UserApi.getInstance().getLoginRecord().getUserType());
		// the access token (first parameter) is left out of the log
		Logger2.log(req.substring(req.indexOf("&") + 1));
		// The parameters from b(platform, openId) are appended after logging, so they never reach
		// the log. If producing them throws, d() returns an empty string instead of a URL.
		try {
			req.append(b(platform, openId));
		} catch (Exception ee) {
			ee.printStackTrace();
			Logger2.info("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}

		return a() + "?" + req.toString();
	}

	public void setPayErrCode(String payErrCode) {
		this.payErrCode = payErrCode;
	}

	public enum PushScene {
		login, afterpay, afterpayFailed
	}

}

/*
 * Holds the launch parameters for a login: host app and user ids and tokens, cloud user id and
 * token, pay token, offer id, proxy code, login mode and channel. CgInfoBuilder writes the fields
 * directly, and build() is the only place that sets valid to true, so isValidInfo tells built data
 * apart from the shared EMPTY fallback. Setting extra data decodes a hex string and parses it as
 * JSON to derive cgExtra and yybInfo; setting the login channel also derives the platform.
 */
package app.cg.login;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

import app.crypto.HexUtil;
import app.storage.Logger2;

public class CgInfo {
	/**
	 * Shared by every caller of empty() and by the parser on failure; valid stays false, so
	 * isValidInfo rejects it.
	 */
	private static final CgInfo EMPTY = new CgInfo();
	private String source;
	private String hostAppid;
	private String hostUserId;
	private String hostUserToken;
	/**
	 * 6 applies only when setLoginMode is never called; CgInfoParser always calls it and passes 1
	 * when the key is absent.
	 */
	private int loginMode = 6;
	private String offerId = "";
	private String payToken = "";
	private int hostUserType;
	private String cloudUserId = "";
	private String cloudUserToken = "";
	private String data = "";
	private String cgExtra = "";
	private YybInfo yybInfo = YybInfo.EMPTY;
	private int loginChannel;
	/**
	 * Becomes true only in CgInfoBuilder.build().
	 */
	private boolean valid;
	private ePlatform platform = ePlatform.None;
	private String proxyCode = "";
	/**
	 * No builder method sets refreshToken, so every built instance keeps the empty string.
	 */
	private String refreshToken = "";

	public static CgInfo empty() {
		return EMPTY;
	}

	/**
	 * 判断传递过来的参数，是否是有效的
	 */
	public static boolean isValidInfo(CgInfo IntentData) {
		// A null argument yields false instead of throwing.
		return IntentData != null && IntentData.isValid();
	}

	public static class CgInfoBuilder {
		/**
		 * build() returns this same object, so setters called after build change the instance
		 * already returned; use each builder once.
		 */
		private CgInfo info = new CgInfo();

		public CgInfoBuilder setPayToken(String payToken) {
			info.payToken = payToken;
			return this;
		}

		public CgInfoBuilder setHostUserType(int hostUserType) {
			info.hostUserType = hostUserType;
			return this;
		}

		public CgInfoBuilder setSource(String gameInfo) {
			info.source = gameInfo;
			return this;
		}

		public CgInfoBuilder setHostUserToken(String hostUserToken) {
			info.hostUserToken = hostUserToken;
			return this;
		}

		public CgInfoBuilder setCloudUserId(String cloudUserId) {
			info.cloudUserId = cloudUserId;
			return this;
		}

		public CgInfoBuilder setExtraData(String extraData) {
			// Empty input or the literal "none" clears data and leaves cgExtra and yybInfo at
			// their defaults, "" and YybInfo.EMPTY.
			if (TextUtils.isEmpty(extraData) || "none".equals(extraData)) {
				info.data = "";
			} else {
				// The input is run through HexUtil.hexToString first, and that output is what gets
				// stored and parsed as JSON.
				String data = HexUtil.hexToString(extraData);
				info.data = data;
				JSONObject result = parseJsonOrEmpty(data);
				// cgExtra becomes "none" when others_extra is missing or empty, unlike the
				// empty-input branch, which leaves it "".
				info.cgExtra = extraOrNone(result);
				info.yybInfo = YybInfo.fromJson(result);
			}
			return this;
		}

		public CgInfoBuilder setLoginChannel(int loginChannel) {
			info.loginChannel = loginChannel;
			// The platform is always recomputed from the channel: 0 gives QQ, 1 gives WX, any
			// other value gives None.
			info.platform = toPlatform(loginChannel);
			return this;
		}

		private String extraOrNone(JSONObject result) {
			String others = result.optString("others_extra");
			return TextUtils.isEmpty(others) ? "none" : others;
		}

		private ePlatform toPlatform(int loginChannel) {
			switch (loginChannel) {
			case 0:
				return ePlatform.QQ;
			case 1:
				return ePlatform.WX;
			default:
				return ePlatform.None;
			}
		}

		/**
		 * Never returns null; malformed JSON is logged and replaced by an empty object, so later
		 * opt* calls return their defaults.
		 */
		private JSONObject parseJsonOrEmpty(String data) {
			if (TextUtils.isEmpty(data)) {
				return new JSONObject();
			}
			try {
				return new JSONObject(data);
			} catch (Exception e) {
				Logger2.error("YSDK", e.getMessage());
				return new JSONObject();
			}
		}

		public CgInfoBuilder setHostUserId(String hostUserId) {
			info.hostUserId = hostUserId;
			return this;
		}

		public CgInfoBuilder setCloudUserToken(String cloudUserToken) {
			info.cloudUserToken = cloudUserToken;
			return this;
		}

		public CgInfoBuilder setProxyCode(String proxyCode) {
			info.proxyCode = proxyCode;
			return this;
		}

		public CgInfoBuilder setOfferId(String offerId) {
			info.offerId = offerId;
			return this;
		}

		public CgInfoBuilder setLoginMode(int loginMode) {
			info.loginMode = loginMode;
			return this;
		}

		public CgInfoBuilder setHostAppid(String hostAppid) {
			info.hostAppid = hostAppid;
			return this;
		}

		public CgInfo build() {
			info.valid = true;
			return info;
		}
	}

	@Override
	public String toString() {
		return "CGInfo{" +
				"source='" + source + '\'' +
				", hostAppid='" + hostAppid + '\'' +
				", hostUserId='" + hostUserId + '\'' +
				", hostUserToken='" + hostUserToken + '\'' +
				", loginMode=" + loginMode +
				", offerId='" + offerId + '\'' +
				", payToken='" + payToken + '\'' +
				", hostUserType=" + hostUserType +
				", cloudUserId='" + cloudUserId + '\'' +
				", cloudUserToken='" + cloudUserToken + '\'' +
				", data='" + data + '\'' +
				", cgExtra='" + cgExtra + '\'' +
				", yybInfo=" + yybInfo +
				", loginChannel=" + loginChannel +
				", isValid=" + valid +
				", platform=" + platform +
				", proxyCode='" + proxyCode + '\'' +
				", refreshToken='" + refreshToken + '\'' +
				'}';
	}

	public String getPayToken() {
		return payToken;
	}

	public String getHostUserId() {
		return hostUserId;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public boolean isValid() {
		return valid;
	}

	public String getHostAppid() {
		return hostAppid;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getCloudUserToken() {
		return cloudUserToken;
	}

	public String getCloudUserId() {
		return cloudUserId;
	}

	public ePlatform getPlatform() {
		return platform;
	}

	public String getProxyCode() {
		return proxyCode;
	}

	public String getSource() {
		return source;
	}
}

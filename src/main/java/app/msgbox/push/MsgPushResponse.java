/*
 * Parses a msg_push reply into message items keyed by message id, plus an optional pay item and
 * pay switch. b() keeps the raw JSON and hands it to the superclass first. Only when a_5 is 0 does
 * it run the item and pay-data parsers, which fail independently, so one bad section does not stop
 * the other.
 */
package app.msgbox.push;

import app.util.JsonResponse;
import app.storage.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.k.g;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push的响应
 * 
 */
public class MsgPushResponse extends g {
	/**
	 * Keyed by message id. A later item with the same id replaces an earlier one, and items
	 * without message_id all share the empty-string key.
	 */
	public HashMap itemsById = new HashMap();
	/**
	 * Stays true when pay_data is missing. It becomes false if pay_data is present but pay_enable
	 * is absent or is anything other than "1".
	 */
	public boolean payEnabled = true;
	public MsgItem payItem = null;
	private String rawJson = "";

	/**
	 * Every field falls back to an empty string or 0 when missing. An action is attached only when
	 * action_after_close is a JSON object, and its type and text are set only if present.
	 */
	private MsgItem parseItem(JSONObject ele) {
		MsgItem ret = new MsgItem();
		ret.setBgPicUrl(ele.optString("bg_pic_url", ""));
		ret.setH5Url(ele.optString("h5_url", ""));
		ret.setMessageId(ele.optString("message_id", ""));
		ret.setMessageType(ele.optInt("message_type", 0));
		ret.setPushButtonText(ele.optString("push_button_text", ""));
		ret.setPushButtonUrl(ele.optString("push_button_url", ""));
		ret.setShowDelaySec(ele.optInt("show_delay_sec", 0));
		ret.setShowAfterSec(ele.optLong("show_after_sec", 0));
		ret.setShowFrequency(ele.optInt("show_frequency", 0));
		ret.setEndTime(ele.optLong("end_time", 0));
		ret.setShowType(ele.optInt("show_type", 0));
		ret.setText(ele.optString("text", ""));
		ret.setTitle(ele.optString("title", ""));
		ret.setBussinessId(ele.optString("bussiness_id", ""));
		ret.setDuration(ele.optLong("duration_time", 0));
		if (!ele.has("action_after_close"))
			return ret;
		JSONObject actionAfterClose = ele.optJSONObject("action_after_close");
		if (actionAfterClose == null)
			return ret;
		MsgItem.MsgAction action = new MsgItem.MsgAction();
		if (actionAfterClose.has("type"))
			action.setActionType(actionAfterClose.optInt("type"));
		if (actionAfterClose.has("text"))
			action.setText(actionAfterClose.optString("text"));

		ret.setMsgAction(action);
		return ret;
	}

	private void parse(JsonResponse json) {
		parseItems(json);
		parsePayData(json);
	}

	private boolean parsePayData(JsonResponse json) {

		if (json.opt("pay_data") == null) {
			Logger2.warn("YSDK MSGBOX", json.toString());
			return false;
		}
		try {
			JSONObject payDataJson = new JSONObject(json.optString("pay_data",
					""));
			payEnabled = payDataJson.optString("pay_enable", "0").equals("1");
			payItem = parseItem(payDataJson);
		} catch (Exception e) {
			Logger2.warn("YSDK MSGBOX", json.toString() + "Error:"
					+ e.getMessage());
			return false;
		}

		return true;
	}

	private boolean parseItems(JsonResponse json) {
		if (!json.has("data")) {
			Logger2.warn("YSDK MSGBOX", json.toString());
			return false;
		}

		try {
			// The data value is read as text and parsed again as an array. Non-object entries are
			// skipped, and a parse error keeps the items already added.
			JSONArray msgList = new JSONArray(json.optString("data"));

			int len = msgList.length();
			for (int i = 0; i < len; i++) {
				JSONObject ele = msgList.optJSONObject(i);
				if (ele != null) {
					MsgItem item = parseItem(ele);
					itemsById.put(item.getMessageId(), item);
				}
			}
		} catch (Exception e) {
			Logger2.warn("YSDK MSGBOX", "parseJsonArray false");
			return false;
		}
		return true;
	}

	@Override
	public void b(JsonResponse json) {
		rawJson = json.toString();
		super.a(json);
		if (a_5 == 0) {
			parse(json);
		} else {
			Logger2.warn("YSDK MSGBOX", json.toString());
		}
	}

	public String getRawJson() {
		return rawJson;
	}

}

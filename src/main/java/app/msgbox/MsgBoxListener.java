package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/*!
 * @ingroup Msgbox
 * @brief 消息推送监听接口
 */
public interface MsgBoxListener
{
	/***
	 * 接收json字符串形式的消息数据
	 * @param jsonStr
	 */
	void onMsgJson(String jsonStr);

	/**
	 * 得到对象 {@link MsgItem}
	 * @param msgItem
	 */
	void onMsgItem(MsgItem msgItem);
}

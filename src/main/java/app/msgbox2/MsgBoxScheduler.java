/*
 * Extends b with schedule(MsgItem), which MsgDisplayer implements to show an item later.
 */
package app.msgbox2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.j.b;

interface MsgBoxScheduler extends b {

	void schedule(MsgItem msg);

}

/*
 * Registers as the msgBox module and, when the remote switch allows it, builds a chain: the
 * controller receives message ids, feeds the forwarder that receives items, which feeds the
 * displayer. Calls made before onLoad, or with the switch off, are ignored.
 */
package app.msgbox2;

import app.module.BaseModule;
import app.msgbox.MsgBoxListener;
import app.storage.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.g.a_2;

public class MsgBoxModule extends BaseModule implements MsgBoxListener {

	public MsgBoxModule() {
		this.moduleName = "msgBox";
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// When the switch is off the fields stay null, and the game's messages are dropped.
		if(!a_2.a("YSDK_MSG_BOX_SWITCH", true)) {
			Logger2.warn("YSDK MSGBOX" , "MsgBox is closed");
			return;
		}
		// The chain is built bottom-up, with each stage taking the next one in its constructor.
		displayer = new MsgDisplayer();
		dispatcher = new MsgItemForwarder(displayer);
		receiver = new MsgBoxController(dispatcher);
	}

	@Override
	public void onMsgItem(MsgItem item) {
		if (dispatcher != null)
			dispatcher.onMsgItem(item);
	}

	@Override
	public void onMsgJson(String msgId) {
		if (receiver != null)
			receiver.submitJson(msgId);
	}

	private MsgBoxController receiver;
	private MsgItemForwarder dispatcher;
	private MsgDisplayer displayer;
}

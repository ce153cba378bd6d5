/*
 * Passes each MsgItem from MsgBoxController to the MsgBoxScheduler given at construction, after
 * handing itself to that scheduler's a(this); its own a() does nothing.
 */
package app.msgbox2;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgItemForwarder implements MsgBoxResult,MsgBoxController.MsgItemCallback
    {

        /*!
     * 桥梁类：把收到的MsgItem转交给MsgBoxScheduler处理
     */

        private MsgBoxScheduler session;
        public MsgItemForwarder(MsgBoxScheduler session){
        this.session = session;
        session.a(this);
    }

        @Override
        public void onMsgItem(MsgItem msgItem) {
        session.schedule(msgItem);
    }

        @Override
        public void a() {
        return;
    }
    }

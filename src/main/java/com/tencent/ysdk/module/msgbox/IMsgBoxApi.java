/*
 * Shows a message built either as a MsgItem or from JSON text, and reports its version.
 */
package com.tencent.ysdk.module.msgbox;

/** The message box. */
public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem item);

    void showMsgBoxObj(String json);
}

/*
 * Contract that IconManager finds on the module registered as icon and forwards its calls to.
 */
package app.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconController {
    void hideIcon();

    void createIcon();

    void showIconBubble(MsgItem msgItem);

    void notifyStateChange(String pageName, boolean isNeedShowReadPoint);

    String getVersion();
}

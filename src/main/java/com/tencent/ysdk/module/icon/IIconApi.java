/*
 * Hides, loads, or shows a bubble for a message item on the icon.
 */
package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

/** The floating game-assistant icon. */
public interface IIconApi {
    void hideIcon();

    void loadIcon();

    void showIconBubble(MsgItem item);
}

/*
 * Result holder; shareType defaults to QQFriend and retCode to -1 until they are set.
 */
package com.tencent.ysdk.module.share.impl;

/** The result of a share. */
public class ShareRet {
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeline
    }

    public ShareType shareType = ShareType.QQFriend;
    public boolean isFromCap;
    public int retCode = -1;
    public String retMsg = "";
    public String extInfo = "";
}

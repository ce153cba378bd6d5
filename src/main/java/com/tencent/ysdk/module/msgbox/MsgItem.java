/*
 * A serializable bean for one message: its texts, links, picture, timing and frequency fields,
 * plus an optional MsgAction. Fields are reached only through setters, getters and toString.
 * Several fields, such as title and showType, have a setter but no getter, so toString is the only
 * place they come back out. String fields start as "" and the action starts as null.
 */
package com.tencent.ysdk.module.msgbox;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** One message of the message box; kept across starts, so it is serializable. */
public class MsgItem implements Serializable {
    /**
     * Kept fixed so that stored items still read back after fields are added; changing it makes
     * earlier stored objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** What happens after the message is closed. */
    public static class MsgAction implements Serializable {
        /**
         * Has its own id because the action is serialized along with its MsgItem; it must stay
         * Serializable, or writing the item fails with NotSerializableException.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Has a setter but no getter, so only toString reports it.
         */
        private int actionType;
        /**
         * Starts as "" so getText never returns null unless setText(null) is called.
         */
        private String text = "";

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "MsgAction{type=" + actionType + ", text='" + text + "'}";
        }
    }

    private String bgPicUrl = "";
    private String h5Url = "";
    private String messageId = "";
    private int messageType;
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private int showDelaySec;
    private long showAfterSec;
    private int showFrequency;
    private long endTime;
    private int showType;
    private String text = "";
    private String title = "";
    private String bussinessId = "";
    private long duration;
    /**
     * Stays null until setMsgAction is called; toString then prints action=null.
     */
    private MsgAction msgAction;

    /**
     * Joins a raw map's entries as key=value, each followed by a semicolon, in the map's iteration
     * order, which HashMap leaves unspecified. A map holding a→1 gives "{a=1;}" and an empty map
     * gives "{}". Values print through their own toString, so MsgItem values print in full. A null
     * map throws NullPointerException.
     */
    public static String printMsgItemMap(HashMap items) {
        StringBuilder text = new StringBuilder("{");
        for (Object entry : items.entrySet()) {
            Map.Entry one = (Map.Entry) entry;
            text.append(one.getKey()).append('=').append(one.getValue()).append(';');
        }
        return text.append('}').toString();
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    /** The end time, in seconds. */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields, the ones without a getter included, so it is the only way to
        // see a whole item, for example in logs.
        return "MsgItem{id='" + messageId + "', type=" + messageType + ", title='" + title + "', text='" + text + "', h5Url='" + h5Url
                + "', bgPicUrl='" + bgPicUrl + "', button='" + pushButtonText + "' -> '" + pushButtonUrl + "', showType=" + showType
                + ", showDelaySec=" + showDelaySec + ", showAfterSec=" + showAfterSec + ", showFrequency=" + showFrequency
                + ", endTime=" + endTime + ", duration=" + duration + ", business='" + bussinessId + "', action=" + msgAction + "}";
    }
}

/*
 * Holds one log record (tag, byte type, payload object, message string, optional extras) stamped
 * with its creation time.
 */
package com.oplus.log.message;

import com.oplus.log.writer.LogWriter;

import java.util.HashMap;

public final class LogMessage {

    public Object payload;
    public String tag;
    public byte type;
    public String message;
    private Boolean extra = null;
    private LogWriter logger;

    public long timestamp;
    public HashMap<String, String> extras;

    /**
     * The Object argument is stored in payload, and the String argument named payload is stored in
     * message.
     */
    public LogMessage(String tag,Object message,byte type,String payload,HashMap<String, String> extras) {
        this.payload = message;
        this.tag = tag;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        this.message = payload;
        this.extras = extras;
        this.logger = null;
    }

}

/*
 * Holder of one token; toString leaves the value out, so logging a token never prints its text.
 */
package com.tencent.ysdk.module.user;

/** One token of a login: its type, value and expiry. */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;

    @Override
    public String toString() {
        return "UserToken{type=" + type + ", expiration=" + expiration + "}";
    }
}

/*
 * Public-field holder for one launch result; flag starts at -1, ext_info starts as an empty map,
 * and toString prints every field, that map included.
 */
package com.tencent.ysdk.module.user;

import java.util.HashMap;

/** The result of a launch from a platform: who launched the game and how it relates to the login. */
public class WakeupRet {
    public int flag = -1;
    public int platform;
    public String open_id = "";
    public HashMap<String, String> ext_info = new HashMap<>();

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", platform=" + platform + ", open_id='" + open_id + "', ext_info=" + ext_info + "}";
    }
}

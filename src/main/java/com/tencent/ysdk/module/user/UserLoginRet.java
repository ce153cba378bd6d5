/*
 * Holds one login's public fields and its tokens in a Vector, plus three private fields behind
 * getters and setters. copy fills one instance from another, and the copy constructor relies on
 * it. The token lookups search the vector by type, so callers ask for "access" or "pay" and need
 * not know which login kind produced which token.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * A login result or record. Tokens: 1 QQ access, 2 QQ pay, 3 WX access, 5 guest, 6 cloud game;
 * the access token is of type 1, 3 or 5 (a guest's one token), the pay token of type 2 or 5.
 */
public class UserLoginRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public long create_timestamp;
    public long update_timestamp;
    public int errorCode;
    public Vector<UserToken> token = new Vector<>();

    private String regChannel = "";
    private int userType;
    private int loginType;

    public UserLoginRet() {
    }

    public UserLoginRet(UserLoginRet other) {
        copy(other);
    }

    /**
     * Copies every field from other; a null other is ignored and leaves this object as it was. The
     * token Vector is new, so adding or removing tokens on one side leaves the other alone, but
     * the UserToken objects inside are shared, so editing a token's value changes both.
     */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        nick_name = other.nick_name;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        errorCode = other.errorCode;
        token = new Vector<>(other.token);
        regChannel = other.regChannel;
        userType = other.userType;
        loginType = other.loginType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Returns the first token of that type, or null; when a type appears twice, the later entries
     * are never returned.
     */
    public UserToken getTokenByType(int type) {
        for (UserToken one : token) {
            if (one.type == type) {
                return one;
            }
        }
        return null;
    }

    /**
     * Tries type 1, then 3, then 5 and returns the first match: tokens [3:"x", 1:"y"] give "y",
     * because type 1 is asked for first. With none of them present it returns "".
     */
    public String getAccessToken() {
        return tokenValue(1, 3, 5);
    }

    /**
     * Type 2 wins over 5; a guest holding only type 5 gets the same value as its access token.
     */
    public String getPayToken() {
        return tokenValue(2, 5);
    }

    private String tokenValue(int... types) {
        for (int type : types) {
            UserToken one = getTokenByType(type);
            if (one != null) {
                return one.value;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        // Tokens print through UserToken.toString, which leaves out their values.
        return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform=" + platform
                + ", open_id='" + open_id + "', pf='" + pf + "', loginType=" + loginType + ", userType=" + userType
                + ", regChannel='" + regChannel + "', tokens=" + token + "}";
    }
}

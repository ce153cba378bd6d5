/*
 * Login result that adds code, token, nickname and expiry fields to UserLoginRet.
 */
package app.zennorio.wxlogin;

import com.tencent.ysdk.module.user.UserLoginRet;

public class WxUserLoginRet extends UserLoginRet {

    public String wxCode = "";
    public String accessToken = "";
    public long accessTokenExpire = 0L;
    public String nickName = "";
    public String refreshToken = "";
    public long refreshTokenExpire = 0L;

    public WxUserLoginRet() {
        // Every instance starts with platform 2.
        platform = 2;
    }

    @Override
    public String toString() {
        // Appends each field on its own line after the parent's text; the defaults make unset
        // fields print as empty or 0 rather than null.
        String txtRet = "WXUserLoginRet : \n" + super.toString();
        txtRet += "wx_code : " + wxCode + "\n";
        txtRet += "access_token : " + accessToken + "\n";
        txtRet += "access_token_expire : " + accessTokenExpire + "\n";
        txtRet += "nick_name :" + nickName + "\n";
        txtRet += "refresh_token :" + refreshToken + "\n";
        txtRet += "refresh_token_expire" + refreshTokenExpire + "\n";
        return txtRet;
    }
}

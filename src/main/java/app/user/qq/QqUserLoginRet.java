/*
 * Extends the login result with QQ access and pay tokens and their expiry times in seconds, and
 * fixes platform to 1. toString appends these fields and the registration channel after the base
 * class output.
 */
package app.user.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

public class QqUserLoginRet extends UserLoginRet {
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String payToken = "";
    public long payTokenExpire = 0;

    public QqUserLoginRet() {
        this.platform = 1;
    }

    @Override
    public String toString() {
        String str = ("access_token : " + this.accessToken + "\n") + "access_token_expire : " + this.accessTokenExpire + "\n";
        String str2 = (str + "pay_token :" + this.payToken + "\n") + "pay_token_expire" + this.payTokenExpire + "\n";
        String str3 = (str2 + "regChannel" + getRegChannel() + "\n");
        return "QQUserLoginRet : \n" + super.toString() + str3;
    }
}

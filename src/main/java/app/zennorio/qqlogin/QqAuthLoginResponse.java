/*
 * Parses the reply to a QQ code login and turns it into a QqUserLoginRet. b first fills the
 * inherited a_5, b and c from the outer code. On success it takes a_5 and c from the nested data
 * object, along with the token fields. toLoginRet copies these out with absolute expiry times.
 */
package app.zennorio.qqlogin;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.user.qq.QqUserLoginRet;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class QqAuthLoginResponse extends g {

    private String openId;
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private long expiresIn;

    @Override
    public void b(JsonResponse result) {
        // A null reply sets a_5 to 1002 and b to 103105 and leaves every token field null.
        if (result == null) {
            a_5 = 1002;
            b = 103105;
            c = "qqCode login fail.result is empty";
            Logger2.error("YSDK_CG_LOGIN","qqCodeLogin result is null");
            return;
        }

        int resultCode = result.optInt("code");
        String msg = result.optString("errmsg");

        // A nonzero outer code becomes b with a_5 fixed at -1; the server's message is only
        // logged.
        if (resultCode != 0) {
            Logger2.error("YSDK_CG_LOGIN","qq code login fail.code= " + resultCode + " , msg= " + msg);

            this.a_5 = -1;
            this.b = resultCode;
            this.c = "qq code login request fail.";
            return;
        }

        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            this.a_5 = -1;
            this.b = 103106;
            this.c = "qq code login data empty";
            return;
        }

        // From here a_5 is the inner ret, so a reply with code 0 can still fail; missing keys read
        // as "" or 0.
        this.a_5 = data.optInt("ret");
        this.c = data.optString("errmsg");
        this.openId = data.optString("openID");
        this.accessToken = data.optString("accessToken");
        this.refreshToken = data.optString("refreshToken");
        this.payToken = data.optString("payToken");
        this.expiresIn = data.optLong("expiresIn");
    }

    @Override
    public String toString() {
        return "ZennoRioQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }

    public QqUserLoginRet toLoginRet() {
        QqUserLoginRet ret = new QqUserLoginRet();
        ret.ret = this.a_5;
        // The flag is 0 whatever the outcome; success shows only in ret.
        ret.flag = 0;
        ret.msg = this.a_5 == 0 ? "qq code login succ!" : "qq code login fail";
        long now = System.currentTimeMillis()/1000;
        ret.open_id = this.openId;
        ret.accessToken = this.accessToken;
        ret.create_timestamp = now;
        ret.payToken = this.payToken;
        // The relative expiry becomes absolute, e.g. now 1000 and expiresIn 7200 give 8200.
        ret.accessTokenExpire = now + this.expiresIn;
        // default will expire after 6 days.
        ret.payTokenExpire = now + 6 * 24 * 60 * 60;
        return ret;
    }
}

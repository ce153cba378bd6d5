/*
 * Carries one login result as a UserLoginRet with an extra access token. fromCgLogin copies a
 * LoginResult's cloud user id, cloud token, extra data and refresh token into open_id,
 * accessToken, pf and pf_key, and takes the platform from the result. For a QQ result it also
 * appends two UserToken entries: type 2 holds the tag read from the PriteDorUserApiImpl singleton,
 * and type 6 holds the access token.
 */
package app.pritedor;

import app.cg.login.LoginResult;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class PriteDorRet extends UserLoginRet {

    /**
     * Empty rather than null until fromCgLogin sets it.
     */
    public String accessToken = "";

    public PriteDorRet() {
        super();
        // Platform defaults to 8. fromCgLogin replaces it on success, so only failed or bare
        // results keep it.
        platform = 8;
    }

    public static PriteDorRet fromCgLogin(LoginResult loginResult) {
        PriteDorRet priteDorRet = new PriteDorRet();
        if (loginResult == null) {
            // A null LoginResult gives ret -1 and flag 103104, with every other field left at its
            // default.
            priteDorRet.ret = -1;
            priteDorRet.flag = 103104;
            return priteDorRet;
        }

        priteDorRet.ret = 0;
        priteDorRet.flag = 0;
        priteDorRet.open_id = loginResult.getCloudUserId();
        priteDorRet.accessToken = loginResult.getCloudUserToken();
        priteDorRet.pf = loginResult.getExtraData();
        priteDorRet.pf_key = loginResult.getRefreshToken();
        priteDorRet.msg = "free login succ!";
        priteDorRet.platform = loginResult.getPlatform().val();
        if (priteDorRet.platform == ePlatform.QQ.val()) {
            UserToken accessTokenRet = new UserToken();
            accessTokenRet.type = 2;

            accessTokenRet.value = PriteDorUserApiImpl.getInstance().getTag();
            priteDorRet.token.add(accessTokenRet);

            UserToken userToken = new UserToken();
            userToken.type = 6;

            userToken.value = priteDorRet.accessToken;
            priteDorRet.token.add(userToken);
        }

        return priteDorRet;
    }

    @Override
    public String toString() {
        return "PriteDorRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}

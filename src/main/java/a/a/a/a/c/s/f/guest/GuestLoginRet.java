/*
 * Login result for the guest path: it is filled from a guest login response, keeps the response's
 * open key in its own accessToken field, and sets platform to 7 on construction and again when
 * filled.
 */
package a.a.a.a.c.s.f.guest;

import a.a.a.a.c.s.f.u20ac.login.GuestLoginResponse;

import com.tencent.ysdk.module.user.UserLoginRet;

public class GuestLoginRet extends UserLoginRet {
    public String accessToken = "";

    public GuestLoginRet() {
        super();
        platform = 7;
    }

    /**
     * flag is reset to 0 whatever the response says; ret comes from a_5, and the response's
     * firstFlag becomes the user type.
     */
    protected void fillFromCheckResult(GuestLoginResponse GuestLoginResponse) {
        ret = GuestLoginResponse.a_5;
        flag = 0;
        msg = GuestLoginResponse.msg;
        platform = 7;
        open_id = GuestLoginResponse.openId;
        accessToken = GuestLoginResponse.openKey;
        pf = GuestLoginResponse.pf;
        pf_key = GuestLoginResponse.pfKey;
        setRegChannel(GuestLoginResponse.regChannel);
        setUserType(GuestLoginResponse.firstFlag);
    }
}

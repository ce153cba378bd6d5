/*
 * Writes a login record directly from the account tickets carried in CgInfo, choosing the QQ or WX
 * path by platform. No request is sent: each path fills a login-ret object and passes it to the
 * matching loginWithCloudRecord. The callback is used only when the info is invalid (103104) or
 * the platform is neither (8004).
 */
package app.cg.login.mode;

import app.cg.login.CgInfo;
import app.cg.login.LoginCallback;
import app.cg.login.LoginHandler;
import app.zennorio.wxlogin.WxLoginManager;
import app.zennorio.wxlogin.WxUserLoginRet;
import app.user.qq.QqUserFacade;
import app.user.qq.QqUserLoginRet;

/**
 * 使用云游戏下发的账号票据，按 QQ/微信 平台直接写入登录记录
 */
public class PlatformLoginMode implements LoginHandler {
    private void loginQq(final CgInfo cgInfo) {
        QqUserLoginRet loginRet = new QqUserLoginRet();
        loginRet.ret = 0;
        loginRet.flag = 0;
        loginRet.open_id = cgInfo.getCloudUserId();
        loginRet.payToken = cgInfo.getPayToken();
        loginRet.accessToken = cgInfo.getCloudUserToken();
        // 票据过期时间按创建时间起 6 天计（单位：秒）
        long cur = System.currentTimeMillis();

        loginRet.create_timestamp = cur;
        // The expiry is an absolute time in seconds: creation milliseconds divided by 1000, plus
        // 518400. Example: created at 1,000,000,000 ms gives 1,000,000 + 518,400 = 1,518,400.
        loginRet.accessTokenExpire = loginRet.create_timestamp / 1000 + 3600 * 24 * 6;
        loginRet.payTokenExpire = loginRet.accessTokenExpire;
        loginRet.pf = "";
        loginRet.pf_key = "";
        QqUserFacade.getInstance().loginWithCloudRecord(loginRet);
    }

    private void loginWx(CgInfo cgInfo) {
        WxUserLoginRet loginRet = new WxUserLoginRet();
        loginRet.ret = 0;
        loginRet.flag = 0;
        loginRet.open_id = cgInfo.getCloudUserId();
        loginRet.accessToken = cgInfo.getCloudUserToken();
        // The WX path carries a refresh token from CgInfo, which the QQ path does not set; it also
        // sets no pay token.
        loginRet.refreshToken = cgInfo.getRefreshToken();
        loginRet.create_timestamp = System.currentTimeMillis();
        // Unlike the QQ path, this is the fixed value 7200, not the creation time plus an offset.
        loginRet.accessTokenExpire = 7200;
        loginRet.pf = "";
        loginRet.pf_key = "";
        WxLoginManager.getInstance().loginWithCloudRecord(loginRet);
    }

    private void loginByPlatform(CgInfo cgInfo, LoginCallback callback) {
        switch (cgInfo.getPlatform()) {
            case QQ:
                loginQq(cgInfo);
                break;
            case WX:
                loginWx(cgInfo);
                break;
            default:
                callback.onError(8004, "no support this platform:" + cgInfo.getPlatform().pfStr());
                break;
        }
    }

    @Override
    public void login(CgInfo cgInfo, LoginCallback callback) {
        if (!CgInfo.isValidInfo(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }

        loginByPlatform(cgInfo, callback);
    }
}

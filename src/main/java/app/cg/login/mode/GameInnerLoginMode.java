/*
 * Performs in-game login by platform. For ePlatform.QQ it sends a QqCodeLoginRequest through
 * k.a().a(...) and passes the resulting QqUserLoginRet to QqUserFacade.loginWithCloudRecord. For
 * ePlatform.WX it builds a WxUserLoginRet from the proxy code and hands it to
 * WxLoginManager.loginWithCloudRecord. The LoginCallback is used only for errors here: invalid
 * info (103104) or another platform (8004).
 */
package app.cg.login.mode;

import app.cg.login.CgInfo;
import app.cg.login.LoginCallback;
import app.cg.login.LoginHandler;
import app.zennorio.qqlogin.QqAuthLoginResponse;
import app.zennorio.qqlogin.QqCodeLoginRequest;
import app.zennorio.wxlogin.WxLoginManager;
import app.zennorio.wxlogin.WxUserLoginRet;
import app.storage.Logger2;
import app.user.qq.QqUserFacade;
import app.user.qq.QqUserLoginRet;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

/**
 * 游戏内登录的策略，通过qq/微信直接登录
 */
public class GameInnerLoginMode implements LoginHandler {

    private static final String TAG = "YSDK_CG_LOGIN";

    // QQ游戏内登录
    private void loginQqInner(CgInfo cgInfo) {
        Logger2.info(TAG, "handleQQGameInnerLogin");
        QqCodeLoginRequest codeLoginRequest = new QqCodeLoginRequest(cgInfo, new h() {
            @Override
            public void a(Object o) {
                handleAuthResponse((QqAuthLoginResponse)o);
            }

            public void handleAuthResponse(QqAuthLoginResponse response) {
                // The converted response goes straight to the QQ facade; the LoginCallback passed
                // to login is not reached from here.
                QqUserLoginRet loginRet = response.toLoginRet();
                QqUserFacade.getInstance().loginWithCloudRecord(loginRet);
            }
        });

        k requestManager = k.a();
        requestManager.a(codeLoginRequest);
    }

    // 微信游戏内登录
    private void loginWxInner(CgInfo cgInfo) {
       WxUserLoginRet loginRet = new WxUserLoginRet();
        loginRet.ret = 0;
        loginRet.flag = 0;
        // Only the proxy code is supplied: open_id and tokens stay unset, so the WX record carries
        // just the code and a creation time in milliseconds.
        loginRet.wxCode = cgInfo.getProxyCode();
        loginRet.create_timestamp = System.currentTimeMillis();
        loginRet.pf = "";
        loginRet.pf_key = "";
        WxLoginManager.getInstance().loginWithCloudRecord(loginRet);
    }

    private void loginByPlatform(CgInfo cgInfo, LoginCallback callback) {
        switch (cgInfo.getPlatform()) {
            case QQ:
                loginQqInner(cgInfo);
                break;
            case WX:
                loginWxInner(cgInfo);
                break;
            default:
                // Reached for ePlatform.None or any other platform, and the message appends that
                // platform's pfStr().
                callback.onError(8004, "no support this platform:" + cgInfo.getPlatform().pfStr());
                break;
        }
    }

    @Override
    public void login(CgInfo cgInfo, LoginCallback callback) {
        // The code 103104 is shared with PlatformLoginMode and UnsupportedLoginMode, while
        // CgClientLoginMode uses 103102 for the same check.
        if (!CgInfo.isValidInfo(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }

        Logger2.info(TAG, "gameInner login");
        loginByPlatform(cgInfo, callback);
    }
}

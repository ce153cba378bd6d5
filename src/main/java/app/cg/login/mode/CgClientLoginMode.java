/*
 * Checks cloud-game login info with a CloudCheckLoginRequest and reports the outcome to a
 * LoginCallback. Invalid info fails at once with 103102. Otherwise the request is handed to
 * k.a().a(...), and the anonymous h turns the ZennoRioPriteDorResponse into onSuccess or onError.
 */
package app.cg.login.mode;

import app.cg.login.CgInfo;
import app.cg.login.LoginCallback;
import app.cg.login.LoginHandler;
import app.cg.login.LoginResult;
import app.zennorio.qqlogin.CloudCheckLoginRequest;
import app.zennorio.qqlogin.ZennoRioPriteDorResponse;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

public class CgClientLoginMode implements LoginHandler {

    @Override
    public void login(final CgInfo cgInfo, final LoginCallback callback) {
        if (!CgInfo.isValidInfo(cgInfo)) {
            callback.onError(103102, "free login params invalid");
            return;
        }

        // Captured before the request is built and later passed to setExpireTime, so the stored
        // value is this start time in milliseconds.
        final long startTime = System.currentTimeMillis();

        CloudCheckLoginRequest request = new CloudCheckLoginRequest(cgInfo, new h() {
            @Override
            public void a(Object o) {
                // This cast assumes the request manager always hands back a
                // ZennoRioPriteDorResponse.
                handleResponse((ZennoRioPriteDorResponse) o);
            }

            public void handleResponse(ZennoRioPriteDorResponse response) {
                // When a_5 is 0, the callback gets a LoginResult built from cgInfo, with pf as its
                // extra data and pfKey as its refresh token. Any other value forwards b and c to
                // onError.
                if (response.a_5 == 0) {
                    LoginResult loginRet = LoginResult.fromCgInfo(cgInfo);
                    loginRet.setExpireTime(startTime);
                    loginRet.setExtraData(response.pf);
                    loginRet.setRefreshToken(response.pfKey);
                    callback.onSuccess(loginRet);
                } else {
                    callback.onError(response.b, response.c);
                }
            }

        });

        k requestManager = k.a();
        requestManager.a(request);


    }
}

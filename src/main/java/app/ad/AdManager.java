/*
 * Loads ad info once asked and, when the response is usable, keeps it and starts listening for
 * logins. getInstance lazily creates the single AdManager. loadAdInfo hands an AdInfoRequest to
 * k.a().a, and its callback stores the AdInfo only if it has both an action and a picture URL. The
 * first such success creates a LoginNotifyHandler, which adds itself to UserApi's inner listeners.
 * So no login handling happens here until a load has succeeded.
 */
package app.ad;

import android.text.TextUtils;

import app.storage.Logger2;
import app.ad.model.AdInfo;
import app.ad.model.AdInfoRequest;
import app.ad.model.AdInfoResponse;
import app.user.UserApi;
import app.user.UserLoginListener;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.floatingwindow.c;
import com.tencent.ysdk.shell.framework.floatingwindow.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

/**
 * 广告模块
 */

public class AdManager {
    private AdInfo adInfo;
    private static AdManager instance;
    private LoginNotifyHandler loginNotifyHandler;

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
    }

    public void loadAdInfo() {
        Logger2.d("AD_Module", "load ADinfo ");
        k.a().a(new AdInfoRequest(new h() {
            @Override
            public void a(final Object rspObj) {
                // The response object is cast directly, so any type other than AdInfoResponse
                // would throw ClassCastException.
                handleResponse((AdInfoResponse) rspObj);
            }

            public void handleResponse(AdInfoResponse response) {
                Logger2.d(response.toString());
                if (response.a_5 == 0) {
                    AdInfo adInfo = response.adInfo;
                    // Both action and picture URL must be non-empty; an AdInfo missing either is
                    // dropped and any earlier stored adInfo is kept.
                    if (adInfo == null || TextUtils.isEmpty(adInfo.getAction()) || TextUtils.isEmpty(adInfo.getPicUrl())) {
                        Logger2.w("AD_Module","load ad get null response, can't show ad");
                    } else {
                        AdManager.this.adInfo = adInfo;
                        // This guard stops repeated successful loads from registering a second
                        // listener with UserApi.
                        if (loginNotifyHandler == null) {
                            loginNotifyHandler = new LoginNotifyHandler();
                        }
                    }
                } else {
                    Logger2.e("AD_Module","load ad get bad response, don't show ad");
                }

            }
        }));
    }

    class LoginNotifyHandler implements UserLoginListener {

        LoginNotifyHandler() {
            UserApi.addInnerListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // Success needs both ret and flag to be 0; a null notification is ignored without
                // logging.
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    Logger2.d("AD_Module","ADinfo login Type" + userLoginRet.getLoginType());
                    // Only login type 0 passes the d item, whose a() returns 3, to c.a().a; other
                    // types do nothing more.
                    if (userLoginRet.getLoginType() == 0) {
                        d item = new d() {
                            @Override
                            public int a() {
                                return 3;
                            }
                        };
                        c.a().a(item);
                    }

                } else {
                    Logger2.w("AD_Module","ADinfo login Fail");
                }
            }
        }


    }



}

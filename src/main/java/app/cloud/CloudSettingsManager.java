/*
 * Triggers a cloud refresh, which pulls settings first and then fetches remote config, either on
 * demand or after a successful login. The singleton's constructor registers a login listener, so
 * no listener exists until getInstance has been called once. From then on, a login with ret and
 * flag both 0 runs refresh(1).
 */
package app.cloud;

import app.cloud.config.CloudConfigLoader;
import app.cloud.settings.CloudSettings;
import app.user.UserApi;
import app.user.UserLoginListener;

import com.tencent.ysdk.module.user.UserLoginRet;

class CloudSettingsManager {
    private CloudSettingsManager() {
        UserApi.addInnerListener(new LoginListener());
    }

    private static volatile CloudSettingsManager instance;

    static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManager.class) {
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    private class LoginListener implements UserLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // Any nonzero ret or flag skips the refresh entirely.
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                refresh(1);
            }
        }
    }

    /**
     * The action reaches both steps unchanged; CloudConfigLoader only sends a request for 0 or 1.
     */
    protected void refresh(int action) {
        CloudSettings.getInstance().pullCloudSettings(action);
        CloudConfigLoader.getInstance().fetch(action);
    }
}

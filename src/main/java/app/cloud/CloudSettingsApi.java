/*
 * Exposes the cloud-settings interface as a lazily created singleton that forwards each call
 * elsewhere. The md5 query goes to CloudSettings, and config printing goes to a_2.b(). A pull goes
 * to CloudSettingsManager.refresh with the caller's action unchanged.
 */
package app.cloud;

import app.module.bugly.BuglyApi;
import app.cloud.settings.CloudSettings;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.g.a_2;

public class CloudSettingsApi implements ICloudSettingApi {
    /**
     * Double-checked locking on the volatile field below; the lock object is BuglyApi.class, the
     * same one CloudConfigLoader locks on.
     */
    public static CloudSettingsApi getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudSettingsApi();
                }
            }
        }

        return instance;
    }

    private static volatile CloudSettingsApi instance;

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");

        return CloudSettings.getInstance().getSoMd5();
    }

    @Override
    public void printAllConfig() {
        a_2.b();
    }

    @Override
    public void pullCloudSettings(int action) {
        Logger.d("pullCloudSettings");

        // The first call here also constructs the manager, which is when its login listener gets
        // registered.
        CloudSettingsManager.getInstance().refresh(action);
    }
}

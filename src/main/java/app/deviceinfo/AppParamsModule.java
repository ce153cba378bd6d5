/*
 * Puts the app id and channel into the register header, read straight from AppConfig on each
 * collect; the install config is not kept.
 */
package app.deviceinfo;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's id and channel. */
final class AppParamsModule extends Device {
    private final AppConfig appConfig;

    AppParamsModule(AppConfig appConfig, InstallConfig config) {
        // Required and not forced: the header is not complete until this has loaded, and its
        // collect always reports success.
        super(false, false);
        this.appConfig = appConfig;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        header.put("aid", appConfig.getAppId());
        header.put("channel", appConfig.getChannel());
        return true;
    }
}

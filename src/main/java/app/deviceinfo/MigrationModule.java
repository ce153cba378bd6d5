/*
 * Adds the one_key_migrate flag from AppConfig to the register header on every collect; the
 * context argument is not kept.
 */
package app.deviceinfo;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Whether the app lets a one-key migration keep its device id (1) or not (0). */
final class MigrationModule extends Device {
    private final AppConfig appConfig;

    MigrationModule(Context context, AppConfig appConfig) {
        super(true, false);
        this.appConfig = appConfig;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        // Sent as the number 1 or 0, not as a JSON boolean.
        header.put("one_key_migrate", appConfig.isOneKeyMigrateEnabled() ? 1 : 0);
        return true;
    }
}

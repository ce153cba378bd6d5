/*
 * Reads this app's own package info and adds its package name, version name and version code to
 * the register header.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The package that launched: its name, version name and version code. */
final class LaunchModule extends Device {
    private final Context context;

    LaunchModule(Context context, AppConfig appConfig, InstallConfig config) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        try {
            // Flags 0 asks only for the basic package info.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.put("package", info.packageName);
            header.put("app_version", info.versionName);
            // versionCode is the int form; from API 28 the platform deprecates it in favour of
            // getLongVersionCode.
            header.put("version_code", info.versionCode);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only when the package manager cannot find the app's own package; as a required
            // collector this leaves the header incomplete.
            return false;
        }
    }
}

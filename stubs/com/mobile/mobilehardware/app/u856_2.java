// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the device's home app (the launcher that answers the home intent).
package com.mobile.mobilehardware.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        PackageManager pm = Device.context().getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        JSONObject info = new JSONObject();
        info.put("launcherAppName", launcher == null ? "" : String.valueOf(launcher.loadLabel(pm)));
        info.put("launcherPackageName", launcher == null ? "" : launcher.activityInfo.packageName);
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// whether the app can be or is being debugged.
package com.mobile.mobilehardware.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.provider.Settings;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        Context context = Device.context();
        JSONObject info = new JSONObject();
        info.put("isOpenAdb", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
        info.put("isDebugVersion", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        info.put("isDebugging", Debug.isDebuggerConnected());
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// whether the app runs as a clone (another user, or a data folder not its own).
package com.mobile.mobilehardware.moreopen;

import android.content.Context;
import android.os.Process;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        Context context = Device.context();
        int user = Process.myUid() / 100000;
        boolean ownFolder = context.getApplicationInfo().dataDir.contains(context.getPackageName());
        JSONObject info = new JSONObject();
        info.put("userId", user);
        info.put("ownDataDir", ownFolder);
        info.put("isMoreOpen", user != 0 || !ownFolder);
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the external storage: its state and size.
package com.mobile.mobilehardware.sdcard;

import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        JSONObject info = new JSONObject();
        String state = Environment.getExternalStorageState();
        info.put("state", state);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            info.put("totalBytes", stat.getTotalBytes());
            info.put("availableBytes", stat.getAvailableBytes());
        }
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the device's and the app's memory.
package com.mobile.mobilehardware.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        ActivityManager am = (ActivityManager) Device.context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        JSONObject info = new JSONObject();
        info.put("totalMem", memory.totalMem);
        info.put("availMem", memory.availMem);
        info.put("lowMemory", memory.lowMemory);
        info.put("appMaxMemory", Runtime.getRuntime().maxMemory());
        return info;
    }
}

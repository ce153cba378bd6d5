// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the processor: cores, instruction sets and hardware name.
package com.mobile.mobilehardware.cpu;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("cpuCores", Runtime.getRuntime().availableProcessors());
        info.put("cpuAbi", new JSONArray(Build.SUPPORTED_ABIS));
        info.put("hardware", Build.HARDWARE);
        return info;
    }
}

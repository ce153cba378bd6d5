// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the battery's state from the system's last battery broadcast.
package com.mobile.mobilehardware.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        Intent battery = Device.context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        JSONObject info = new JSONObject();
        if (battery != null) {
            info.put("level", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
            info.put("scale", battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
            info.put("status", battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
            info.put("plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
            info.put("temperature", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
        }
        return info;
    }
}

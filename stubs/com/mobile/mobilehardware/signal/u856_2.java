// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the mobile network's operator and signal level.
package com.mobile.mobilehardware.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        TelephonyManager tm = (TelephonyManager) Device.context().getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength strength = Build.VERSION.SDK_INT >= 28 ? tm.getSignalStrength() : null;
        JSONObject info = new JSONObject();
        info.put("operatorName", tm.getNetworkOperatorName());
        info.put("level", strength == null ? -1 : strength.getLevel());
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the SIM card: its state, operator and country.
package com.mobile.mobilehardware.simcard;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u117a_2 {

    public static JSONObject ࡖ() throws JSONException {
        TelephonyManager tm = (TelephonyManager) Device.context().getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject info = new JSONObject();
        info.put("simState", tm.getSimState());
        info.put("simOperatorName", tm.getSimOperatorName());
        info.put("simCountryIso", tm.getSimCountryIso());
        return info;
    }
}

// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the baseband (radio firmware) version.
package com.mobile.mobilehardware.band;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        String radio = Build.getRadioVersion();
        return new JSONObject().put("baseBand", radio == null ? "" : radio);
    }
}

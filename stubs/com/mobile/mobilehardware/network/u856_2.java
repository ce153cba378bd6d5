// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// the active network.
package com.mobile.mobilehardware.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.mobilehardware.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) Device.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        JSONObject info = new JSONObject();
        info.put("networkType", active == null ? "none" : active.getTypeName());
        info.put("connected", active != null && active.isConnected());
        return info;
    }
}

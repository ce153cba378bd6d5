// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// signs that the device is an emulator (build names, the emulator's pipe).
package com.mobile.mobilehardware.emulator;

import android.os.Build;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class u856_2 {

    public static JSONObject ࡖ() throws JSONException {
        boolean build = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        boolean pipe = new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
        JSONObject info = new JSONObject();
        info.put("checkBuild", build);
        info.put("checkPipes", pipe);
        info.put("isEmulator", build || pipe);
        return info;
    }
}

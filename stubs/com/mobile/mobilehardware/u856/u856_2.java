// Stand-in for a probe of the hardware-probe library (obfuscated name kept as the app calls it):
// whether the device is rooted (an su binary on the system's paths, or a test-keys build).
package com.mobile.mobilehardware.u856;

import android.os.Build;

import java.io.File;

public class u856_2 {

    private static final String[] SU = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean ࡖ() {
        for (String path : SU) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}

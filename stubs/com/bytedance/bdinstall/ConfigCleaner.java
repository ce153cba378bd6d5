// Stand-in for the device-register SDK's settings cleaner (outside SDK): counts the clean-ups it is
// asked for.
package com.bytedance.bdinstall;

import android.content.Context;

public class ConfigCleaner {
    private static int cleanCount;

    public static synchronized void clean(Context context) {
        cleanCount++;
    }

    public static synchronized int getCleanCount() {
        return cleanCount;
    }
}

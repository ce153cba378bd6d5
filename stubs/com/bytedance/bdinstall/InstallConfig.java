// Stand-in for the device-register SDK's install configuration (outside SDK): whether this is the
// app's first launch, and the preferences where the SDK keeps the install's ids.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallConfig {
    private final boolean firstLaunch;

    public InstallConfig(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("bdinstall_install", Context.MODE_PRIVATE);
    }
}

// Part of the stand-in for the hardware-probe library: the probes read the device through the
// running application's context (the process's application, as the library finds it itself).
package com.mobile.mobilehardware;

import android.content.Context;

public final class Device {
    private Device() {
    }

    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

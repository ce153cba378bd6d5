/*
 * Adds an estimated boot time to the register header.
 */
package app.deviceinfo;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/** When the device booted, in milliseconds since the epoch. */
final class BootModule extends Device {
    BootModule() {
        super(true, false);
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        // Now minus the time since boot: at 1,000,000 ms epoch time and 400,000 ms since boot,
        // boot_time is 600,000.
        header.put("boot_time", System.currentTimeMillis() - SystemClock.elapsedRealtime());
        return true;
    }
}

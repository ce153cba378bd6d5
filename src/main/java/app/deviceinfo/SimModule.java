/*
 * Adds the SIM card's country code from the telephony service to the register header.
 */
package app.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The country of the SIM card, when there is one. */
final class SimModule extends Device {
    private final Context context;

    SimModule(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException, SecurityException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the service the field is null and so removed, and collect reports failure; with
        // no SIM the code can be empty.
        header.put("sim_region", tm == null ? null : tm.getSimCountryIso());
        return tm != null;
    }
}

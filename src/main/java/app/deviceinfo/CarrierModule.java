/*
 * Reads the current network operator from the telephony service and adds its name and numeric code
 * to the register header.
 */
package app.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The mobile network operator: its name and MCC+MNC. */
final class CarrierModule extends Device {
    private final Context context;

    CarrierModule(Context context, AppConfig appConfig) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException, SecurityException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service counts as failure; the collector is optional, so that does not
        // block the header.
        if (tm == null) {
            return false;
        }
        header.put("carrier", tm.getNetworkOperatorName());
        // getNetworkOperator is the MCC followed by the MNC, five or six digits, and can be empty
        // when no network is registered.
        header.put("mcc_mnc", tm.getNetworkOperator());
        return true;
    }
}

/*
 * Reports as a Boolean whether the system telephony service says a SIM card is present and ready.
 */
package app.deviceinfo;

import android.telephony.TelephonyManager;

final class SimStateCollector extends Dispatcher.InvokeTask {
    SimStateCollector() {
    }

    @Override
    public Object invoke(int host, long sessionID, String aid, Object value) throws Throwable {
        boolean exist = false;
        TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getContext().getApplicationContext().getSystemService((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
        // True only when the manager is non-null and getSimState returns 5, which is
        // TelephonyManager.SIM_STATE_READY.
        if (!(tm == null || tm.getSimState() != 5)) {
            exist = true;
        }
        return Boolean.valueOf(exist);
    }
}

// Stand-in for the device-id SDK that the app's OAIDHelper runs over (the code names none): it
// keeps the certificate it is given and answers, on a thread of its own, the device's OAID: a
// random id made once and kept in the SDK's own preferences, so the device keeps one OAID.
package deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdSdk {
    private static volatile String cert;

    /** What the SDK answers: whether the device gives ids, and its OAID. */
    public interface IdsListener {
        void onIds(boolean supported, String oaid);
    }

    private DeviceIdSdk() {
    }

    /** Keeps the app's certificate; false when there is none. */
    public static boolean initCert(Context context, String pem) {
        cert = pem;
        return !TextUtils.isEmpty(pem);
    }

    public static void getIds(Context context, IdsListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("device_id_sdk", Context.MODE_PRIVATE);
        new Thread(() -> {
            String oaid;
            synchronized (DeviceIdSdk.class) {
                oaid = prefs.getString("oaid", null);
                if (oaid == null) {
                    oaid = UUID.randomUUID().toString();
                    prefs.edit().putString("oaid", oaid).commit();
                }
            }
            listener.onIds(true, oaid);
        }, "device-id").start();
    }
}

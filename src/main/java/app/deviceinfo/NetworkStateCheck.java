/*
 * Answers a dispatcher call with a boolean: it fetches a system service from the app context,
 * calls a no-argument method on it by reflection, and then calls a method on the returned
 * NetworkInfo. The call arguments are ignored, and false is returned when any step yields nothing
 * or throws.
 */
package app.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

final class NetworkStateCheck extends Dispatcher.InvokeTask {

    @Override
    protected Object invoke(
            final int type,
            final long value,
            final String data,
            final Object arg
    ) throws Throwable {

        Context context = AppContext
                .getInstance()
                .getContext();
        // Without an app context no lookup is attempted.
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                        (String) Decoder.decode(0x1000001, 0, 0, "", new byte[]{})
                );
                Method infoMethod = cm.getClass().getDeclaredMethod(
                        (String) Decoder.decode(0x1000001, 0, 0, "", new byte[]{})
                );
                infoMethod.setAccessible(true);
                NetworkInfo networkInfo = (NetworkInfo) infoMethod.invoke(cm);
                if (networkInfo != null) {
                    Method flagMethod = networkInfo.getClass().getDeclaredMethod(
                            (String) Decoder.decode(0x1000001, 0, 0, "", new byte[]{})
                    );
                    flagMethod.setAccessible(true);
                    // A null result fails unboxing and a non-Boolean result fails the cast; both
                    // are caught and end in false.
                    return (boolean) flagMethod.invoke(networkInfo);
                }
            } catch (Throwable oops) {
                // any reflection failure falls through to false
            }
        }
        return false;
    }

}

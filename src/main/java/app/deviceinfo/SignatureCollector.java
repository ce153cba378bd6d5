/*
 * Returns the raw bytes of the first signing certificate of the app's own package, or null when
 * the package reports none.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.Signature;

final class SignatureCollector extends Dispatcher.InvokeTask {
    SignatureCollector() {
    }

    @Override
    public Object invoke(int flags, long what, String aid, Object value) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        // Flag 64 is PackageManager.GET_SIGNATURES; a NameNotFoundException is not caught and
        // propagates out of invoke.
        Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
        return (signatures == null || signatures.length <= 0) ? null : signatures[0].toByteArray();
    }
}

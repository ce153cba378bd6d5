/*
 * Checks that the app holds the required permission and, if so, sends three query codes to the
 * abstract id-query methods, unpacking each call's Object array into typed arguments. Subclasses
 * supply the queries and can use the closeQuietly helpers to close streams without throwing.
 */
package app.deviceinfo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class QueryDispatcher extends Dispatcher.InvokeTask {
    public abstract Object[] queryAliasIds(String brand, String codename, String aid);

    public abstract Object[] queryIds(String did, String date, String aid);

    public abstract Object[] queryIdsWithSign(String did, byte[] sign, String date, String aid);

    @Override
    public Object invoke(int what, int flags, long ts, String arg1, Object value) throws Throwable {
        boolean isGrant = false;
        // Holds a single decoded permission name. The loop below stops at the first permission
        // that is not granted.
        String[] permissions = {(String) Decoder.decode(16777217, 0, 0, "", new byte[]{})};
        try {
            Context context = AppContext.getInstance().getContext();
            int index = 0;
            while (true) {
                if (index >= permissions.length) {
                    // every permission is granted
                    isGrant = true;
                    break;
                } else if (context.checkPermission(permissions[index], android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
                    break;
                } else {
                    index++;
                }
            }
        } catch (Throwable th) {
        }
        if (!isGrant) {
            return null;
        }
        switch (what) {
            case 196609:
                // Code 196609 expects value as [sign bytes, date, aid], with arg1 as the did. A
                // different layout throws ClassCastException or ArrayIndexOutOfBoundsException.
                Object[] params = (Object[]) value;
                return queryIdsWithSign(arg1, (byte[]) params[0], (String) params[1], (String) params[2]);
            case 196610:
                // Code 196610 expects [date, aid], and 196611 expects [codename, aid] with arg1 as
                // the brand.
                Object[] params2 = (Object[]) value;
                return queryIds(arg1, (String) params2[0], (String) params2[1]);
            case 196611:
                Object[] params3 = (Object[]) value;
                return queryAliasIds(arg1, (String) params3[0], (String) params3[1]);
            default:
                // Any other code is passed to the base task's invoke unchanged.
                return super.invoke(what, flags, ts, arg1, value);
        }
    }

    /**
     * A null stream is ignored, and an IOException from close is swallowed.
     */
    protected void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                String str = (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
            }
        }
    }

    protected void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                String str = (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
            }
        }
    }
}

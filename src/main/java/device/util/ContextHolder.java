/*
 * Lazily fills the shared static Context from CUtils on the first initContext() call, throwing if
 * none is available.
 */
package device.util;

import android.content.Context;
import android.util.Log;

import com.g.is.CUtils;

/**
 * Context持有者
 */
public class ContextHolder {

    public static Context context;

    /**
     * 初始化Context
     */
    public static void initContext() {
        // A context already set, even by direct assignment to the public field, makes this call do
        // nothing.
        if (context == null) {
            Log.d("Devis","SPUtil.context=" + context);
            context = CUtils.getApplicationContext();
            Log.d("Devis","SPUtil.context2=" + (context != null ? context.hashCode() : "null"));
            if (context == null) {
                throw new RuntimeException("mContext is null，init() method is not execute");
            }
        }
    }
}

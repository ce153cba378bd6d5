/*
 * Returns the context's package manager; a null context throws NullPointerException.
 */
package com.tencent.ysdk.shell.framework.p;

import android.content.Context;
import android.content.pm.PackageManager;

/** The package manager of a context. */
public class a_2 {
    public static PackageManager a(Context context) {
        return context.getPackageManager();
    }
}

// Stand-in for the analytics SDK's context utility: answers the application context that the SDK
// was initialised with (AConfig.init), or null before that.
package com.g.is;

import android.content.Context;

public class CUtils {
    public static Context getApplicationContext() {
        return AConfig.context;
    }
}

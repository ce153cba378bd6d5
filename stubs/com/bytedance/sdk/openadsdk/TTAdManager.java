// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTAdManager: makes the request object of an activity.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

// Stand-in for the customer-chat SDK's settings: the lifecycle callback its conversation screen
// tells.
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public class MQConfig {
    private static MQActivityLifecycleCallback callback;

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback lifecycleCallback) {
        callback = lifecycleCallback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return callback;
    }
}

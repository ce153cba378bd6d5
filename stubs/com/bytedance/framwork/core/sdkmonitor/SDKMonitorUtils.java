// Stand-in for the monitor SDK's set-up (outside SDK): hands out one recording monitor per
// initialised app id; the upload urls are taken and not used, since nothing is uploaded.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = new HashMap<>();

    public static void setConfigUrl(String appId, List<String> urls) {
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
    }

    public static synchronized void initMonitor(Context context, String appId, JSONObject settings, SDKMonitor.IGetExtendParams params) {
        monitors.put(appId, new SDKMonitor(params));
    }

    public static synchronized SDKMonitor getInstance(String appId) {
        return monitors.get(appId);
    }
}

/*
 * An eagerly created singleton that reports the loaded plugin version.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import com.tencent.ysdk.shell.framework.d;

/** The SDK's plugin: here the SDK is built in, so the loaded plugin is the SDK itself. */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public String getLoadedPluginVersion() {
        // Makes the same call as YSDKApi.getVersion.
        return d.k().p();
    }
}

/*
 * Subclassed by the host app and given to AdTool.init; onInitEnd does nothing by default, so
 * overriding it is optional.
 */
package com.lannevel.adx.sdk;

/**
 * Device values that the app hands to the ad SDKs itself.
 */
public abstract class UnionCustomController {

    public abstract String getDevAndroidId();

    public abstract String getDevMacAddress();

    /** Told when an ad network has finished starting. */
    public void onInitEnd(String source) {
    }
}

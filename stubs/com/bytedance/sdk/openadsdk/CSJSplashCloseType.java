// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.CSJSplashCloseType: the ways a splash ad closes.
package com.bytedance.sdk.openadsdk;

public class CSJSplashCloseType {
    /** The splash's countdown ran out. */
    public static final int COUNT_DOWN_OVER = 2;
}

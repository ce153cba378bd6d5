// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTAdLoadType: how a load is meant (load now or preload).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}

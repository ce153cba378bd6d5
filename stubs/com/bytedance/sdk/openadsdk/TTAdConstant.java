// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTAdConstant: the SDK constants the code reads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}

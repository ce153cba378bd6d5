// Stand-in for the ad network SDK class com.kwad.sdk.api.KsVideoPlayConfig: how a video ad plays.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    default String getShowScene() { return null; }
    default boolean isShowLandscape() { return false; }
    default boolean isSkipThirtySecond() { return false; }
    default boolean isVideoSoundEnable() { return false; }
    default void setShowLandscape(boolean p0) { }
    default void setShowScene(String p0) { }
    default void setSkipThirtySecond(boolean p0) { }
    default void setVideoSoundEnable(boolean p0) { }
}

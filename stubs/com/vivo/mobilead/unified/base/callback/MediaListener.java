// Stand-in for the ad network SDK class com.vivo.mobilead.unified.base.callback.MediaListener: the video callbacks.
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface MediaListener {
    default void onVideoCached() { }
    default void onVideoCompletion() { }
    default void onVideoError(VivoAdError p0) { }
    default void onVideoPause() { }
    default void onVideoPlay() { }
    default void onVideoStart() { }
}

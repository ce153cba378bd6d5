// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeADEventListener: the self-rendered ad callbacks.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    default void onADClicked() { }
    default void onADError(AdError p0) { }
    default void onADExposed() { }
    default void onADStatusChanged() { }
}

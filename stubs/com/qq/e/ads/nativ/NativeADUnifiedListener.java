// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeADUnifiedListener: the self-rendered feed load callbacks.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

public interface NativeADUnifiedListener {
    default void onADLoaded(List<NativeUnifiedADData> p0) { }
    default void onNoAD(AdError p0) { }
}

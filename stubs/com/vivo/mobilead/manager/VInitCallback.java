// Stand-in for the ad network SDK class com.vivo.mobilead.manager.VInitCallback: the SDK start answer.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    default void failed(VivoAdError p0) { }
    default void suceess() { }
}

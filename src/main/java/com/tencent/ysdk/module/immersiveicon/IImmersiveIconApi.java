/*
 * Reports the icon version, runs a feature by tag with optional extra data, and registers a state
 * listener.
 */
package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/** The icon features that the game shows in its own UI. */
public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String tag);

    void performFeature(String tag, HashMap extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);
}

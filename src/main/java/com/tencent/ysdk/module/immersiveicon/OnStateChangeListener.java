/*
 * One callback carrying a feature tag and its new boolean state.
 */
package com.tencent.ysdk.module.immersiveicon;

/** Told when an icon feature's state (e.g. its red point) changes. */
public interface OnStateChangeListener {
    void onStateChange(String tag, boolean state);
}

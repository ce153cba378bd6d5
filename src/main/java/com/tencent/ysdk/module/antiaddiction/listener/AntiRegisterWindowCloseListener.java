/*
 * A single no-argument callback, so the listener learns only that the window closed.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

/** Told when the real-name registration window closes. */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}

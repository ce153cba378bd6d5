// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.listener.IInitListener: the SDK start answer.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    default void onFailed(String p0) { }
    default void onSuccess() { }
}

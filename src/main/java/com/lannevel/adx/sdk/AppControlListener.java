/*
 * AdRequestDispatcher.loadAppControl calls exactly one of the two per request, on the main thread.
 */
package com.lannevel.adx.sdk;

/**
 * The answer of the app control check: whether the app may be opened from an ad.
 */
public interface AppControlListener {
    void onSuccess(boolean control);

    void onFailed();
}

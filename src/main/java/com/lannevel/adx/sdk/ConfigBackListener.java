/*
 * AdRequestDispatcher.uploadConfig calls one of the two on the main thread, and only when a
 * listener was given.
 */
package com.lannevel.adx.sdk;

/**
 * The answer of a config upload: the answer slot ids of the new config, or a failure.
 */
public interface ConfigBackListener {
    void onSuccess(long sidN, long sidF);

    void onFailed();
}

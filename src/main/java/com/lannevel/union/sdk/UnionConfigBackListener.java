/*
 * Two-way callback; onFailed carries no code or message, unlike the ad listeners.
 */
package com.lannevel.union.sdk;

/**
 * The answer of the union SDK's start: the answer slot ids of the ad config, or a failure.
 */
public interface UnionConfigBackListener {
    void onSuccess(long sidN, long sidF);

    void onFailed();
}

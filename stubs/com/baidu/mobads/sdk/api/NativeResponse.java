// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.NativeResponse: a self-rendered feed ad.
package com.baidu.mobads.sdk.api;

import standin.AdNetworks;

/**
 * Carries no ad content such as title or images here, only its price and bidding reports.
 */
public class NativeResponse {

    private final int ecpm = AdNetworks.price("ssp");

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(String secondPrice) {
        AdNetworks.record("ssp", "win " + secondPrice);
    }

    public void biddingFail(String reason) {
        AdNetworks.record("ssp", "loss " + reason);
    }
}

// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.ExpressInterstitialAd: an express interstitial: load answers once as standin.AdNetworks says for "ssp"; show calls back exposed, then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import standin.AdNetworks;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;
    private boolean ready;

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

    public ExpressInterstitialAd(Context context, String unitId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetworks.answer("ssp", () -> {
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onNoAd(AdNetworks.NO_FILL, "no fill"));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Nothing is displayed: exposure and close are posted at once, whereas the SDK shows the
     * interstitial and closes it on the user's action.
     */
    public void show(Activity activity) {
        AdNetworks.record("ssp", "show interstitial");
        ready = false;
        AdNetworks.post(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }
}

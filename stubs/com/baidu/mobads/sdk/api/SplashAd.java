// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.SplashAd: a splash ad: load answers once as standin.AdNetworks says for "ssp"; show puts its view in the container and calls back present, then dismissed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import standin.AdNetworks;

public class SplashAd {
    private final SplashInteractionListener listener;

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

    public SplashAd(Context context, String unitId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetworks.answer("ssp", () -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onAdFailed("no fill"));
    }

    /**
     * Adds a plain coloured view in place of the ad and dismisses at once, whereas the SDK renders
     * the splash and dismisses on skip or timeout.
     */
    public void show(ViewGroup container) {
        AdNetworks.record("ssp", "show splash");
        View view = new View(container.getContext());
        view.setBackgroundColor(0xFF3F51B5);
        container.addView(view);
        AdNetworks.post(() -> {
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}

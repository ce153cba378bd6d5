/*
 * Relays "ks" interstitial callbacks to the app's InteractionListener, when one is set, and to
 * AdReporter, passing null views. A show tags the shared AdInfo with the network, and a close
 * reports it and asks AdCacheStore to preload the next interstitial for the slot. The video-play,
 * skip and page-dismiss callbacks do nothing, so closing is handled only through onAdClosed.
 * render() in InteractionAdImpl attaches it before showing the ad.
 */
package com.lannevel.union.sdk.feed;

import android.util.Log;

import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdReporter;

final class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {
    final InteractionAdImpl interaction;

    KsInteractionListener(InteractionAdImpl interaction) {
        this.interaction = interaction;
    }

    @Override
    public final void onAdClicked() {
        Log.d("UAD_LOG", "快手模版信息流广告点击");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClick(null);
        }
        AdReporter.reportClick(interaction.adInfo);
    }

    @Override
    public final void onAdShow() {
        Log.d("UAD_LOG", "快手模版插屏广告展示");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdShow(null);
        }
        if (null != interaction.adInfo) {
            // Sets the network tag on the shared AdInfo before the reports below read it.
            interaction.adInfo.source = "ks";
        }
        // Ads that were not loaded ahead of time also get a direct-show report.
        if (!interaction.preloaded) {
            AdReporter.reportDirectShow(interaction.adInfo);
        }
        AdReporter.reportShow(interaction.adInfo);
    }

    @Override
    public final void onAdClosed() {
        Log.d("UAD_LOG", "onPageDismiss");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClose();
        }
        AdReporter.reportClose(interaction.adInfo);

        // Runs after the app listener and the close report, using the slot kept on the owning ad.
        AdCacheStore.getInstance().preloadInteractionAdWf(interaction.adSlot);
    }

    @Override
    public final void onPageDismiss() {

    }

    @Override
    public final void onVideoPlayError(int i, int i1) {

    }

    @Override
    public final void onVideoPlayStart() {

    }

    @Override
    public final void onVideoPlayEnd() {

    }

    @Override
    public final void onSkippedAd() {

    }
}

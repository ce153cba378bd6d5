/*
 * Relays full-screen video ad callbacks to AdReporter and to the app listener, passing null views
 * because these callbacks carry none. onAdShow stores showedAt on the shared InteractionAdImpl,
 * and onAdClose uses it to report how long the ad played. Closing also asks AdCacheStore to
 * preload the next interstitial for the slot.
 */
package com.lannevel.union.sdk.feed;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdReporter;

final class FullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final InteractionAdImpl interaction;

    FullScreenVideoListener(InteractionAdImpl interaction) {
        this.interaction = interaction;
    }

    @Override
    public final void onAdShow() {
        AdReporter.reportShow(interaction.adInfo);
        // The reporting happens before the app listener is called, so the timestamp is taken after
        // the show report.
        interaction.showedAt = System.currentTimeMillis();
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdShow(null);
        }
    }

    @Override
    public final void onAdVideoBarClick() {
        AdReporter.reportClick(interaction.adInfo);
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClick(null);
        }
    }

    @Override
    public final void onAdClose() {

        AdReporter.reportClose(interaction.adInfo);
        // Duration is the close time minus the show time, for example 1,030,000 − 1,000,000 =
        // 30,000 ms.
        AdReporter.reportPlayDuration(interaction.adInfo, System.currentTimeMillis() - interaction.showedAt);
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClose();
        }
        AdCacheStore.getInstance().preloadInteractionAdWf(interaction.adSlot);
    }

    @Override
    public final void onVideoComplete() {
        AdReporter.reportVideoComplete(interaction.adInfo);
    }

    @Override
    public final void onSkippedVideo() {
        AdReporter.reportSkip(interaction.adInfo);
    }
}

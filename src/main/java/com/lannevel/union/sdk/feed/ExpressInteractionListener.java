/*
 * Relays the template interstitial's interaction and render callbacks to the app's
 * InteractionListener, when one is set, and to AdReporter. Showing takes two steps:
 * InteractionAdImpl.render() only renders the ad, and onRenderSuccess here shows it on the current
 * activity. If rendering fails, the ad is never shown. Dismissal reports the close and asks
 * AdCacheStore to preload the next interstitial for the same slot.
 */
package com.lannevel.union.sdk.feed;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final InteractionAdImpl interaction;

    ExpressInteractionListener(InteractionAdImpl interaction) {
        this.interaction = interaction;
    }

    @Override
    public final void onAdClicked(View view, int i) {
        Log.d("UAD_LOG", "头条模版信息流广告点击");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClick(view);
        }
        AdReporter.reportClick(interaction.adInfo);
    }

    @Override
    public final void onAdShow(View view, int i) {
        Log.d("UAD_LOG", "头条模版信息流广告展示");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdShow(view);
        }
        if (null != interaction.adInfo) {
            // Sets the network tag on the shared AdInfo before the reports below read it.
            interaction.adInfo.source = "tt";
        }
        // Ads that were not loaded ahead of time get a direct-show report in addition to the
        // normal show report.
        if (!interaction.preloaded) {
            AdReporter.reportDirectShow(interaction.adInfo);
        }
        AdReporter.reportShow(interaction.adInfo);
    }

    @Override
    public final void onRenderFail(View view, String str, int i) {
        Log.d("UAD_LOG", "onRenderFail:" + str);
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onRenderFail(view, str, i);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float f, float f2) {
        Log.d("UAD_LOG", "onRenderSuccess");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onRenderSuccess(view, f, f2);
        }
        // The app listener hears of the render first, and then the ad is shown on whatever
        // activity is current at that moment.
        interaction.ttExpressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
    }

    @Override
    public final void onAdDismiss() {
        Log.d("UAD_LOG", "onAdDismiss");
        if (null != interaction.interactionListener) {
            interaction.interactionListener.onAdClose();
        }
        AdReporter.reportClose(interaction.adInfo);
        // The preload runs after the app listener and the close report, using the slot stored on
        // the owning ad.
        AdCacheStore.getInstance().preloadInteractionAdWf(interaction.adSlot);
    }
}

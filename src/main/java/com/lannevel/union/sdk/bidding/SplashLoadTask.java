/*
 * Hands a third-party bidding splash ad to the listener once the splash flow has produced one. It
 * asks BidAdSelector for the ad with the store's finished flag, and calls onLoad only when
 * listener and ad are non-null and the flag is still false. Exceptions are swallowed.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;

final class SplashLoadTask implements Runnable {

    final AdCacheStore cacheManager;
    final long slotId;
    final UnionSplashAd.UnionSplashAdListener listener;

    SplashLoadTask(AdCacheStore cacheManager, long slotId,
                   UnionSplashAd.UnionSplashAdListener listener) {
        this.cacheManager = cacheManager;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            UnionSplashAd splashAd = BidAdSelector.getThridBiddingSplashAd(slotId, cacheManager.splashFinished);
            // The finished flag is read again after the selector call, so a flow that finished
            // meanwhile gets no callback.
            if (listener != null && splashAd != null && !cacheManager.splashFinished) {
                // Clearing the handler queue and cancelling the timeout before onLoad keeps a
                // pending timeout from running after success.
                cacheManager.handler.removeCallbacksAndMessages(null);
                cacheManager.cancelSplashTimeout();
                BLogger.d("UAD_LOG", "开屏加载成功返回");
                listener.onLoad(splashAd);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}

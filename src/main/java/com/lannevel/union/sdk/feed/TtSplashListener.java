/*
 * Bridges CSJ splash callbacks to AdReporter and to the union listener captured at render time: a
 * show reports an exposure, a click a click and a close a close, each sent before the callback, if
 * any, is notified.
 */
package com.lannevel.union.sdk.feed;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashCloseType;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdReporter;

final class TtSplashListener implements CSJSplashAd.SplashAdListener {

	final SplashAdImpl outer;

	final UnionSplashAd.InteractionListener callback;

	TtSplashListener(SplashAdImpl outer, UnionSplashAd.InteractionListener callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void onSplashAdClick(CSJSplashAd csjSplashAd) {
		AdReporter.reportClick(outer.adInfo);
		if (callback != null) {
			callback.onAdClick(csjSplashAd.getSplashView());
		}
	}

	@Override
	public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
		AdReporter.reportClose(outer.adInfo);
		if (callback != null) {
			// Only a countdown-over close maps to onAdTimeOver; every other close type maps to
			// onAdSkip.
			if (closeType == CSJSplashCloseType.COUNT_DOWN_OVER) {
				callback.onAdTimeOver();
			} else {
				callback.onAdSkip();
			}
		}
	}

	@Override
	public void onSplashAdShow(CSJSplashAd csjSplashAd) {
		AdReporter.reportExpose(outer.adInfo);
		if (callback != null) {
			callback.onAdShow(csjSplashAd.getSplashView());
		}
	}
}

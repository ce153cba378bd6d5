/*
 * Forwards each interaction event of an ADX splash ad to the union-level listener captured when
 * the adapter was built, and silently drops events when that listener is null. Unlike the CSJ and
 * KS paths, it sends nothing to AdReporter.
 */
package com.lannevel.union.sdk.feed;

import android.view.View;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

final class AdxInteractionAdapter implements LiquidSplashAd.InteractionListener {

	final SplashAdImpl outer;

	/**
	 * Captured at render time, so a listener set on the splash ad afterwards never reaches this
	 * adapter.
	 */
	final UnionSplashAd.InteractionListener callback;

	AdxInteractionAdapter(SplashAdImpl outer, UnionSplashAd.InteractionListener callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void onAdClick(View view) {
		if (callback != null) {
			callback.onAdClick(view);
		}
	}

	@Override
	public void onAdShow(View view) {
		if (callback != null) {
			callback.onAdShow(view);
		}
	}

	@Override
	public void onAdSkip() {
		if (callback != null) {
			callback.onAdSkip();
		}
	}

	@Override
	public void onAdTimeOver() {
		if (callback != null) {
			callback.onAdTimeOver();
		}
	}
}

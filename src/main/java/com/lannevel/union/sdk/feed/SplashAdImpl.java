/*
 * Wraps one loaded splash ad from one of several ad networks behind the single UnionSplashAd
 * interface. A constructor or setter stores that network's ad object, and adSource, a short tag
 * compared case-insensitively, picks which stored object render() mounts into the caller's
 * container. render() copies the current interaction listener into per-network adapters that
 * forward clicks, shows, skips and timeouts, while AdReporter receives show, expose and click
 * reports. createTime drives both the validity window and the reported cache age, and adInfo is
 * read directly by the CSJ listeners in this package.
 */
package com.lannevel.union.sdk.feed;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAdImpl implements UnionSplashAd {
	private static AtomicInteger sShowCount = new AtomicInteger(0);
	private static AtomicInteger sLoadCount = new AtomicInteger(0);
	private CSJSplashAd ttSplashAd;
	private SplashAD gdtSplashAd;
	private SplashAd bdSplashAd;
	private KsSplashScreenAd ksSplashAd;
	private LiquidSplashAd adxSplashAd;

	private UnifiedVivoSplashAd vivoSplashAd;
	private View vivoSplashView;
	/**
	 * Wall-clock milliseconds at construction; every constructor sets it.
	 */
	private long createTime = 0;
	AdInfo adInfo;
	private String adSource;
	private UnionSplashAd.InteractionListener interactionListener;


	public SplashAdImpl(CSJSplashAd ad, AdInfo info) {
		this.createTime = System.currentTimeMillis();
		this.adSource = "tt";
		this.ttSplashAd = ad;
		this.adInfo = info;
	}

	public SplashAdImpl(KsSplashScreenAd ad, AdInfo info) {
		this.createTime = System.currentTimeMillis();
		this.adSource = "ks";
		this.ksSplashAd = ad;
		this.adInfo = info;
	}

	/**
	 * Leaves AdInfo null, so source() returns null, getCpm() "0", getWfSort() "" and isValid()
	 * uses the default window until setAdInfo is called; the network ad object must come through a
	 * setter.
	 */
	public SplashAdImpl(String adx) {
		this.createTime = System.currentTimeMillis();
		this.adInfo = null;
		this.adSource = adx;
	}

	@Override
	public final String source() {
		if (adInfo != null) {
			return adInfo.source;
		}
		return null;
	}

	@Override
	public final AdInfo getAdInfo() {
		return adInfo;
	}

	@Override
	public final SplashAd getBdSplashAd() {
		return bdSplashAd;
	}


	@Override
	public final String getCacheTime() {
		// Integer division truncates to whole seconds: an ad created 2,999 ms ago reports "2".
		return "" + (System.currentTimeMillis() - createTime) / 1000;//已加载的时间
	}

	@Override
	public final String getCpm() {
		if (adInfo != null) {
			return adInfo.cpm;
		}
		return "0";
	}

	@Override
	public final InteractionListener getInteractionListener() {
		return interactionListener;
	}

	@Override
	public final KsSplashScreenAd getKsSplashAd() {
		return ksSplashAd;
	}

	@Override
	public final SplashAD getSplashAD() {
		return gdtSplashAd;
	}

	@Override
	public final CSJSplashAd getTTSplashAd() {
		return ttSplashAd;
	}

	@Override
	public final UnifiedVivoSplashAd getVivoSplashAd() {
		return vivoSplashAd;
	}

	@Override
	public final View getVivoSplashView() {
		return vivoSplashView;
	}

	@Override
	public final String getWfSort() {
		if (adInfo == null) {
			return "";
		}
		return adInfo.wfSort;
	}

	@Override
	public final boolean isValid() {
		// A missing AdInfo or a non-positive validTime falls back to 600,000 ms (ten minutes);
		// with validTime 30000 the ad turns invalid 30 seconds after creation.
		long time = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 600000L;
		BLogger.d("UAD_LOG", "isValid time= " + time);
		return System.currentTimeMillis() - createTime < time;
	}

	@Override
	public final boolean render(ViewGroup viewGroup) {
		if (viewGroup == null) {
			return false;
		}

		// Branches are tried in order and the first tag whose ad object is non-null wins; a
		// matching tag with a null object matches nothing else, so the method ends returning
		// false.
		if ("adx".equalsIgnoreCase(adSource) && adxSplashAd != null) {
			final UnionSplashAd.InteractionListener callback = interactionListener;
			if (adxSplashAd != null) {
				// The listener is wrapped now, so setInteractionListener must be called before
				// render for events to reach it.
				adxSplashAd.setInteractionListener(new AdxInteractionAdapter(this, callback));
			}

			// Old children are cleared so only this ad's view occupies the container.
			viewGroup.removeAllViews();
			viewGroup.addView(adxSplashAd.getView());
			return true;
		}
		if ("tt".equalsIgnoreCase(adSource) && ttSplashAd != null) {
			// The show is reported before the view is attached, whether or not the SDK later
			// confirms display.
			AdReporter.reportShow(adInfo);
			final UnionSplashAd.InteractionListener callback = interactionListener;
			CSJSplashAd ad = ttSplashAd;
			if (ad != null) {
				ad.setSplashAdListener(new TtSplashListener(this, callback));
				// Only interaction type 4 gets a download listener, which reports download start
				// and finish; other types get none.
				if (ad.getInteractionType() == 4) {
					ad.setDownloadListener(new TtDownloadListener(this));
				}
			}
			viewGroup.removeAllViews();
			viewGroup.addView(ttSplashAd.getSplashView());
			return true;
		} else if ("vv".equalsIgnoreCase(adSource) && vivoSplashView != null) {
			AdReporter.reportShow(adInfo);
			viewGroup.removeAllViews();
			viewGroup.addView(vivoSplashView);
			return true;
		} else if ("gdt".equalsIgnoreCase(adSource) && gdtSplashAd != null) {
			AdReporter.reportShow(adInfo);
			// This branch does not clear the container; placement is left to GdtAdHelper.
			GdtAdHelper.showSplashAd(viewGroup, gdtSplashAd);
			return true;
		} else if ("ssp".equalsIgnoreCase(adSource) && bdSplashAd != null) {
			AdReporter.reportShow(adInfo);
			// The Baidu ad object attaches itself to the container.
			bdSplashAd.show(viewGroup);
			return true;

		} else if ("ks".equalsIgnoreCase(adSource) && ksSplashAd != null) {
			AdReporter.reportShow(adInfo);
			viewGroup.removeAllViews();
			// The view is built for the current activity from UnionActivityUtils, and the callback
			// reads interactionListener at each event rather than capturing it, so a listener
			// changed after render still receives KS events.
			View splashView = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
				@Override
				public void onAdClicked() {
					AdReporter.reportClick(adInfo);
					if (interactionListener != null) {
						interactionListener.onAdClick(null);
					}
				}

				@Override
				public void onAdShowEnd() {
					if (interactionListener != null) {
						interactionListener.onAdTimeOver();
					}
				}

				@Override
				public void onAdShowError(int code, String msg) {
					// A show error is forwarded as a skip, so callers get the same end signal as
					// when the ad is skipped.
					if (interactionListener != null) {
						interactionListener.onAdSkip();
					}
				}

				@Override
				public void onAdShowStart() {
					AdReporter.reportExpose(adInfo);
					if (interactionListener != null) {
						interactionListener.onAdShow(null);
					}
				}

				@Override
				public void onSkippedAd() {
					if (interactionListener != null) {
						interactionListener.onAdSkip();
					}
				}

				@Override
				public void onDownloadTipsDialogShow() {

				}

				@Override
				public void onDownloadTipsDialogDismiss() {

				}

				@Override
				public void onDownloadTipsDialogCancel() {

				}

			});
			// Stretched to fill the container in both directions.
			splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			viewGroup.addView(splashView);
			return true;
		}
		return false;
	}

	@Override
	public final void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	@Override
	public final void setBdSplashAd(SplashAd bdSplashAd) {
		this.bdSplashAd = bdSplashAd;
	}

	@Override
	public final void setInteractionListener(UnionSplashAd.InteractionListener interactionListener) {
		this.interactionListener = interactionListener;
	}

	@Override
	public final void setSplashAd(SplashAD splashAd) {
		this.gdtSplashAd = splashAd;
	}

	@Override
	public final void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd) {
		this.vivoSplashAd = vivoSplashAd;
	}

	@Override
	public final void setVivoSplashAdView(View view) {
		this.vivoSplashView = view;
	}
}

/*
 * Reports download progress for a CSJ splash ad whose interaction type needs a download, against
 * the owning SplashAdImpl's AdInfo. Start and finish are each reported at most once per listener,
 * guarded by two flags, because progress callbacks may arrive many times.
 */
package com.lannevel.union.sdk.feed;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.report.AdReporter;

final class TtDownloadListener implements TTAppDownloadListener {

	final SplashAdImpl outer;

	private boolean downloadStarted;
	private boolean downloadFinished;

	TtDownloadListener(SplashAdImpl outer) {
		this.outer = outer;
	}

	@Override
	public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
		if (!downloadStarted) {
			Log.d("UAD_LOG", "头条开屏广告下载开始");
			AdReporter.reportDownloadStart(outer.adInfo);
			downloadStarted = true;
		}
	}

	@Override
	public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

	}

	@Override
	public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
		Log.d("UAD_LOG", "头条开屏广告下载出错");
	}

	@Override
	public void onDownloadFinished(long totalBytes, String fileName, String appName) {

		if (!downloadFinished) {
			Log.d("UAD_LOG", "头条开屏广告下载完成");
			AdReporter.reportDownloadFinish(outer.adInfo);
			// The package is registered with PangleAdapter for install tracking only when AdInfo
			// exists, though the finish report above is still sent with a null AdInfo.
			if (outer.adInfo != null) {
				String pkg = outer.adInfo.packageName;
				Log.d("UAD_LOG", "准备安装头条开屏广告 " + pkg);
				PangleAdapter.addInstallListener(pkg, outer.adInfo);
			}
			downloadFinished = true;
		}
	}

	@Override
	public void onInstalled(String fileName, String appName) {

	}

	@Override
	public void onIdle() {

	}
}

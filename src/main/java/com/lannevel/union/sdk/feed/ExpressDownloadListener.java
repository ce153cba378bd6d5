/*
 * Turns download callbacks from a template interstitial ad into at most one download-start and one
 * download-finish report for the owning InteractionAdImpl. The two private flags keep each report
 * to one per listener, even if the SDK repeats a callback. On finish it also passes the ad's
 * package name and AdInfo to PangleAdapter.addInstallListener. render() attaches this listener
 * only when the ad's interaction type is a download.
 */
package com.lannevel.union.sdk.feed;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.report.AdReporter;

final class ExpressDownloadListener implements TTAppDownloadListener {
    final InteractionAdImpl interaction;
    private boolean downloadFinished;
    private boolean downloadStarted;

    ExpressDownloadListener(InteractionAdImpl interaction) {
        this.interaction = interaction;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onDownloadActive(long j, long j2, String str, String str2) {
        // Progress callbacks arrive repeatedly during a download, so the flag limits the start
        // report to the first one.
        if (!downloadStarted) {
            Log.d("UAD_LOG", "头条模版信息流广告下载开始");
            AdReporter.reportDownloadStart(interaction.adInfo);
            downloadStarted = true;
        }
    }

    @Override
    public final void onDownloadPaused(long j, long j2, String str, String str2) {
    }

    @Override
    public final void onDownloadFailed(long j, long j2, String str, String str2) {
        Log.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public final void onDownloadFinished(long j, String str, String str2) {
        if (!downloadFinished) {
            Log.d("UAD_LOG", "头条模版信息流广告下载完成");
            AdReporter.reportDownloadFinish(interaction.adInfo);
            // With no adInfo, the finish is still reported and the flag is still set, but no
            // install listener is registered.
            if (null != interaction.adInfo) {
                String pkgName = interaction.adInfo.packageName;
                Log.d("UAD_LOG", "准备安装头条广告 " + pkgName);
                PangleAdapter.addInstallListener(pkgName, interaction.adInfo);
            }
            downloadFinished = true;
        }
    }

    @Override
    public final void onInstalled(String str, String str2) {
    }
}

/*
 * Builds an AlertDialog whose two buttons forward to the caller's listener, with the ad's app name
 * filled into the message text.
 */
package com.lannevel.union.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.feed.AdInfo;

/**
 * The union SDK's dialogs: the confirmation before an ad's app is downloaded.
 */
public class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /** Builds the download confirmation for the ad's app; the caller shows it. */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // Picks a non-empty appName first, then title even if it is empty, then an empty string;
        // with appName "" and title "Game", the message gets "Game".
        String appName = adInfo != null && !TextUtils.isEmpty(adInfo.appName) ? adInfo.appName
                : adInfo != null && adInfo.title != null ? adInfo.title : "";
        // The listener is called only when a button is pressed, so a null listener fails then
        // rather than here; dismissing the dialog without a button calls neither method.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.union_download_sure_title)
                .setMessage(context.getString(R.string.union_download_sure_message, appName))
                .setNegativeButton(R.string.union_download_sure_cancel, (d, which) -> listener.onCancel())
                .setPositiveButton(R.string.union_download_sure_ok, (d, which) -> listener.onDownload())
                .create();
    }
}

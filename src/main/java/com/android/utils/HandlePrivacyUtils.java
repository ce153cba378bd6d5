/*
 * Gates first launch on a privacy dialog. While the "is_first_enter" preference is true (its
 * default), handleUserAgreement logs a report event, shows the dialog from DialogHelper and turns
 * its dismissal into an agree or refuse callback; otherwise it calls onAgreeAlready at once.
 * Nothing in this class clears that preference. The caller's OnPrivacyListener receives each
 * outcome and the two link clicks; it may be null, and then outcomes are simply dropped.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.PrefsUtils;

public class HandlePrivacyUtils {
    private static final String TAG = "HandlePrivacyUtils";

    public static void handleUserAgreement(Activity activity, OnPrivacyListener privacyListener) {
        if (PrefsUtils.getBoolean("is_first_enter", true)) {
            // A one-element array so the anonymous listeners can share and flip the flag; it stays
            // false unless the single button is clicked before dismissal.
            boolean[] refused = new boolean[]{false};
            ReportUtils.onEvent("b_first_show_agreement", null);
            DialogHelper.showPrivacyDialog(activity, new DialogHelper.OnPrivacyBtnClickListener() {
                @Override
                public void onSingleBtnClick() {
                    // Only records the refusal; the outcome itself is delivered later, by the
                    // dismiss listener.
                    refused[0] = true;
                }

                @Override
                public void onClickPrivacy() {
                    if (privacyListener != null) {
                        privacyListener.onClickPrivacy();
                    }
                }

                @Override
                public void onClickUserRule() {
                    if (privacyListener != null) {
                        privacyListener.onClickUserRule();
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtils.d(TAG, "infoProtectedDialog onDismiss");
                    // The shared dialog is reused by showPermissionDesDialog: its dismissal is not an answer.
                    ((Dialog) dialog).setOnDismissListener(null);
                    if (privacyListener != null) {
                        // Any dismissal without a prior single-button click counts as agreement,
                        // whatever closed the dialog.
                        if (!refused[0]) {
                            privacyListener.onAgreeAndEnter();
                        } else {
                            privacyListener.onRefuseAndExist();
                        }
                    }
                }
            });
        } else {
            if (privacyListener != null) {
                privacyListener.onAgreeAlready();
            }
        }
    }


    /**
     * Callbacks from handleUserAgreement: at most one of the first three per call, since the
     * dismiss listener removes itself, while the two link clicks may fire any number of times
     * before that.
     */
    public interface OnPrivacyListener {
        /**
         * 已经同意
         */
        void onAgreeAlready();

        /**
         * 同意并进入
         */
        void onAgreeAndEnter();

        /**
         * 拒绝
         */
        void onRefuseAndExist();

        void onClickPrivacy();

        void onClickUserRule();
    }
}

/*
 * Builds a modal alert from an AntiAddictRet's title and content with a single OK button; ret must
 * not be null.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/** The SDK's own anti-addiction dialog: the instruction's title and text over the game. */
public class b extends AlertDialog {
    public b(Activity activity, AntiAddictRet ret) {
        super(activity);
        setTitle(ret.title);
        setMessage(ret.content);
        // The back key and taps outside cannot close it; only the OK button does, by dismissing
        // it.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}

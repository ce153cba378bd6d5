/*
 * Adds the params to the URL's query and wraps a new web holder in a translucent dialog over the
 * activity that d.k().b() returns. It then creates the holder's controller through f.a and loads
 * the URL once the dialog shows. The page's close request dismisses the dialog, and dismissal
 * frees the web view, so the window owns the holder for its whole life.
 */
package com.tencent.ysdk.shell.framework.o.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.HashMap;
import java.util.Map;

/** Opens a web page in a window over the current activity; the parameters go into its query. */
public class a_2 {

    /**
     * The same as the full form, with no callback.
     */
    public static void a(Context context, String url, HashMap extras, int flags) {
        a(context, url, null, flags, extras, null);
    }

    public static void a(Context context, String url, Object data, int flags, HashMap params, final e.b callback) {
        Activity activity = d.k().b();
        // Nothing opens and no callback is told when either one is missing.
        if (activity == null || url == null) {
            Logger2.w("YSDK_WEB", "no activity or url for the web window: " + url);
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                // Keys and values go through String.valueOf and are encoded by the builder, so a
                // null value is sent as "null".
                builder.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        final Dialog window = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        final FloatWindowWebView holder = new FloatWindowWebView(activity);
        // flags becomes the controller's id, which only labels it in toString.
        e browser = f.a(flags, holder);
        browser.a(new e.b() {
            @Override
            public void a() {
                if (callback != null) {
                    callback.a();
                }
            }

            @Override
            public void b() {
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public void a(int closeType) {
                // Dismissed before the caller hears of the close; the dismiss listener then frees
                // the web view.
                window.dismiss();
                if (callback != null) {
                    callback.a(closeType);
                }
            }
        });
        window.setContentView(holder);
        window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                holder.k();
            }
        });
        window.show();
        // Loaded only after show, once the holder is in the dialog's window.
        browser.a(builder.build().toString());
    }
}

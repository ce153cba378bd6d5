package com.tencent.ysdk.shell.framework.web.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives the pages of one web holder: loads URLs and tells its callback when a page starts, when
 * it is shown, and when the page asks to be closed (by opening "ysdk://close?type=N").
 */
public class e {
    /** Where the pages are shown. */
    public enum a_2 {
        FLOAT_MENU, WINDOW
    }

    /** Page events. */
    public interface b {
        /** A page started loading. */
        void a();

        /** A page finished loading and is shown. */
        void b();

        /** The page asked to be closed, with its close type. */
        void a(int closeType);
    }

    private final FloatWindowWebView holder;
    private final int id;
    private a_2 scene = a_2.WINDOW;
    private b callback;

    e(int id, FloatWindowWebView holder) {
        this.id = id;
        this.holder = holder;
        WebView web = holder.web();
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                b listener = callback;
                if (listener != null) {
                    listener.a();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                b listener = callback;
                if (listener != null) {
                    listener.b();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("ysdk".equals(uri.getScheme()) && "close".equals(uri.getHost())) {
                    b listener = callback;
                    if (listener != null) {
                        String type = uri.getQueryParameter("type");
                        listener.a(type == null ? 1 : Integer.parseInt(type));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /** Whether the pages may be zoomed. */
    public void a(boolean zoom) {
        holder.web().getSettings().setSupportZoom(zoom);
    }

    public void a(a_2 scene) {
        this.scene = scene;
    }

    public void a(b callback) {
        this.callback = callback;
    }

    public void a(String url) {
        WebView web = holder.web();
        if (web != null) {
            web.loadUrl(url);
        }
    }

    /** Shows or hides the pages. */
    public void b(boolean visible) {
        holder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String toString() {
        return "browser " + id + " (" + scene + ")";
    }
}

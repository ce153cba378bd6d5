package com.tencent.ysdk.shell.framework.web.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the pages of one web holder: loads URLs and tells its callback when a page starts, when
 * it is shown, and when the page asks to be closed (by opening "ysdk://close?type=N"); hands the
 * page's bridge URLs to the plugins that they name.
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
                        int closeType = 1;
                        try {
                            closeType = type == null ? 1 : Integer.parseInt(type);
                        } catch (NumberFormatException ignored) {
                            // A malformed type is treated like a missing one.
                        }
                        listener.a(closeType);
                    }
                    return true;
                }
                return "ysdk".equals(uri.getScheme()) && dispatch(view, uri);
            }
        });
    }

    /** The page plugins that a bridge URL may name. */
    private static final List<String> PLUGINS = Arrays.asList("app.h5game.H5GameManager", "app.share.bridge.JsbShareManager");

    /**
     * Hands a page's bridge URL, ysdk://<plugin class>/<method>?callbackCode=..&callbackId=..&callbackName=..
     * and the method's parameters, to that method of the plugin's instance; false when it names none,
     * or when its callback is not a function name.
     */
    private static boolean dispatch(WebView view, Uri uri) {
        String callbackName = uri.getQueryParameter("callbackName");
        if (!PLUGINS.contains(uri.getHost())
                || (callbackName != null && !callbackName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))) {
            return false;
        }
        try {
            Class<?> plugin = Class.forName(String.valueOf(uri.getHost()));
            Method method = plugin.getMethod(String.valueOf(uri.getLastPathSegment()),
                    com.tencent.ysdk.shell.framework.web.jsbridge.a_2.class, Uri.class, int.class, String.class, String.class);
            String code = uri.getQueryParameter("callbackCode");
            method.invoke(plugin.getMethod("getInstance").invoke(null), new com.tencent.ysdk.shell.framework.web.jsbridge.a_2(view),
                    uri, code == null ? 0 : Integer.parseInt(code), uri.getQueryParameter("callbackId"), callbackName);
            return true;
        } catch (ReflectiveOperationException | NumberFormatException e) {
            return false;
        }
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

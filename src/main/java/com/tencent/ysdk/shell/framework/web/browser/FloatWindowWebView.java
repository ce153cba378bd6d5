/*
 * Builds one WebView that fills this frame. The controller e reaches it through web(), and k()
 * tears it down. After that, web() and b() return null, so callers must check for null.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** The holder of the SDK's web pages: a web view that fills it. */
public class FloatWindowWebView extends FrameLayout {
    private WebView webView;

    public FloatWindowWebView(Context context) {
        this(context, null);
    }

    public FloatWindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // MATCH_PARENT on both sides keeps the page the holder's size.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Lays the page out again after the holder's size changed. */
    public void h() {
        if (webView != null) {
            webView.requestLayout();
        }
    }

    /** The page's view. */
    public View b() {
        return webView;
    }

    WebView web() {
        return webView;
    }

    /** Stops the page and frees the web view. */
    public void k() {
        if (webView != null) {
            webView.stopLoading();
            removeView(webView);
            // Removed from the layout before destroy; the field is cleared so a second k() does
            // nothing.
            webView.destroy();
            webView = null;
        }
    }
}

/*
 * Wraps one page's WebView so plugins can answer the page's calls.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/** The bridge of one page: hands a result back to the page's JavaScript callback. */
public class a_2 {
    private final WebView webView;

    public a_2(WebView webView) {
        this.webView = webView;
    }

    /** Calls the page's function with the code, the callback id and the JSON result. */
    public void a(final String function, final int code, final String callbackId, final String json) {
        // callbackId is quoted as a JSON string and json is inserted as is; e.g. ("cb", 0, "7",
        // "{}") gives cb(0,"7",{}).
        final String script = function + "(" + code + "," + JSONObject.quote(callbackId) + "," + json + ")";
        // Posted so evaluateJavascript runs on the view's thread, whatever thread calls a.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}

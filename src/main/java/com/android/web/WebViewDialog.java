/*
 * The constructor inflates the layout, stretches the window to full screen and wires the close
 * button. setData then fills in the title and loads the page into the WebView.
 */
package com.android.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * A full-screen dialog that shows a titled web page: the privacy policy (flag 0), the user
 * agreement (flag 1) or the help center (flag 2).
 */
public class WebViewDialog extends Dialog {
    public WebViewDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.dialog_web_view);
        // The window size is set after setContentView, overriding the BaseDialog style, so the
        // dialog covers the whole screen instead of wrapping its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        findViewById(R.id.web_close).setOnClickListener(v -> dismiss());
    }

    public void setData(String title, String url, int flag) {
        ((TextView) findViewById(R.id.web_title)).setText(title);
        WebView webView = findViewById(R.id.web_content);
        // Without a WebViewClient, links clicked in the page would open in an external browser.
        // The default client keeps navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}

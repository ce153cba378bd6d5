// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.CSJSplashAd: a splash ad: its view shows once attached to a window (shown, then closed when its time is over).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class CSJSplashAd {
    private final View view;
    private SplashAdListener listener;

    private final int price = AdNetworks.price("tt");

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", price);
        return extra;
    }

    public void win(Double price) {
        AdNetworks.record("tt", "win " + price);
    }

    public void loss(Double price, String reason, String bidder) {
        AdNetworks.record("tt", "loss " + price + " " + reason + " " + bidder);
    }

    public void setPrice(Double price) {
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface SplashAdListener {
        default void onSplashAdClick(CSJSplashAd p0) { }
        default void onSplashAdClose(CSJSplashAd p0, int p1) { }
        default void onSplashAdShow(CSJSplashAd p0) { }
    }

    public CSJSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFF3F51B5);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdNetworks.record("tt", "show splash");
                AdNetworks.post(() -> {
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                        // Close follows show at once, in the same posted task, with
                        // COUNT_DOWN_OVER. The SDK keeps the splash on screen for its countdown
                        // before closing it.
                        listener.onSplashAdClose(CSJSplashAd.this, CSJSplashCloseType.COUNT_DOWN_OVER);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}

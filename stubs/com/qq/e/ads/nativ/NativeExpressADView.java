// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeExpressADView: an express feed ad view: render calls back rendered; once attached to a window it calls back exposed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import standin.AdNetworks;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    private final int ecpm = AdNetworks.price("gdt");

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpm > 0 ? "A" : "";
    }

    public void sendWinNotification(int price) {
        AdNetworks.record("gdt", "win " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        AdNetworks.record("gdt", "loss " + price + " " + reason + " " + adnId);
    }

    public NativeExpressADView(Context context, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0xFF009688);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdNetworks.record("gdt", "show feed");
                AdNetworks.post(() -> listener.onADExposure(NativeExpressADView.this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Rendering draws nothing here, and the view only shows its background colour; the real view
     * renders the ad's creative.
     */
    public void render() {
        AdNetworks.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
    }
}

// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTNativeExpressAd: an express ad (feed, banner, interstitial): render calls back rendered; showing it calls back shown, then dismissed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import java.util.HashMap;
import java.util.Map;
import standin.AdNetworks;

public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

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

    public interface ExpressAdInteractionListener {
        default void onAdClicked(View p0, int p1) { }
        default void onAdShow(View p0, int p1) { }
        default void onRenderFail(View p0, String p1, int p2) { }
        default void onRenderSuccess(View p0, float p1, float p2) { }
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        default void onAdDismiss() { }
    }

    public interface ExpressVideoAdListener {
        default void onClickRetry() { }
        default void onProgressUpdate(long p0, long p1) { }
        default void onVideoAdComplete() { }
        default void onVideoAdContinuePlay() { }
        default void onVideoAdPaused() { }
        default void onVideoAdStartPlay() { }
        default void onVideoError(int p0, int p1) { }
        default void onVideoLoad() { }
    }

    public TTNativeExpressAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFF009688);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        final ExpressAdInteractionListener rendered = listener;
        if (rendered != null) {
            // Render always succeeds with a fixed 300 by 200 size, and only when a listener was
            // set before the call. The SDK reports the rendered creative's real size or a failure.
            AdNetworks.post(() -> rendered.onRenderSuccess(view, 300, 200));
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        AdNetworks.record("tt", "show interaction");
        final ExpressAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        // Dismiss comes right after show, and only to AdInteractionListener instances. The SDK
        // dismisses when the user closes the interstitial.
        AdNetworks.post(() -> {
            shown.onAdShow(view, 0);
            if (shown instanceof AdInteractionListener) {
                ((AdInteractionListener) shown).onAdDismiss();
            }
        });
    }

    public void destroy() {
    }
}

// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTNativeAd: a self-rendered ad: its texts and images, and the views it reacts to.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import standin.AdNetworks;

public class TTNativeAd {
    protected final Context context;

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

    public interface AdInteractionListener {
        default void onAdClicked(View p0, TTNativeAd p1) { }
        default void onAdCreativeClick(View p0, TTNativeAd p1) { }
        default void onAdShow(TTNativeAd p0) { }
    }

    public TTNativeAd(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "tt ad";
    }

    public String getDescription() {
        return "a tt ad";
    }

    public String getButtonText() {
        return "查看详情";
    }

    public TTImage getIcon() {
        return new TTImage("http://tt.example/icon.png");
    }

    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        AdNetworks.record("tt", "register");
        // Only onAdShow is posted, and the views are not wired for clicks, so click callbacks
        // never arrive in this stub, unlike the SDK.
        AdNetworks.post(() -> listener.onAdShow(TTNativeAd.this));
    }

    public void destroy() {
    }
}

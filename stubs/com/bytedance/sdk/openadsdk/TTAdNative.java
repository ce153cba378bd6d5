// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTAdNative: the requests: each load answers once, on the main looper, with ads or no fill as standin.AdNetworks says for "tt".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import standin.AdNetworks;

public class TTAdNative {
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        default void onSplashLoadFail(CSJAdError p0) { }
        default void onSplashLoadSuccess() { }
        default void onSplashRenderFail(CSJSplashAd p0, CSJAdError p1) { }
        default void onSplashRenderSuccess(CSJSplashAd p0) { }
    }

    public interface RewardVideoAdListener {
        default void onError(int p0, String p1) { }
        default void onRewardVideoAdLoad(TTRewardVideoAd p0) { }
        default void onRewardVideoCached() { }
        default void onRewardVideoCached(TTRewardVideoAd p0) { }
    }

    public interface FullScreenVideoAdListener {
        default void onError(int p0, String p1) { }
        default void onFullScreenVideoAdLoad(TTFullScreenVideoAd p0) { }
        default void onFullScreenVideoCached() { }
        default void onFullScreenVideoCached(TTFullScreenVideoAd p0) { }
    }

    public interface FeedAdListener {
        default void onError(int p0, String p1) { }
        default void onFeedAdLoad(List<TTFeedAd> p0) { }
    }

    public interface DrawFeedAdListener {
        default void onDrawFeedAdLoad(List<TTDrawFeedAd> p0) { }
        default void onError(int p0, String p1) { }
    }

    public interface NativeExpressAdListener {
        default void onError(int p0, String p1) { }
        default void onNativeExpressAdLoad(List<TTNativeExpressAd> p0) { }
    }

    private static int count(AdSlot slot) {
        return slot.getAdCount();
    }

    /**
     * This stub ignores timeout. The SDK reports a load failure when the splash is not ready
     * within that time.
     */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        AdNetworks.answer("tt", () -> {
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(ad);
        }, () -> listener.onSplashLoadFail(new CSJAdError(AdNetworks.NO_FILL, "no fill")));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        AdNetworks.answer("tt", () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        AdNetworks.answer("tt", () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        AdNetworks.answer("tt", () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            // This stub always makes exactly getAdCount ads. The SDK treats the count as an upper
            // bound and may return fewer.
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTFeedAd(context));
            }
            listener.onFeedAdLoad(ads);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        AdNetworks.answer("tt", () -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTDrawFeedAd(context));
            }
            listener.onDrawFeedAdLoad(ads);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    private void loadExpress(AdSlot slot, final NativeExpressAdListener listener) {
        // All four express kinds give the same plain ad here, whatever the slot asks for.
        AdNetworks.answer("tt", () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTNativeExpressAd(context));
            }
            listener.onNativeExpressAdLoad(ads);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }
}

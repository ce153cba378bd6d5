// Stand-in for the ad network SDK class com.kwad.sdk.api.KsLoadManager: the requests: each load answers once, on the main looper, with ads or no fill as standin.AdNetworks says for "ks".
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import standin.AdNetworks;

public class KsLoadManager {

    public interface FeedAdListener {
        default void onError(int p0, String p1) { }
        default void onFeedAdLoad(List<KsFeedAd> p0) { }
    }

    public interface FullScreenVideoAdListener {
        default void onError(int p0, String p1) { }
        default void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> p0) { }
        default void onFullScreenVideoResult(List<KsFullScreenVideoAd> p0) { }
    }

    public interface InterstitialAdListener {
        default void onError(int p0, String p1) { }
        default void onInterstitialAdLoad(List<KsInterstitialAd> p0) { }
        default void onRequestResult(int p0) { }
    }

    public interface RewardVideoAdListener {
        default void onError(int p0, String p1) { }
        default void onRewardVideoAdLoad(List<KsRewardVideoAd> p0) { }
        default void onRewardVideoResult(List<KsRewardVideoAd> p0) { }
    }

    public interface SplashScreenAdListener {
        default void onError(int p0, String p1) { }
        default void onRequestResult(int p0) { }
        default void onSplashScreenAdLoad(KsSplashScreenAd p0) { }
    }

    public interface DrawAdListener {
        default void onDrawAdLoad(List<KsDrawAd> p0) { }
        default void onError(int p0, String p1) { }
    }

    /**
     * Always builds exactly adNum ads, at least one because KsScene keeps adNum at one or more,
     * while the SDK may fill fewer than asked.
     */
    private static <T> List<T> ads(KsScene scene, java.util.function.Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.getAdNum(); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /**
     * The scene's unit id plays no part here, and every load is answered as AdNetworks says for
     * ks, while the SDK fetches for that unit.
     */
    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        AdNetworks.answer("ks", () -> listener.onFeedAdLoad(ads(scene, KsFeedAd::new)),
                () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        AdNetworks.answer("ks", () -> {
            List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        AdNetworks.answer("ks", () -> {
            listener.onRequestResult(scene.getAdNum());
            listener.onInterstitialAdLoad(ads(scene, KsInterstitialAd::new));
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        AdNetworks.answer("ks", () -> {
            List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        AdNetworks.answer("ks", () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }, () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        AdNetworks.answer("ks", () -> listener.onDrawAdLoad(ads(scene, KsDrawAd::new)),
                () -> listener.onError(AdNetworks.NO_FILL, "no fill"));
    }
}

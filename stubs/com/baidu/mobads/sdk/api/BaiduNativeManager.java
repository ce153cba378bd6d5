// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.BaiduNativeManager: requests self-rendered feed ads: loadFeedAd answers once as standin.AdNetworks says for "ssp".
package com.baidu.mobads.sdk.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import standin.AdNetworks;

public class BaiduNativeManager {

    public interface FeedAdListener {
        default void onLpClosed() { }
        default void onNativeFail(int p0, String p1) { }
        default void onNativeLoad(List<NativeResponse> p0) { }
        default void onNoAd(int p0, String p1) { }
        default void onVideoDownloadFailed() { }
        default void onVideoDownloadSuccess() { }
    }

    public BaiduNativeManager(Context context, String unitId) {
    }

    /**
     * The parameters are ignored and a fill always gives exactly one ad, whereas the SDK can
     * return several.
     */
    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        AdNetworks.answer("ssp", () -> {
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new NativeResponse());
            listener.onNativeLoad(ads);
        }, () -> listener.onNoAd(AdNetworks.NO_FILL, "no fill"));
    }
}

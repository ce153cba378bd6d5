/*
 * Declares the handle of a loaded feed ad and its load, interaction and dislike callbacks. Beside
 * the generic view and price, it exposes each network SDK's own ad object: KsFeedAd,
 * NativeExpressADView, TTNativeExpressAd and NativeResponse.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.feed.AdInfo;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * A loaded feed (native or express) ad of one network; getView is the view to put on screen.
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    boolean isValid();

    View getView();

    KsFeedAd getKsFeedAd();

    NativeExpressADView getGdtExpressFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    NativeResponse getSspFeedAd();

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    interface DislikeCallback {
        /**
         * A dislike choice arrives as its position, its value and the enforce flag.
         */
        void onSelected(int position, String value, boolean enforce);
    }
}

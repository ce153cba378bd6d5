/*
 * Declares what a loaded feed ad offers the app, with its listener interfaces.
 */
package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A feed (native) ad from the ad exchange.
 */
public interface LiquidFeedAd {

    int getMode();

    int getType();

    String getTitle();

    String getDescreption();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    int getImageScaleType();

    Bitmap getLogo();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void registerInteraction(ViewGroup container, View clickView, InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }

    /**
     * AdRequestDispatcher.requestFeedAd calls these on the main thread; onLoad gets one FeedAdImpl
     * per bid and is never called with an empty list, since no bids becomes onError.
     */
    interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}

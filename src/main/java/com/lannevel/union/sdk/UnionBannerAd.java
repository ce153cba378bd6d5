/*
 * Declares the handle a banner loader returns, with its AdInfo, price, source and validity, and
 * the listener that receives a list of them or an error.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.feed.AdInfo;

import java.util.List;

/**
 * A loaded banner ad of one network; getView is the banner to put on screen.
 */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    String getSource();

    boolean isValid();

    View getView();

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}

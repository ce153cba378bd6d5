// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTDrawFeedAd: a self-rendered draw (vertical video) ad: its video view and cover.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTDrawFeedAd extends TTFeedAd {
    private View adView;

    public TTDrawFeedAd(Context context) {
        super(context);
    }

    public View getAdView() {
        if (adView == null) {
            adView = new View(context);
            adView.setBackgroundColor(0xFF37474F);
        }
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return new TTImage("http://tt.example/cover.jpg");
    }

    public double getVideoDuration() {
        return 15;
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }
}

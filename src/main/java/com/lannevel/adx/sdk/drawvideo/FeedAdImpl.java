/*
 * Wraps one bid from an ad response as a native feed ad. Most getters read the first asset of the
 * bid's native payload, but only after AdBidHelper.isValid passes, and return a fixed default
 * otherwise. The payload, uuid and extra-info getters use AdBidHelper.isAvailable instead.
 * registerInteraction reports the show and impression right away, and the wired click listener
 * passes the click to AdBidHelper together with the download listener held at that moment.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;
import java.util.List;

public final class FeedAdImpl implements LiquidFeedAd, Serializable {
    /**
     * Ad data that every getter reads; it is set only by the constructor.
     */
    private AdItem.Bid bid;
    /**
     * The click handler reads this field at click time, so a listener set after
     * registerInteraction still takes effect.
     */
    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public final int getMode() {
        // Returns the creative type of the first asset, or -1 when there is no usable bid.
        if (bid != null && AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            return assets1.getCreativeType();
        }
        return -1;
    }

    @Override
    public final int getType() {
        if (bid != null && AdBidHelper.isValid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public final String getTitle() {
        String content = "";
        if (bid != null && AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            content = assets1.getTitle();
            // In debug builds the ad system is appended so testers can tell sources apart, e.g.
            // title "Shoes" with ad system "huzhong" becomes "Shoes(huzhong)".
            if (AdTool.getAdTool().isDebug()) {
                content = content + "(" + bid.getAdSystem() + ")";
            }
        }
        return content;
    }

    @Override
    public final String getDescreption() {
        if (bid != null && AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            return assets1.getData();
        }
        return "";
    }

    @Override
    public final String getImageUrl() {
        if (AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            AdItem.Bid.Admnative.Assets.Img img = assets1.getImg();
            //img 无地址时取 img2
            if (img == null || TextUtils.isEmpty(img.getUrl()) ) {
                img = assets1.getImg2();
            }
            if (img!=null && !TextUtils.isEmpty(img.getUrl())){
                return img.getUrl();
            }
        }
        return "";
    }

    @Override
    public final String getimageUrl2() {
        if (AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            AdItem.Bid.Admnative.Assets.Img img = assets1.getImg3();
            if (img!=null && !TextUtils.isEmpty(img.getUrl())){
                return img.getUrl();
            }
        }
        return "";
    }

    @Override
    public final String getImageUrl3() {
        if (AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            AdItem.Bid.Admnative.Assets.Img img = assets1.getImg4();
            if (img!=null && !TextUtils.isEmpty(img.getUrl())){
                return img.getUrl();
            }
        }
        return "";
    }

    @Override
    public final int getImageScaleType() {
        if (AdBidHelper.isValid(bid)) {
            AdItem.Bid.Admnative admnative = bid.getAdmnative();
            List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
            AdItem.Bid.Admnative.Assets assets1 = assets.get(0);
            return assets1.getPicLocOpt();
        }
        return 2;
    }

    @Override
    public final Bitmap getLogo() {

        // Returns null when AdTool has no context, because the resource cannot be decoded without
        // one.
        if (AdTool.getAdTool().getContext() != null) {

            int resId = 0;
            // The match ignores case, so "HUZHONG" also selects the hz logo; every other ad
            // system, null included, gets the jg logo.
            if ("huzhong".equalsIgnoreCase(bid.getAdSystem())) {
                resId = R.mipmap.ad_logo_hz;
            } else {
                resId = R.mipmap.ad_logo_jg;
            }
            // Each call decodes a new Bitmap from resources, so callers should keep the result
            // rather than call this repeatedly.
            Bitmap logo = BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(),
                    resId);
            return logo;
        }
        return null;
    }

    @Override
    public final String getPayload() {
        // The guard here is isAvailable rather than isValid, so the payload can be returned even
        // when the display getters fall back to defaults.
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }


    @Override
    public final String getUuid() {
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public final String getExtraInfo() {
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public final void registerInteraction(ViewGroup container, View clickView, InteractionListener interactionListener) {
        // Both views are required because the click listener is installed on clickView, and
        // container is part of the interface contract.
        if (container == null) {
            throw new IllegalArgumentException("container不能为null");
        }
        if (clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }
        // The show callback and the trackers fire on registration, not when the view becomes
        // visible, so each call to this method reports another show and impression.
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
        if(bid!=null) {
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
        }
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Feed ads always pass app type 0 to the click handler.
                int appType = 0;
                // AdBidHelper performs the click action with the download listener, and the
                // caller's onAdClick runs after it.
                AdBidHelper.handleClick(clickView, bid, appType, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

}

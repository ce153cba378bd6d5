/*
 * Static checks on whether a bid can be shown, and the click path that the reward player in
 * AdRequestDispatcher also goes through.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.List;

/**
 * Checks on one bid, and what a click on an ad does: it is tracked, then the bid's landing page
 * opens in the SDK's web page.
 */
public final class AdBidHelper {

    /** A bid with its creative: the native part with at least one asset. */
    public static boolean isValid(AdItem.Bid bid) {
        // The null checks come first, so getAdmnative and getAssets are only called on objects
        // that exist; an empty asset list also fails, since the reward player reads the first
        // asset.
        if (bid == null || bid.getAdmnative() == null) {
            return false;
        }
        List<AdItem.Bid.Admnative.Assets> assets = bid.getAdmnative().getAssets();
        return assets != null && !assets.isEmpty();
    }

    /** A bid was given at all. */
    public static boolean isAvailable(AdItem.Bid bid) {
        return bid != null;
    }

    /** A bid that comes with a native part. */
    public static boolean isNativeBid(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null;
    }

    /** A click on one of a draw video's buttons (clickArea 0 the lower one, 1 the detail one). */
    public static void handleAdClick(View view, AdItem.Bid bid, int clickArea, LiquidAdDownloadListener downloadListener) {
        handleClick(view, bid, clickArea, downloadListener);
    }

    public static void handleClick(View view, AdItem.Bid bid, int appType, LiquidAdDownloadListener downloadListener) {
        if (bid == null) {
            return;
        }
        // The click is tracked before the URL and view checks, so a bid without a click URL is
        // still counted.
        LiquidAdTracker.click(bid);
        if (TextUtils.isEmpty(bid.clickUrl) || view == null) {
            return;
        }
        Context context = view.getContext();
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", bid.clickUrl);
        intent.putExtra("from", "ad");
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

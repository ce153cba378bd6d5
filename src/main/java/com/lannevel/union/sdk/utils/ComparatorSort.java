/*
 * Reads each ad's cpm text through its own type's getCpm, parses it, and compares the numbers with
 * the arguments swapped so the larger cpm comes first.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * Orders cached ads of one kind (reward, interstitial, splash, feed, banner) by cpm, highest
 * first; an ad whose cpm is not a number counts as 0.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        // With first at 3.5 and second at 2, this is Double.compare(2, 3.5) < 0, so first stays
        // ahead.
        return Double.compare(cpm(second), cpm(first));
    }

    /**
     * An object of none of the five types, or null, leaves cpm null, which parses to 0.
     */
    private static double cpm(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        } else if (ad instanceof UnionSplashAd) {
            cpm = ((UnionSplashAd) ad).getCpm();
        } else if (ad instanceof UnionFeedAd) {
            cpm = ((UnionFeedAd) ad).getCpm();
        } else if (ad instanceof UnionBannerAd) {
            cpm = ((UnionBannerAd) ad).getCpm();
        }
        return parse(cpm);
    }

    /**
     * Package-visible so FullComparatorSort can share it. Null or text such as "abc" throws inside
     * parseDouble and gives 0, while "NaN" parses, and Double.compare ranks NaN above every
     * number.
     */
    static double parse(String cpm) {
        try {
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0;
        }
    }
}

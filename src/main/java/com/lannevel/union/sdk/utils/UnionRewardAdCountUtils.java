/*
 * Stores the count as text in a shared preferences helper under one key.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts the rewarded video ads shown on this device, kept in the SDK's preferences.
 */
public class UnionRewardAdCountUtils {
    private static final String KEY = "union_reward_ad_count";

    public static void addRewardAdCount() {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext());
        // Reads the text, which defaults to "0" when absent, adds one and writes it back, so the
        // first call stores "1".
        int count = Integer.parseInt(preferences.getString(KEY, "0")) + 1;
        preferences.putString(KEY, String.valueOf(count));
    }
}

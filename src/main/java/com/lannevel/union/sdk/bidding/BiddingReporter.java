/*
 * Builds the BiddingReportData that goes with a network's win or loss notice. The two public entry
 * points only choose which auction ad counts as "the other" and pass it to build. build reads that
 * ad's AdInfo and checks the per-source report switch before it gives out the other ad's source
 * and price.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.feed.AdInfo;

/**
 * What a network is told about the other ad of an auction, when the config's bidding data
 * report is switched on for that network: the other ad's source and price. Otherwise the source
 * is empty and the network's own price rule stands.
 */
public final class BiddingReporter {

    private BiddingReporter() {
    }

    /** For a network whose ad won: the runner-up. */
    public static BiddingReportData buildWinReportData(String source, UnionRewardVideoAd own, UnionRewardVideoAd runnerUp) {
        return build(source, runnerUp);
    }

    /** For a network whose ad lost: the winner. */
    public static BiddingReportData buildLossReportData(String source, UnionRewardVideoAd winner, UnionRewardVideoAd own) {
        return build(source, winner);
    }

    private static BiddingReportData build(String source, UnionRewardVideoAd other) {
        AdInfo info = other != null ? other.getAdInfo() : null;
        // A missing AdInfo, or a null switch for the notified source, gives the empty report. Only
        // the switch's presence is tested here, not its content.
        if (info == null || AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source) == null) {
            return new BiddingReportData("", 0);
        }
        try {
            // cpm is text, so "12.5" gives a price of 12.5. A null or non-numeric cpm throws, and
            // the catch turns that into the empty report.
            return new BiddingReportData(info.source, Double.parseDouble(info.cpm));
        } catch (Exception e) {
            return new BiddingReportData("", 0);
        }
    }
}

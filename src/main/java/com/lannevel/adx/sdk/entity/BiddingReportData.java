/*
 * An immutable pair of a source name and its reported cpm, set once in the constructor and read
 * back by the getters.
 */
package com.lannevel.adx.sdk.entity;

/**
 * What a bidding win or loss notice reports: the other source and its price (cpm, in yuan).
 */
public class BiddingReportData {
    private final String source;
    private final double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}

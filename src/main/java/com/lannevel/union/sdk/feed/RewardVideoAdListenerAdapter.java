/*
 * Each listener instance owns a new gdt holder, so one listener belongs to one load. Subclasses
 * supply the gdt callbacks and may use clicked.
 */
package com.lannevel.union.sdk.feed;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * The gdt reward video listener of one load: it carries the holder that the loaded ad goes into,
 * and whether the ad was clicked.
 */
public abstract class RewardVideoAdListenerAdapter implements RewardVideoADListener {
    public final BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder("gdt");
    protected boolean clicked;
}

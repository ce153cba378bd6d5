/*
 * Holds one reward-video bid and its listeners so the video can be shown later through
 * AdRequestDispatcher. Outside code fills the public bid and backupList fields after construction;
 * the constructor only records the creation time, which getCacheTime uses to report the age of the
 * object. The listeners are only stored and returned here, and this class never calls them.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.AdRequestDispatcher;
import com.lannevel.adx.sdk.entity.AdItem;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAdImpl implements LiquidRewardVideoAd, Serializable {
    private LiquidAdDownloadListener downloadListener;
    /**
     * Public and assigned by outside code; every getter tolerates null here.
     */
    public AdItem.Bid bid;
    public List<String> backupList;
    private LiquidRewardVideoAd.InteractionListener interactionListener;
    /**
     * Set in the constructor; it is the reference point for getCacheTime.
     */
    private long createTime = 0l;

    public RewardVideoAdImpl() {
        createTime = System.currentTimeMillis();
    }

    @Override
    public final String getCacheTime() {
        // The result is whole seconds since construction, truncated, as a string; e.g. 12,500 ms
        // gives "12".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public final boolean isApp() {
        // A missing bid also counts as true; otherwise the result depends only on whether the
        // action is 5.
        return bid == null || bid.getAction() == 5;
    }

    @Override
    public final String getCpm() {
        if(this.bid!=null){
            return this.bid.getCpm();
        }
        // When there is no bid the CPM is reported as the string "0", not null.
        return "0";
    }

    @Override
    public final String getId() {
        if (this.bid != null && AdBidHelper.isValid(this.bid)) {
            return String.valueOf(bid.getAdmnative().getAdId());
        }
        return "";
    }

    @Override
    public final int getType() {
        if (this.bid != null && AdBidHelper.isValid(this.bid)) {
            return this.bid.getAction();
        }
        return 0;
    }

    @Override
    public final String getPayload() {
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final String source() {
        return "adx";
    }

    @Override
    public final List<String> getAdxBackupList() {
        return backupList;
    }

    @Override
    public final String getUuid() {
        // The uuid is returned if either check passes, which is looser than the other getters that
        // need only isAvailable.
        if (AdBidHelper.isAvailable(bid) || AdBidHelper.isValid(bid)) {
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
    public final void showRewardVideoAd(Activity activity, boolean mute) {
        // Orientation defaults to 1 without a bid; the dispatcher finds the video by uuid, which
        // may be null if both checks in getUuid fail.
        int orientation = bid == null ? 1 : bid.getOrientation();
        AdRequestDispatcher.showRewardVideo(activity, orientation, getUuid(), mute);
    }

    @Override
    public final void setInteractionListener(LiquidRewardVideoAd.InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final LiquidRewardVideoAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }
}

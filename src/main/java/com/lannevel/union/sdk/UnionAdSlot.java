/*
 * A mutable request object. The Builder sets the app's fields once, and the public setters let the
 * mediation fill in unit, prices and state afterwards. Several getters read AdTool's config live
 * by slot id (scene, request count, high and other slot checks), so their answers follow the
 * current config, not the one present at build time. clone gives a shallow copy, so one copy can
 * take its own unit and prices while the other keeps its values.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;

/**
 * One ad request of the union SDK: the slot id, what the app asks for (count, express size,
 * template, orientation, forced), and what the mediation sets on it as it picks a waterfall layer
 * or a bid (unit, prices, waterfall switch and position, validity, retry count).
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private int slotType;
    /**
     * adCount and orientation both start at 1 when the builder leaves them unset; the other fields
     * start null, 0 or false.
     */
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private boolean isForce;
    /**
     * Any value other than 2 counts as portrait in getScreenType.
     */
    private int orientation = 1;
    private String unitId;
    private String appId;
    private String placementId;
    private String cpm;
    private String rpm;
    private String wfSwitch;
    private String wfSort;
    /**
     * validTime is a long, while cacheTime, wfSort, wfSwitch and isFs are kept as strings.
     */
    private long validTime;
    private String cacheTime;
    private String isFs;
    private int rtyCn;
    /**
     * Stays 0 until setStartFetchTime is called.
     */
    private long startFetchTime;
    /**
     * bidding and biddingSlot are two separate flags, both false until set.
     */
    private boolean bidding;
    private boolean biddingSlot;
    private BiddingListener biddingListener;

    /** Told by the networks that bid for one unit id whether their bid came back. */
    public interface BiddingListener {
        void onAdBiddingSuccess(String unitId, UnionRewardVideoAd ad);

        void onAdBiddingFailure(String unitId, int code, String message);
    }

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public boolean isIs_force() {
        return isForce;
    }

    public int getOrientation() {
        return orientation;
    }

    /** The screen type the networks are asked for: 1 portrait, 2 landscape. */
    public int getScreenType() {
        // For example, orientation 2 gives 2, while 1, 0 or 3 all give 1.
        return orientation == 2 ? 2 : 1;
    }

    /** The slot's position (scene) in the ad config. */
    public int getScene() {
        // Not stored on the slot; it is looked up in AdTool's config by slot id on each call.
        return AdTool.getAdTool().getAdxManager().getSlotPosition(slotId);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Another name for the unit id; getCodeId and getUnitId return the same field.
     */
    public String getCodeId() {
        return unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_switch() {
        return wfSwitch;
    }

    public void setWf_switch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public String getWf_sort() {
        return wfSort;
    }

    public void setWf_sort(String wfSort) {
        this.wfSort = wfSort;
    }

    public long getValid_time() {
        return validTime;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public String getCache_time() {
        return cacheTime;
    }

    public void setCache_time(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getIs_fs() {
        return isFs;
    }

    public void setIs_fs(String isFs) {
        this.isFs = isFs;
    }

    public int getRty_cn() {
        return rtyCn;
    }

    public void setRty_cn(int rtyCn) {
        this.rtyCn = rtyCn;
    }

    /** How many waterfall layers one round requests at once. */
    public int getReq_count() {
        // Example: a config count of 0 or -1 still gives 1, and 3 gives 3.
        return Math.max(1, AdTool.getAdTool().getAdxManager().getWfReqCount(slotId));
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBiddingSlot() {
        return biddingSlot;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    /** The config's high-price ("05") slot. */
    public boolean isHigh() {
        // Compared live, so the same slot can change answer when a new config arrives.
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId();
    }

    /** The config's other-networks ("06") slot. */
    public boolean isOtherAD() {
        // Same live comparison as isHigh, made against the config's other slot id.
        return slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
    }

    /**
     * Fixed answers here: no plugin, and null app info, web info and online status.
     */
    public boolean isPlugin() {
        return false;
    }

    public String getAppInfo() {
        return null;
    }

    public String getWebInfo() {
        return null;
    }

    public String getAd_online_staus() {
        return null;
    }

    public BiddingListener getBiddingListener() {
        return biddingListener;
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public static class Builder {
        /**
         * build returns this same slot uncopied, so a builder used again after build changes the
         * slot already handed out.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /**
         * Width and height are set together and stay 0 when never set.
         */
        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.isForce = isForce;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}

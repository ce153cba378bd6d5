/*
 * Carries the per-request description of an ad slot. The Builder sets its id, orientation and app
 * or web info, and later snake-case setters fill in the remaining fields. toJson turns it all into
 * the "slot" object of the ad request body.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request's slot: its id and what the request tells the ad server about it.
 */
public class LiquidAdSlot {
    private long slotId;
    /**
     * Defaults to 1 unless the Builder sets another value.
     */
    private int orientation = 1;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private String cacheTime;
    private String cpm;
    private String rpm;
    private String wfSort;
    private long validTime;
    private String wfSwitch;
    private String source;
    private String isFs;
    private boolean isForce;
    private String unitId;
    private int rtyCn;
    private long startFetchTime;
    private int reqCount;

    /**
     * The only getter; AdRequestDispatcher uses it to stamp every returned bid with its slot.
     */
    public long getSlotId() {
        return slotId;
    }

    /**
     * The setters below are plain assignments with no checks; a null string simply leaves its key
     * out of toJson.
     */
    public void setCache_time(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wfSort) {
        this.wfSort = wfSort;
    }

    public void setValid_time(long validTime) {
        this.validTime = validTime;
    }

    public void setWf_switch(String wfSwitch) {
        this.wfSwitch = wfSwitch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(String isFs) {
        this.isFs = isFs;
    }

    public void setIs_force(boolean isForce) {
        this.isForce = isForce;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rtyCn) {
        this.rtyCn = rtyCn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int reqCount) {
        this.reqCount = reqCount;
    }

    /** The slot as the ad request sends it. */
    public JSONObject toJson() throws JSONException {
        // org.json removes a key when put is given a null value, so unset String fields are left
        // out, while numbers and booleans are always sent, as zero or false when unset.
        return new JSONObject()
                .put("slot_id", slotId)
                .put("orientation", orientation)
                .put("app_info", appInfo)
                .put("web_info", webInfo)
                .put("plugin", plugin)
                .put("cache_time", cacheTime)
                .put("cpm", cpm)
                .put("rpm", rpm)
                .put("wf_sort", wfSort)
                .put("valid_time", validTime)
                .put("wf_switch", wfSwitch)
                .put("source", source)
                .put("is_fs", isFs)
                .put("is_force", isForce)
                .put("unit_id", unitId)
                .put("rty_cn", rtyCn)
                .put("start_fetch_time", startFetchTime)
                .put("req_count", reqCount);
    }

    public static class Builder {
        /**
         * The Builder fills one slot instance and build returns that same object each time, so
         * setters called after build change slots already handed out.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}

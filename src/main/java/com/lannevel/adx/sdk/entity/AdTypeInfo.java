/*
 * A mutable bean for the source picked for one ad. Fields start null or 0 until a setter fills
 * them. placementId, rpm and st have setters but no getters here, so only the other six can be
 * read back.
 */
package com.lannevel.adx.sdk.entity;

/**
 * The source chosen for one ad: network, unit and placement ids, ad type, prices and validity.
 */
public class AdTypeInfo {
    private String source;
    private String videoAdType;
    private String unitId;
    private String placementId;
    private String cpm;
    private String rpm;
    /**
     * Kept as an int here, while UnionAdSlot keeps its own wf_sort as a String.
     */
    private int wf_sort;
    /**
     * valid_time is a long, matching the long vt of the config's sources.
     */
    private long valid_time;
    private int st;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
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

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setSt(int st) {
        this.st = st;
    }
}

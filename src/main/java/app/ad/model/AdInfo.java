/*
 * Holds an ad's picture URL, action and start and end times, which AdInfoResponse fills from the
 * data object; the times have setters but no getters.
 */
package app.ad.model;

public class AdInfo {

    private String picUrl;
    private String action;
    /**
     * 活动开始时间
     */
    private long startTime;
    /**
     * 活动结束时间
     */
    private long endTime;

    public String getPicUrl() {
        return picUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

// Stand-in for the analytics SDK: once started, records each event it is given (getEvents()),
// and answers device ids computed from the Android id and model it was told.
package com.tencent.ydkbeacon.event.open;

import android.content.Context;

import com.tencent.ydk.qimei.sdk.Qimei;

import java.util.ArrayList;
import java.util.List;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private final List<BeaconEvent> events = new ArrayList<>();
    private String appKey;
    private String androidId = "";
    private String model = "";
    private String appVersion = "";
    private String channel = "";

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setCollectProcessInfo(boolean collect) {
    }

    /**
     * This is ignored here, while Beacon uses it to turn its own logging on or off.
     */
    public void setLogAble(boolean logAble) {
    }

    public void setAndroidID(String androidId) {
        this.androidId = androidId == null ? "" : androidId;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelID(String channel) {
        this.channel = channel;
    }

    public synchronized void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
    }

    /** Taken only after start and with a code. */
    public synchronized EventResult report(BeaconEvent event) {
        boolean taken = appKey != null && event.getCode() != null && !event.getCode().isEmpty();
        if (taken) {
            events.add(event);
        }
        return new EventResult(taken);
    }

    public Qimei getQimei(String appKey) {
        return Qimei.of(androidId, model);
    }

    /** The events taken so far, oldest first. */
    public synchronized List<BeaconEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getAppKey() {
        return appKey;
    }
}

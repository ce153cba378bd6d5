// Stand-in for the report engine of an outside analytics SDK (log-service upload): it keeps the
// settings it is built with and records every event it is given, so that a run can read them.
// Nothing leaves the machine.
package com.g.is;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppReportEngine {
    private static final AppReportEngine ENGINE = new AppReportEngine();

    /** One recorded event: its name, its parameters and whether it was sent at once. */
    public static class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean now;

        Event(String name, Map<String, String> params, boolean now) {
            this.name = name;
            this.params = params;
            this.now = now;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private CBuilder builder;

    public static class CBuilder {
        String channel;
        boolean debug;
        String project;
        String logStoreName;
        String sdkVersion;
        AppCustomController controller;

        public CBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public CBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public CBuilder setSdkversion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CBuilder setAppCustomController(AppCustomController controller) {
            this.controller = controller;
            return this;
        }
    }

    public static void initialize(Context context, CBuilder builder) {
        ENGINE.builder = builder;
    }

    public static AppReportEngine getAppReportEngine() {
        return ENGINE;
    }

    public void onEvent(String name, Map<String, String> params) {
        record(name, params, false);
    }

    public void onEventNow(String name, Map<String, String> params) {
        record(name, params, true);
    }

    private void record(String name, Map<String, String> params, boolean now) {
        Map<String, String> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        synchronized (events) {
            events.add(new Event(name, copy, now));
        }
    }

    /** The events recorded so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}

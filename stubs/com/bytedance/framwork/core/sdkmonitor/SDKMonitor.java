// Stand-in for the monitor SDK's per-app monitor (outside SDK): records each report it is given,
// with the common parameters the app supplies at that moment.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps each SLA, API-error and event report in memory rather than sending it, with the common
 * parameters fetched from the app's callback on every call; the env argument is dropped, and
 * getReports returns a copy of the list.
 */
public class SDKMonitor {
    public interface IGetExtendParams {
        Map<String, String> getCommonParams();
    }

    /** One recorded report: its kind ("sla", "api_error", "event"), name and data. */
    public static class Report {
        public final String kind;
        public final String name;
        public final JSONObject data;
        public final Map<String, String> commonParams;

        Report(String kind, String name, JSONObject data, Map<String, String> commonParams) {
            this.kind = kind;
            this.name = name;
            this.data = data;
            this.commonParams = commonParams;
        }
    }

    private final IGetExtendParams extendParams;
    private final List<Report> reports = new ArrayList<>();

    SDKMonitor(IGetExtendParams extendParams) {
        this.extendParams = extendParams;
    }

    public void monitorSLA(long duration, long time, String name, String extra, String type, int status, JSONObject env) {
        record("sla", name, duration, time, extra, type, status);
    }

    public void monitorApiError(long duration, long time, String name, String extra, String type, int code, JSONObject env) {
        record("api_error", name, duration, time, extra, type, code);
    }

    public void monitorEvent(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject data = new JSONObject();
        try {
            data.put("category", category).put("metric", metric).put("extra", extra);
        } catch (Exception ignored) {
            // the values are JSON objects already
        }
        add(new Report("event", name, data, extendParams.getCommonParams()));
    }

    private void record(String kind, String name, long duration, long time, String extra, String type, int status) {
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration).put("time", time).put("extra", extra).put("type", type).put("status", status);
        } catch (Exception ignored) {
            // numbers and strings only
        }
        add(new Report(kind, name, data, extendParams.getCommonParams()));
    }

    private synchronized void add(Report report) {
        reports.add(report);
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }
}

/*
 * Implements the monitor bridge on top of SDKMonitor. initMonitor parses a JSON config, registers
 * the config and report URL lists for the app id, and starts the SDK with a callback that fills
 * common parameters through the dispatcher. The three reporting methods do nothing until that has
 * stored an SDKMonitor instance.
 */
package app.deviceinfo;

import android.content.Context;
import android.util.Log;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorImpl extends MonitorBridge {
    /**
     * Null until initMonitor succeeds, and checked by every reporting method before use.
     */
    private SDKMonitor monitor;

    @Override
    public void reportSla(long duration, long timestamp, String aid, String name, String businessType, int statusCode, JSONObject envObject) {
        SDKMonitor currentMonitor = this.monitor;
        if (currentMonitor != null) {
            // The envObject argument is ignored, and null is always passed in its place;
            // reportApiError does the same.
            currentMonitor.monitorSLA(duration, timestamp, aid, name, businessType, statusCode, null);
        }
    }

    @Override
    public void reportApiError(long duration, long timestamp, String aid, String name, String errorType, int errorCode, JSONObject envObject) {
        SDKMonitor currentMonitor = this.monitor;
        if (currentMonitor != null) {
            currentMonitor.monitorApiError(duration, timestamp, aid, name, errorType, errorCode, null);
        }
    }

    @Override
    public void reportEvent(String aid, JSONObject category, JSONObject metric, JSONObject extra) {
        String tag = ((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})) + aid;
        if (this.monitor == null) {
            return;
        }
        // Writes aid, category, metric and extra into one JSON object under decoded keys and logs
        // it at error level with a decoded tag. A JSON failure only prints a stack trace and does
        // not stop the report.
        try {
            JSONObject json = new JSONObject();
            json.put((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}), aid);
            json.put((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}), category);
            json.put((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}), metric);
            json.put((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}), extra);
            String stats = json.toString();
            Log.e((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}), stats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An event is forwarded only if category or metric has at least one entry; extra alone is
        // not enough.
        if (category.length() > 0 || metric.length() > 0) {
            this.monitor.monitorEvent(aid, category, metric, extra);
        }
    }

    @Override
    public boolean initMonitor(String configJson) {
        String appLog = null;
        Context context = AppContext.getInstance().getContext();
        JSONObject cfg;
        try {
            // Malformed config JSON makes cfg null, and the method returns false without touching
            // SDKMonitor.
            cfg = new JSONObject(configJson);
        } catch (JSONException ex) {
            String str = (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
            cfg = null;
        }
        if (cfg == null) {
            return false;
        }
        String aid = null;
        try {
            aid = cfg.getString((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
            appLog = cfg.getString((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
            List<String> util = new ArrayList<>();
            List<String> reportServerUrls = new ArrayList<>();
            JSONArray array = cfg.getJSONArray((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
            JSONArray array1 = cfg.getJSONArray((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
            // Copies both JSON arrays into string lists. If either list is empty, setup stops with
            // false before any URL is registered.
            for (int i = 0; i < array.length(); i++) {
                util.add(array.getString(i));
            }
            for (int i2 = 0; i2 < array1.length(); i2++) {
                reportServerUrls.add(array1.getString(i2));
            }
            if (util.size() <= 0 || reportServerUrls.size() <= 0) {
                return false;
            }
            SDKMonitorUtils.setConfigUrl(aid, util);
            SDKMonitorUtils.setDefaultReportUrl(aid, reportServerUrls);
        } catch (JSONException e) {
            String str = (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
        }
        // Removes two entries before the remaining config is handed to initMonitor below.
        cfg.remove((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
        cfg.remove((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
        final String appLogId = appLog;
        SDKMonitorUtils.initMonitor(context, aid, cfg, new SDKMonitor.IGetExtendParams() {
            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> commonParams = new HashMap<>();
                Dispatcher.dispatch(35651585, 0, 0, appLogId, commonParams);
                return commonParams;
            }
        });
        // The instance is fetched only after initMonitor for the same aid, so the report methods
        // become active from this point.
        this.monitor = SDKMonitorUtils.getInstance(aid);
        return true;
    }
}

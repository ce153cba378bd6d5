/*
 * Routes analytics events either to a local cache or directly to AppReportEngine, decided by the
 * same "is_first_enter" preference that the privacy flow reads. While it is true, onEvent appends
 * each event to a JSON list in the "key_tracker_cache" preference, and page events are discarded
 * without being cached. Once it is false, events get device_id and user_id added and are handed to
 * the engine.
 */
package com.android.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.UnityInteractHelper;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.PrefsUtils;
import com.g.is.AConfig;
import com.g.is.AppReportEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 该tracker只能上报数据，并没有初始化appReportEngine
 */
public class MultiProcessBoxTracker {
    private static final String TAG = "ReportBoxTracker";
    public static final String TIME_P = "time_p";

    public static void onEvent(String eventName, Map<String, String> params) {
        if (PrefsUtils.getBoolean("is_first_enter", true)) {
            //第一次启动app，第一次弹窗没确认以前，需要等待，所有上报数据页面全部放到缓存中。
            Map<String, String> cachedParams = params;
            // Each event spawns its own thread that reads, appends and writes the same pref.
            // Those threads take ReportUtils' class lock in turn, as its own cache threads and
            // sendCachedEvents do for the same pref.
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    synchronized (ReportUtils.class) {
                        String oldStr = PrefsUtils.getString("key_tracker_cache", "");
                        List<String> cacheStrList = new ArrayList<>();
                        if (!TextUtils.isEmpty(oldStr)) {
                            // Existing elements are read back as strings, so earlier entries keep
                            // their encoded form when the list is rewritten.
                            JSONArray jsonArray = JSONArray.parseArray(oldStr);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                cacheStrList.add(jsonArray.get(i).toString());
                            }
                        }

                        Map<String, Object> dataMap = new HashMap<>();
                        // Each cache element is a JSON string holding event_name and params, and
                        // params is itself a JSON string, so a reader has to parse twice to get
                        // the original map.
                        dataMap.put("event_name", eventName);
                        dataMap.put("params", JSON.toJSONString(cachedParams));

                        cacheStrList.add(JSON.toJSONString(dataMap));
                        String newStr = JSON.toJSONString(cacheStrList);
                        LogUtils.d("saveString", newStr);
                        PrefsUtils.putString("key_tracker_cache", newStr);
                    }
                }
            }).start();
        } else {
            // Any exception from the engine is swallowed, so a failed send is silent.
            try {
                if (params == null) {
                    // A null map becomes an empty one, so the event then carries only device_id
                    // and user_id.
                    params = new HashMap<>();
                }
                // Adds to the caller's map in place, so the caller sees device_id and user_id in
                // it afterwards.
                appendCommonParams(params);
                AppReportEngine.getAppReportEngine().onEvent(eventName, params);
                JSON.toJSONString(params);
                LogUtils.d(TAG, "eventName=" + eventName);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Page entries before the dialog is answered are dropped rather than cached. After that,
     * params is dereferenced below, so it must not be null, and it is changed in place.
     */
    public static void onPageResume(String page, Map<String, String> params) {
        if (PrefsUtils.getBoolean("is_first_enter", true)) {
            //第一次启动app，弹窗确认以前不上报页面数据。
            return;
        }
        appendCommonParams(params);
        params.put("act_page", page);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", params);
        LogUtils.d(TAG, "eventName=b_entry_page act_page=" + page);
    }

    public static void onPagePause(String page, Map<String, String> params) {
        if (PrefsUtils.getBoolean("is_first_enter", true)) {
            return;
        }
        appendCommonParams(params);
        params.put("act_page", page);
        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", params);
        LogUtils.d(TAG, "eventName=b_leave_page act_page=" + page);
    }

    /**
     * Writes device_id and user_id into the given map, overwriting any values the caller set under
     * those keys.
     */
    private static void appendCommonParams(Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        params.put("device_id", AConfig.getDeviceID());
        params.put("user_id", UnityInteractHelper.mUserId);
    }
}

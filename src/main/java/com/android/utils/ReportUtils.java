/*
 * Sends analytics events through AppReportEngine, adding user fields parsed from a stored
 * user-info JSON. While the SpUtils flag is_first_enter is true, which is its default, onEvent
 * queues each event into a JSON list under key_tracker_cache on a background thread and the page
 * methods drop theirs; sendCachedEvents later replays that list through onEvent. init configures
 * the engine once, with callbacks that read the OAID from GlobalConfig and the values given to
 * setSmId and setUserinfo. Reads and writes of the cache hold the ReportUtils class lock.
 */
package com.android.utils;

import android.text.TextUtils;

import com.BaseApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.ContentBinder;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.g.is.UserInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUtils {
    private static final String TAG = "ReportBoxTracker";

    public static final String TIME_P = "time_p";
    private static boolean isInit;

    /**
     * Read on each engine callback, so values set after init still reach AppReportEngine;
     * mUserinfo is also parsed for every event's common fields.
     */
    private static String mSm_id;
    private static String mUserinfo;

    /**
     * Returns at once on later calls; the first one initializes the engine, then sends
     * b_launch_app and an app_launch core event, both with to_page p_splash.
     */
    public static void init() {
        if (isInit) {
            return;
        }

        isInit = true;

        AppReportEngine.CBuilder cBuilder = new AppReportEngine.CBuilder()
                .setChannel(ContentBinder.getChannel(BaseApplication.getContext()))
                .setDebug(false)
                .setProject(AppConfigManager.getInstance().getSlsProject())
                .setLogStoreName(AppConfigManager.getInstance().getSlsLogStoreName())
                .setSdkversion(AdUnionTool.getSdkVersionName())
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        return GlobalConfig.getInstance().getOaid();
                    }

                    @Override
                    public String getSmId() {
                        return mSm_id;
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        return UserInfo.fromJson(mUserinfo);
                    }
                });
        AppReportEngine.initialize(BaseApplication.getContext(), cBuilder);


        HashMap<String, String> map = new HashMap<>();
        map.put("to_page", "p_splash");
        MultiProcessBoxTracker.onEvent("b_launch_app", map);
        ReportHandler.onCoreEvent("app_launch", map);
    }

    /**
     * Sends the events that onEvent and MultiProcessBoxTracker cached before the agreement, then
     * empties the cache. Runs at each start once the user has agreed, so an event whose cache
     * thread finished after an earlier flush goes out at the next one.
     */
    public static void sendCachedEvents() {
        String cacheJson;
        // Reading and clearing inside the lock keeps a cache thread from appending between the two
        // steps and losing its event; parsing and sending happen after the lock is released.
        synchronized (ReportUtils.class) {
            cacheJson = SpUtils.getString("key_tracker_cache", "");
            if (TextUtils.isEmpty(cacheJson)) {
                return;
            }
            SpUtils.putString("key_tracker_cache", "");
        }
        // Each entry is a JSON string with event_name and params, params itself a JSON object in
        // string form, as written by onEvent's cache thread.
        JSONArray jsonArray = JSONArray.parseArray(cacheJson);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject message = JSON.parseObject(jsonArray.getString(i));
            Map<String, String> params = JSON.parseObject(message.getString("params"),
                    new TypeReference<Map<String, String>>() {
                    });
            // Goes back through onEvent, so if is_first_enter is still true each event is queued
            // again instead of sent.
            onEvent(message.getString("event_name"), params);
        }
    }

    public static void setSmId(String sm_id) {
        ReportUtils.mSm_id = sm_id;
    }
    public static void setUserinfo(String userinfo) {
        ReportUtils.mUserinfo = userinfo;
    }

    public static void onEvent(final String eventName, final Map<String, String> map) {

        // A null map becomes an empty one so the cached params serialize as {}.
        final Map<String, String> eventParams = map == null ? new HashMap<String, String>() : map;

        boolean isFirstEnter = SpUtils.getBoolean("is_first_enter", true);
        LogUtils.log("AppReportEngine", "" + isFirstEnter);
        // Each cached event gets its own thread; the lock below keeps appends from overwriting
        // each other but not their order, so events sent close together may be cached out of
        // order.
        if (isFirstEnter) {
            // Cache the event until the first entry is finished
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    synchronized (ReportUtils.class) {
                        String cacheJson = SpUtils.getString("key_tracker_cache", "");

                        List<String> cacheList = new ArrayList<>();
                        if (!TextUtils.isEmpty(cacheJson)) {
                            JSONArray jsonArray = JSONArray.parseArray(cacheJson);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                cacheList.add(jsonArray.get(i).toString());
                            }
                        }

                        Map<String, String> message = new HashMap<String, String>();
                        message.put("event_name", eventName);
                        message.put("params", JSON.toJSONString(eventParams));
                        cacheList.add(JSON.toJSONString(message));

                        String json = JSON.toJSONString(cacheList);
                        LogUtils.log("saveString", json);

                        SpUtils.putString("key_tracker_cache", json);
                    }

                }
            }).start();
            return;
        }


        try {
            // Both this and eventParams are the caller's map when one is given, so
            // appendCommonParams writes its fields into the caller's map.
            Map<String, String> datas = map == null ? new HashMap<String, String>() : map;

            LogUtils.log(TAG, "eventName= " + eventName);

            appendCommonParams(datas);
            AppReportEngine.getAppReportEngine().onEvent(eventName, datas);
        } catch (Exception e) {
            // A failure here is logged and dropped; the event is neither cached nor retried.
            LogUtils.log(TAG, "error=" + e.getMessage());
        }

    }

    public static void onPageResume(final String pageName, Map<String, String> map) {

        boolean isFirstEnter = SpUtils.getBoolean("is_first_enter", true);
        // Unlike onEvent, page events are dropped rather than cached while is_first_enter is true.
        if (isFirstEnter) {
            return;
        }

        Map<String, String> datas = map == null ? new HashMap<String, String>() : map;
        appendCommonParams(datas);
        // Put after the common fields, so it replaces any act_page the caller passed.
        datas.put("act_page", pageName);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", datas);

        LogUtils.log(TAG, "eventName=" + "b_entry_page" + " act_page=" + pageName);
    }

    public static void onPagePause(final String pageName, Map<String, String> map) {

        boolean isFirstEnter = SpUtils.getBoolean("is_first_enter", true);
        if (isFirstEnter) {
            return;
        }

        Map<String, String> datas = map == null ? new HashMap<String, String>() : map;
        appendCommonParams(datas);
        datas.put("act_page", pageName);
        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", datas);
        LogUtils.log(TAG, "eventName=" + "b_leave_page" + " act_page=" + pageName);
    }

    /**
     * Does nothing without stored user info; a parse exception is swallowed, leaving the map with
     * whatever was added before it.
     */
    private static void appendCommonParams(Map<String, String> params) {
        if (TextUtils.isEmpty(mUserinfo)) {
            return;
        }

        // Reassigning the parameter is local: with a null argument the fields go into a new map
        // that the caller never sees.
        params = params == null ? new HashMap<String, String>() : params;
        try {
            UserInfo userInfo = UserInfo.fromJson(mUserinfo);
            if (userInfo != null) {
                params.put("is_travel", "" + userInfo.getIsTravel());
                params.put("user_id", userInfo.getUserId());
                params.put("gender", userInfo.getGender());
                params.put("create_time", userInfo.getCreateTime());
            }
        } catch (Exception e) {

        }


    }

}

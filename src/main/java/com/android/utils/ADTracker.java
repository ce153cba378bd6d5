/*
 * Reports page entry, page leave with a duration, and app launch as core events through
 * ReportHandler. Each method first reads the stored "is_first_enter" flag, which defaults to true
 * when absent, and sends nothing until other code stores false.
 */
package com.android.utils;

import com.appbox.baseutils.SpUtils;
import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public class ADTracker {

    /**
     * The duration is sent as its decimal string, so 1500 becomes "1500"; its unit is whatever the
     * caller passes.
     */
    public static void setLeaveDuration(String pageId, long durtaion) {
        boolean isFirstInstall = SpUtils.get("is_first_enter",true);
        if(isFirstInstall) return;
        Map<String, String> map = new HashMap<>();
        map.put("page_id", pageId);
        map.put("duration", String.valueOf(durtaion));
        ReportHandler.onCoreEvent("b_leave_page", map);
    }

    public static void enterPage(String page_id) {
        boolean isFirstInstall = SpUtils.get("is_first_enter",true);
        if(isFirstInstall) return;
        Map<String, String> map = new HashMap<>();
        map.put("page_id", page_id);
        ReportHandler.onCoreEvent("b_entry_page", map);
    }

    public static void appLaunch() {
        boolean isFirstInstall = SpUtils.get("is_first_enter",true);
        if(isFirstInstall) return;
        Map<String, String> map = new HashMap<>();
        ReportHandler.onCoreEvent("app_launch", map);
    }

}

/*
 * Static pass-throughs to the AppReportEngine singleton, fetched on each call; which of the two
 * methods is called decides when the event goes out.
 */
package com.lannevel.adx.sdk.tracker;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * The ad SDK's event route to the app's report engine. Core events (launch, page enter and
 * leave) are sent at once; other events go with the engine's next batch.
 */
public class ReportHandler {

    public static void onEvent(String eventName, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEvent(eventName, params);
    }

    public static void onCoreEvent(String eventName, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEventNow(eventName, params);
    }
}

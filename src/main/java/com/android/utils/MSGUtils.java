/*
 * Gathers device-state readings into one string map and sends them as a single
 * "b_device_info_report" event through MultiProcessBoxTracker. Each reading comes from a call into
 * the imported hardware library; its result is turned into a string and stored under its own key.
 * Every call sits in its own try block, so a throwing call only drops its key while the others are
 * still collected and reported. While the first-launch privacy dialog is unanswered, the tracker
 * caches this event instead of sending it.
 */
package com.android.utils;

import android.app.Activity;

import com.appbox.baseutils.LogUtils;
import com.mobile.mobilehardware.app.u856_2;
import com.mobile.mobilehardware.simcard.u117a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MSGUtils {
    private final static String TAG = "MSGUtils";

    public static void startMSGReport(Activity activity) {
        Map<String, String> params = new HashMap<>();
        try {
            // From this JSON only the launcherAppName field is kept, with an empty string when the
            // field is absent.
            JSONObject packageJSON = u856_2.ࡖ();
            LogUtils.d(TAG, "package_info = " + packageJSON);
            params.put("launcher_app_info", packageJSON.optString("launcherAppName", "") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Fully qualified names are needed here because several library packages expose a
            // class with the same simple name.
            String bandJSON = com.mobile.mobilehardware.band.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "band = " + bandJSON);
            params.put("band_info", bandJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String batteryJSON = com.mobile.mobilehardware.battery.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "battery = " + batteryJSON);
            params.put("battery_info", batteryJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String cpuJSON = com.mobile.mobilehardware.cpu.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "cpu = " + cpuJSON);
            params.put("device_cpu_info", cpuJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String debugJSON = com.mobile.mobilehardware.debug.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "debug = " + debugJSON);
            params.put("debug_info", debugJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String emulatorJSON = com.mobile.mobilehardware.emulator.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "emulator = " + emulatorJSON);
            params.put("emulator_info", emulatorJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String memoryJSON = com.mobile.mobilehardware.memory.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "memory = " + memoryJSON);
            params.put("memory_info", memoryJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String moreOpenJSON = com.mobile.mobilehardware.moreopen.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "more_open = " + moreOpenJSON);
            params.put("more_open_info", moreOpenJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String networkJSON = com.mobile.mobilehardware.network.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "network = " + networkJSON);
            params.put("network_info", networkJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This call yields a boolean rather than an object, so it is not run through toString.
            boolean isRoot = com.mobile.mobilehardware.u856.u856_2.ࡖ();
            LogUtils.d(TAG, "root = " + isRoot);
            // Stored as the text "true" or "false", since the map holds only strings.
            params.put("is_root", isRoot + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String sdcardJSON = com.mobile.mobilehardware.sdcard.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "sdcard = " + sdcardJSON);
            params.put("sdcard_info", sdcardJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String signalJSON = com.mobile.mobilehardware.signal.u856_2.ࡖ().toString();
            LogUtils.d(TAG, "signal = " + signalJSON);
            params.put("signal_info", signalJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String simJSON = u117a_2.ࡖ().toString();
            LogUtils.d(TAG, "sim = " + simJSON);
            params.put("sim_info", simJSON + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when every reading failed; the map then holds only the device_id and user_id
        // that the tracker adds on its sending path.
        MultiProcessBoxTracker.onEvent("b_device_info_report", params);
    }
}

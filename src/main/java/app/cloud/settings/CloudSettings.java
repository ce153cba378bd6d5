/*
 * Pulls a remote switch configuration in one of two scenes and reports each request and its
 * outcome as statistics. pullCloudSettings fills an UpdateParams from device and app details
 * (scene 0) or from the login record (scene 1). It queues an UpdateConfRequest with a
 * ConfigCallback and then reports the request. The callback applies a successful sdkConf, reports
 * the cloud result and hands the response to reportSwitchResponse. Scene 0 also sends the MD5 of
 * the native library and hands wake-up settings to WakeUpManager, and the singleton keeps the
 * library search paths that getSoMd5 falls back to.
 */
package app.cloud.settings;

import app.device.DeviceInfo2;
import app.device.NetworkUtil;
import app.util.ErrorText;
import app.util.PrefStore;
import app.util.StringUtils;
import app.cloud.wakeup.WakeUpManager;
import app.cloud.wakeup.WakeUpCondition;
import app.cloud.wakeup.WakeUpRecord;

import app.crypto.Md5Util;
import app.pkginfo.PackageInfoUtils;
import app.stat.ClickType;
import app.stat.StatDelegate;
import app.stat.StatManager;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.update.conf.ConfResponse;
import app.update.conf.UpdateConfRequest;
import app.update.conf.UpdateParams;
import app.user.UserApi;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.g.b;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSettings {
    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads only see a
     * fully constructed object.
     */
    private static volatile CloudSettings instance = null;

    /**
     * Entries of java.library.path, each ending in '/' so a library file name can be appended
     * directly; null when the property is unset.
     */
    private final String[] libraryPaths;

    private CloudSettings() {
        libraryPaths = getLibraryPaths();
        // The pull after each login is started by CloudSettingsManager's login listener.
    }

    public static CloudSettings getInstance() {
        // The first check avoids locking once the instance exists, and the second check inside the
        // lock keeps two racing threads from each building one.
        if (instance == null) {
            synchronized (CloudSettings.class) {
                if (instance == null) {
                    instance = new CloudSettings();
                }
            }
        }

        return instance;
    }

    /**
     * request_status is -1 for a null response, 0 on success (with the switch fields added by
     * saveConfigInfo) and the response's a_5 code otherwise; retCode stays -1 unless a_5 is 0.
     */
    private void reportSwitchResponse(ConfResponse response) {
        UserLoginRet pREG = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(pREG);
        int plat = pREG.platform;
        String openId = pREG.open_id;
        int retCode = -1;
        String msg = "pull switch response";
        HashMap<String, String> map = new HashMap<>();
        if (null == response) {
            map.put("request_status", String.valueOf(-1));
            map.put("error_code", String.valueOf(StatDelegate.ErrorCode.PULL_CONFIG_RESPONSE_NULL.getCode()));
        } else if (response.a_5 == 0) {
            map.put("request_status", String.valueOf(0));
            retCode = 0;
            this.saveConfigInfo(map, response.sdkConf);
            msg += " succ";
        } else {
            map.put("request_status", String.valueOf(response.a_5));
            msg += " fail";
        }

        StatReporter.report("YSDK_Switch_Receive", retCode, msg, plat, openId, map, System.currentTimeMillis(), true, ClickType.Default, "");

    }

    /**
     * Adds switch_status and icon_switch_status only when the config string is non-empty;
     * icon_switch_status is "1" or "0" from a_2.a("YSDK_ICON_SWITCH", false).
     */
    private void saveConfigInfo(Map underBuilding, String configInfoStr) {
        if (!TextUtils.isEmpty(configInfoStr)) {
            if (underBuilding == null) {
                underBuilding = new HashMap<>();
            }

            // Exceptions are only logged, so a failure can leave the map partly filled while the
            // report is still sent.
            try {
                Logger2.i("YSDK Settings", "configInfo = " + configInfoStr);
                underBuilding.put("switch_status", configInfoStr);
                underBuilding.put("icon_switch_status", a_2.a("YSDK_ICON_SWITCH", false) ? "1" : "0");
            } catch (Exception e) {
                Logger2.d("YSDK Settings", e.getLocalizedMessage());
            }

        }
    }

    private void reportSwitchRequest() {
        int plat = 0;
        String openId = "";
        UserLoginRet pREG = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(pREG);
        plat = pREG.platform;
        openId = pREG.open_id;
        StatReporter.report("YSDK_Switch_Request", 0, "pull switch request", plat, openId, null,
                System.currentTimeMillis(), true, ClickType.Default, "");
    }

    /**
     * Splits on ':' and appends a slash where one is missing, so "/system/lib" becomes
     * "/system/lib/".
     */
    private static String[] getLibraryPaths() {
        String javaLibraryPath = System.getProperty("java.library.path");
        if (javaLibraryPath == null) {
            return null;
        }

        String[] paths = javaLibraryPath.split(":");
        for (int i = 0; i < paths.length; ++i) {
            if (!paths[i].endsWith("/")) {
                paths[i] = paths[i] + "/";
            }
        }

        return paths;
    }

    /**
     * Reads the wake settings with their defaults: switch on only when the value is 1, 3 total
     * times and 3 retries. The minimum version uses Long.MAX_VALUE as the fallback given to
     * ErrorText.parseLong. It then adds the last wake timestamp and count from PrefStore, plus
     * package info for a fixed package name, and passes everything to WakeUpManager.
     */
    private void scheduleWakeCheck() {
        Logger2.i("YSDK Settings", "pullCloudSettingsAfterStart");
        boolean wakeSwitch = 1 == a_2.a("YSDK_WAKE_SWITCH", 0);
        int wakeTotalTimes = a_2.a("YSDK_WAKE_TIMES", 3);
        int wakeRetryTimes = a_2.a("YSDK_WAKE_RETRY_TIMES", 3);
        long yybMinVersion = ErrorText.parseLong(a_2.a("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE)),
                Long.MAX_VALUE);

        long wakeTimeStamp = (long) PrefStore.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int wakeInvokeCount = (int) PrefStore.get("KEY_LAST_WAKE_COUNT", 0);

        PackageInfo yybPkgInfo = PackageInfoUtils.getPackageInfo2(d.k().e(), "com.tencent.android" +
                ".qqdownloader");
        WakeUpRecord wakeRec = new WakeUpRecord(wakeTimeStamp, wakeInvokeCount);
        WakeUpCondition wakeConfig = new WakeUpCondition(wakeSwitch, wakeTotalTimes, wakeRetryTimes, yybMinVersion,
                yybPkgInfo, wakeRec);
        WakeUpManager.getInstance().wakeUp(wakeConfig);
    }

    /**
     * Scene 0 sends device and app details and scene 1 sends the logged-in account. Scene 1
     * returns early, without reporting, when the login record's flag is non-zero. Any other scene
     * does nothing, so reportSwitchRequest follows only a queued request.
     */
    public void pullCloudSettings(int scene) {
        Logger2.i("YSDK Settings", "pullCloudSettings\uff1a" + scene);

        UpdateParams updateParams = new UpdateParams();
        updateParams.appId = d.k().n();

        switch (scene) {
            case 0:
                updateParams.scene = 0;
                updateParams.soMd5 = getSoMd5();

                updateParams.channel = d.k().f();
                updateParams.productModel = DeviceInfo2.getModel();
                StatManager.init();
                // DeviceInfo2.init runs before the os and osVersion values below are read.
                DeviceInfo2.init(d.k().e());
                updateParams.os = String.valueOf(DeviceInfo2.getSdkVersion());
                updateParams.osVersion = DeviceInfo2.getOsVersion();
                updateParams.sdkVersion = d.k().p();

                updateParams.appVersionName = d.k().j();
                updateParams.appVersionCode = d.k().i();
                updateParams.apn = NetworkUtil.getNetworkInfoString(d.k().e());
                {
                    // The callback keeps updateParams so the response handler knows the scene,
                    // platform and openId of this request.
                    ConfigCallback callback = new ConfigCallback(updateParams);
                    UpdateConfRequest updateRequest = new UpdateConfRequest(updateParams, callback);
                    k.a().a(updateRequest);

                    // Runs right after queueing, without waiting for the response.
                    this.scheduleWakeCheck();
                }
                break;
            case 1:
                updateParams.scene = 1;
                UserLoginRet record = UserApi.getInstance().getLoginRecord();
                if (record.flag != 0) return;

                updateParams.openId = record.open_id;
                updateParams.platform = record.platform;
                updateParams.regChannel = record.getRegChannel();
                {
                    ConfigCallback callback = new ConfigCallback(updateParams);
                    UpdateConfRequest updateRequest = new UpdateConfRequest(updateParams, callback);
                    k.a().a(updateRequest);
                }
                break;
            default:
                return;
        }

        reportSwitchRequest();
    }

    /**
     * Returns the MD5 of the native library file, or an empty string when no file is found. It
     * tries nativeLibraryDir first, which is only read above API level 8. If that is empty, it
     * asks the class loader's findLibrary. If the file still does not exist, it checks each
     * java.library.path entry in order.
     */
    public String getSoMd5() {
        Logger2.i("YSDK Settings", "getSoMd5");

        String nativeLibraryDir = "";
        try {
            if (Build.VERSION.SDK_INT > 8) {
                nativeLibraryDir = d.k().e().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File libFile;
        final String LIB_NAME = "YSDK";
        if (nativeLibraryDir != null && !nativeLibraryDir.equals("")) {
            // mapLibraryName turns "YSDK" into the platform's file name, for example libYSDK.so on
            // Android.
            libFile = new File(nativeLibraryDir + "/" + System.mapLibraryName(LIB_NAME));
        } else {
            final String libraryPath = ((PathClassLoader) d.k().b().getClassLoader())
                    .findLibrary(LIB_NAME);
            libFile = new File(libraryPath);
        }

        Logger2.d("YSDK Settings", libFile.exists());

        // Fall back to searching the java.library.path entries
        if (!libFile.exists()) {
            String libName = System.mapLibraryName(LIB_NAME);
            Logger2.i("YSDK Settings", libName.toString());

            List<String> pathlist = new ArrayList<String>();
            // Each entry already ends in '/', so appending the mapped name gives a full path; the
            // loop stops at the first file that exists.
            for (String path : libraryPaths) {
                path = path + libName;
                pathlist.add(path);
                if (new File(path).exists()) {
                    libFile = new File(path);
                    break;
                }
            }
        }

        Logger2.i("YSDK Settings", libFile.toString());

        String md5 = "";
        // A missing file is not hashed, so soMd5 is sent as an empty string.
        if (libFile.exists()) {
            md5 = Md5Util.md5OfFile(libFile);
        }

        Logger2.i("YSDK Settings", md5);
        return md5;
    }

    /**
     * Handles the parsed reply of one request; a(Object) casts the data to ConfResponse and
     * forwards it to handleResponse.
     */
    private class ConfigCallback implements h {
        private UpdateParams params = null;

        public ConfigCallback(UpdateParams params) {
            this.params = params;
        }

        @Override
        public void a(Object data) {
            this.handleResponse((ConfResponse) data);
        }

        public void handleResponse(ConfResponse updateResp) {
            Logger2.i(updateResp.toString());
            // The conf is applied only when a_5 is 0 and sdkConf is non-empty. The request's
            // platform and openId are passed to b before the conf string.
            if (updateResp.a_5 == 0 && !StringUtils.isEmpty(updateResp.sdkConf)) {
                Logger2.i("YSDK Settings", "parse config");
                {
                    b qqConf = b.a();
                    qqConf.a(params.platform, params.openId);
                    b.a().a(updateResp.sdkConf);
                }

            }

            HashMap<String, String> map2 = new HashMap<String, String>();
            map2.put("scene", String.valueOf(params.scene));
            int plat = params.platform;
            // Defaults to the request's platform and an empty openId; a current login record with
            // flag 0 replaces both.
            String openId = "";
            UserLoginRet pREG = UserApi.getInstance().getLoginRecord();
            if (pREG.flag == 0) {
                plat = pREG.platform;
                openId = pREG.open_id;
            }

            // Reports the response fields b and c as code and message, then sends the separate
            // switch-response event.
            StatReporter.report("YSDK_CLOUD", updateResp.b, updateResp.c, plat, openId, map2,
                    System.currentTimeMillis(), false);
            reportSwitchResponse(updateResp);
        }
    }
}

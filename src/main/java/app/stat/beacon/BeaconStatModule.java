/*
 * Acts as the "stat" module behind StatDelegate, sending events to the Beacon reporting SDK.
 * onLoad reads the app key, channel and an on/off switch from the framework and initialises two
 * Qimei instances. Only when the switch is on does it load native libraries, start BeaconReport
 * and register a login listener that passes the user's open_id to UserAction.setUserID. Reports
 * flow report2 → reportEvent → reportBeacon. reportEvent gates on the switch and on the
 * cloud-environment flag, and reportBeacon sends each event twice under two app keys.
 */
package app.stat.beacon;

import android.content.Context;

import app.module.BaseModule;
import app.stat.StatDelegate;
import app.user.UserApi;
import app.user.UserLoginListener;
import app.pritedor.PriteDorUserApiImpl;
import app.device.DeviceInfo2;
import app.storage.Logger2;

import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ydkbeacon.event.open.EventResult;
import com.tencent.ydkbeacon.event.open.EventType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.Map;

/**
 * 统计beancon的模块
 */
public class BeaconStatModule extends BaseModule implements StatDelegate {
    private Context context = null;
    private String appKey = null;
    private String channel = null;
    /**
     * Defaults to true, but onLoad overwrites it from the switch before anything reports;
     * LoginNotifier and reportEvent both read it.
     */
    private boolean beaconEnabled = true;

    public BeaconStatModule() {
        // Must equal the name StatManager looks up, or this module is never used as its delegate.
        moduleName = "stat";
    }

    /**
     * Added to UserApi's inner listeners at the end of onLoad, so it is registered only when the
     * switch was on; a null login result is ignored.
     */
    private class LoginNotifier implements UserLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {
                if (beaconEnabled) {
                    UserAction.setUserID(ret.open_id);
                } else {
                    Logger2.w("YSDK SModule", "beacon module is closed!");
                }
            }
        }
    }

    /**
     * Each library is tried through d.k().b first and, on UnsatisfiedLinkError, logged and retried
     * through n.a_2.b with the same name. The two loads are independent, so a failure on the first
     * still lets the second run.
     */
    private void loadNativeLibs() {
        // QMP
        String versionName = d.k().p();
        Logger2.d("YSDK SModule", "versionName = " + versionName);
        try {
            d.k().b("libydkqmp.so");
        } catch (UnsatisfiedLinkError ex) {
            Logger2.e("YSDK SModule", ex);
            com.tencent.ysdk.shell.framework.n.a_2.b("libydkqmp.so");
        }
        // BEACONID
        try {
            d.k().b("libydkbeaconid.so");
        } catch (UnsatisfiedLinkError ex) {
            Logger2.e("YSDK SModule", ex);
            com.tencent.ysdk.shell.framework.n.a_2.b("libydkbeaconid.so");
        }
    }

    /**
     * Sets BeaconReport to skip process info and supplies the Android ID and model directly. It
     * then runs one sequence on each of two Qimei instances: turn off automatic collection of each
     * identifier, hand in the Android ID and model, then set the app version and init. Strategy
     * settings come before init on each instance.
     */
    private void initQimei() {
        BeaconReport.getInstance().setCollectProcessInfo(false);
        BeaconReport.getInstance().setAndroidID(DeviceInfo2.getAndroidId(d.k().e()));
        BeaconReport.getInstance().setModel(DeviceInfo2.getModel());

        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);

        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy()
                .setAndroidId(DeviceInfo2.getAndroidId(d.k().e()))
                .setBuildModel(DeviceInfo2.getModel());

        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").setAppVersion(d.k().p()).init(d.k().e());

        // The second instance uses the key read in onLoad, so initQimei must run after appKey is
        // assigned.
        QimeiSDK.getInstance(appKey).getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);

        QimeiSDK.getInstance(appKey).getStrategy()
                .setAndroidId(DeviceInfo2.getAndroidId(d.k().e()))
                .setBuildModel(DeviceInfo2.getModel());

        QimeiSDK.getInstance(appKey).setAppVersion(d.k().p()).init(d.k().e());
    }

    /**
     * 上报
     *
     * @param eventName      事件ID
     * @param isSucceed      是否成功
     * @param costTime       耗时
     * @param thisReportTime 默认传-1 就行
     * @param commonParams   自定义参数
     * @return 是否上报成功
     */
    private boolean reportBeacon(String eventName, boolean isSucceed, long costTime, long thisReportTime, Map<String, String> commonParams,
                                 Map<String, String> actionParams, boolean isRealTime) {
        // Debug-only dump of the event, gated on d.k().s(); anything it throws is printed and
        // never stops the report.
        try {
            if (d.k().s()) {
                StringBuilder b1 = new StringBuilder();
                b1.append("eventName:" + eventName);
                b1.append(";elapse:" + costTime);
                if (commonParams != null) {
                    for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                        b1.append(";Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    }
                }
                Logger2.d("YSDK SModule", b1.toString());
                Logger2.d("YSDK SModule", "reportEvent: commonparams " + commonParams.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both events are sent as REALTIME regardless of isRealTime, and actionParams goes into
        // neither of them.
        BeaconEvent.Builder builder = BeaconEvent.builder()
                .withIsSucceed(isSucceed)
                .withCode(eventName)
                .withType(EventType.REALTIME)
                .withParams(commonParams);

        // Copy sent under the fixed key, with "YSDK_" and then "ysdk" removed from the code:
        // "YSDK_User_Role_Info" becomes "User_Role_Info".
        BeaconEvent.Builder builder2 = BeaconEvent.builder()
                .withIsSucceed(isSucceed)
                .withAppKey("YOUR_BEACON_APP_KEY")
                .withCode(eventName.replace("YSDK_", "").replace("ysdk", ""))
                .withType(EventType.REALTIME)
                .withParams(commonParams);

        BeaconEvent event = builder.build();
        BeaconEvent event2 = builder2.build();
        EventResult result = BeaconReport.getInstance().report(event);
        BeaconReport.getInstance().report(event2);

        // Only the first event's outcome is returned; the copy's result is discarded.
        return result.isSuccess();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Config is read first because initQimei needs appKey.
        context = d.k().e();
        appKey = d.k().n();
        channel = d.k().f();
        beaconEnabled = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_BEACON_SWITCH", true);
        initQimei();
        // When the switch is off, Qimei is already initialised but Beacon is never started and no
        // login listener is added; reportEvent then returns false.
        if (!beaconEnabled) {
            Logger2.w("YSDK SModule", "stat module is closed!");
            return;
        }
        com.tencent.ysdk.shell.framework.n.a_2.a();
        loadNativeLibs();
        BeaconReport.getInstance().setLogAble(d.k().s());
        BeaconReport.getInstance().setAppVersion(d.k().p());
        BeaconReport.getInstance().setChannelID(channel);

        // 设置Beacon的配置项
        BeaconConfig config = new BeaconConfig.Builder()
                .build();
        BeaconReport.getInstance().start(context, appKey, config);
        UserApi.addInnerListener(new LoginNotifier());
    }

    /**
     * Reports as a success with cost and time both -1 and no actionParams. In a cloud environment,
     * every report2 event is therefore skipped while still returning true.
     */
    @Override
    public boolean report2(String eventName, Map<String, String> commonParams, boolean isRealTime) {
        // isRealTime 无意义
        return reportEvent(eventName, true, -1, -1, commonParams, null, isRealTime);
    }

    @Override
    public boolean reportEvent(String eventName, boolean isSucceed, long costTime, long thisReportTime, Map<String, String> commonParams,
                               Map<String, String> actionParams, boolean isRealTime) {
		// Three outcomes: if the switch is off, false; in a cloud environment without an
		// "isCloudEnv" key in actionParams, the event is skipped and true is returned; otherwise,
		// reportBeacon's result. Only the key's presence counts, not its value.
		if (beaconEnabled) {
            if (PriteDorUserApiImpl.getInstance().isCloudEnv()) {
                // 云环境下，只有带 isCloudEnv 标记的事件才上报
                if (actionParams != null && actionParams.containsKey("isCloudEnv")) {
                    return reportBeacon(eventName, isSucceed, costTime, thisReportTime, commonParams, actionParams, isRealTime);
                } else {
                    if (d.k().s()) {
                        Logger2.w("YSDK SModule", "isCloudEnv and skip report " + eventName);
                    }
                    return true;
                }
            } else {
                return reportBeacon(eventName, isSucceed, costTime, thisReportTime, commonParams, actionParams, isRealTime);
            }
        } else {
            Logger2.w("YSDK SModule", "beacon module is closed!");
        }
		return false;
    }

    @Override
    public String getStatString() {
        return DeviceInfo2.buildImeiWithOaid(d.k().e());
    }
}

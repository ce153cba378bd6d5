/*
 * Decodes hex init data to text, parses it into a CgInitInfo, reports a cloud-init event, may
 * start an Okhttp load on a worker thread, and stores the parsed info. The constructor decodes the
 * data once. execute then parses it, passes it to loadOkhttpIfNeeded and saves it through
 * CgInfoStore. Both report methods fill a login result from UserApi and send a map of fields to
 * StatReporter. The event name depends on whether isCloudEnv is true.
 */
package app.cg.init;

import app.stat.ClickType;
import app.stat.StatReporter;
import app.user.UserApi;
import app.cg.login.CgInfoStore;
import app.cg.login.CgInitInfo;
import app.cg.login.BiddingStatistics;
import app.pritedor.PriteDorUserApiImpl;
import app.crypto.HexUtil;
import app.storage.Logger2;
import app.thread.ThreadManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;

public class CgInitCommand extends BaseCommand {
    /**
     * Decoded text of the constructor argument; the raw hex string is what goes to super.
     */
    private String initData;

    public CgInitCommand(String initData) {
        super(initData);
        this.initData = HexUtil.hexToString(initData);
    }

    /**
     * Turns a flag into the "1" or "0" strings that the report maps carry.
     */
    private String toFlagString(boolean z) {
        return z ? "1" : "0";
    }

    /**
     * The cloud check comes first, so outside a cloud environment nothing is reported or loaded
     * from here. Otherwise init is reported and one of three outcomes follows: null info reports
     * code 103113, a disabled load flag reports 103114, and otherwise the load runs on
     * ThreadManager and its own state code is reported.
     */
    private void loadOkhttpIfNeeded(final CgInitInfo cgInitInfo) {
        if (!PriteDorUserApiImpl.getInstance().isCloudEnv()) {
            Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed is not cloudEnv");
            return;
        }
        reportCgInit(cgInitInfo);
        if (cgInitInfo == null) {
            Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed cgInitInfo is null");
            reportDynamicLoadResult(null, 103113);
        } else if (!cgInitInfo.isDynamicLoadOkhttp()) {
            Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed isDynamicLoadOkhttp false");
            reportDynamicLoadResult(null, 103114);
        } else {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed start");
                    // Checked again on the worker thread because the environment is read when the
                    // task runs, not captured when it was queued.
                    if (!PriteDorUserApiImpl.getInstance().isCloudEnv()) {
                        Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed not cloudEnv");
                        return;
                    }
                    // The state code from prepareOkhttp is passed on unchanged as the report's
                    // result code.
                    int stateCode = BiddingStatistics.prepareOkhttp();
                    Logger2.d("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed load result stateCode= " + stateCode);
                    CgInitCommand.this.reportDynamicLoadResult(cgInitInfo, stateCode);
                }
            });
        }
    }

    /**
     * Sends i as the result code. In a cloud environment the map carries the okhttpExists and
     * okioExists fields, where reportCgInit uses the Loaded fields. cloudLoginMode is added only
     * for non-null info, so the 103113 path leaves it out.
     */
    private void reportDynamicLoadResult(CgInitInfo cgInitInfo, int i) {
        String str;
        HashMap hashMap = new HashMap();
        UserLoginRet userLoginRet = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(userLoginRet);
        hashMap.put("offerid", d.k().l());
        hashMap.put("channel", d.k().f());
        if (PriteDorUserApiImpl.getInstance().isCloudEnv()) {
            str = "YSDK_Cloud_Init_Event";
            if (cgInitInfo != null) {
                hashMap.put("cloudLoginMode", String.valueOf(cgInitInfo.getLoginMode()));
            }
            hashMap.put("isCloudEnv", "1");
            hashMap.put("cloudOkhttpExists", toFlagString(BiddingStatistics.okhttpExists));
            hashMap.put("cloudOkioExists", toFlagString(BiddingStatistics.okioExists));
        } else {
            str = "YSDK_Cloud_Dynamic_Load_Okhttp_Result";
        }
        StatReporter.report(str, i, "dynamic load okhttp result", userLoginRet.platform, userLoginRet.open_id, hashMap, System.currentTimeMillis(), true, ClickType.Default, "");
    }

    /**
     * Always reports result code 0. The event name is chosen by environment, as in
     * reportDynamicLoadResult.
     */
    private void reportCgInit(CgInitInfo cgInitInfo) {
        String str;
        HashMap hashMap = new HashMap();
        UserLoginRet userLoginRet = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(userLoginRet);
        hashMap.put("offerid", d.k().l());
        hashMap.put("channel", d.k().f());
        if (PriteDorUserApiImpl.getInstance().isCloudEnv()) {
            str = "YSDK_Cloud_Init_Event";
            if (cgInitInfo != null) {
                hashMap.put("cloudLoginMode", String.valueOf(cgInitInfo.getLoginMode()));
            }
            hashMap.put("isCloudEnv", "1");
            hashMap.put("cloudOkhttpExists", toFlagString(BiddingStatistics.okhttpLoaded));
            hashMap.put("cloudOkioExists", toFlagString(BiddingStatistics.okioLoaded));
        } else {
            str = "YSDK_User_Login_Request";
        }
        StatReporter.report(str, 0, "cg init report", userLoginRet.platform, userLoginRet.open_id, hashMap, System.currentTimeMillis(), true, ClickType.Default, "");
    }

    @Override
    public void execute() {
        Logger2.d("YSDK_CG_LOGIN", "CGInitCommand execute");
        // save runs as soon as loadOkhttpIfNeeded returns, which may be before the worker thread
        // has sent its load report.
        CgInitInfo cgInitInfo = CgInitInfo.parse(this.initData);
        loadOkhttpIfNeeded(cgInitInfo);
        CgInfoStore.save(cgInitInfo);
    }
}

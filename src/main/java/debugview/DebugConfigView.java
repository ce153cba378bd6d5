/*
 * Shows a debug panel in its own window that switches the server environment, copies debug info,
 * removes the floating icon and injects simulated anti-addiction instructions. The constructor
 * inflates the layout and routes the clicks of every control to onClick, which tells them apart by
 * comparing the clicked view with the stored fields. Environment, clipboard and icon actions go
 * through the DebugHelper singleton and end with a toast. Simulated instructions are built as JSON
 * in sendAntiAddictInstruction and handed to AntiAddictManager. show() fetches the window manager
 * and adds the view, so hide() has no effect until show() has run.
 */
package debugview;

import app.storage.Logger2;
import app.debug.DebugHelper;
import app.view.ResourceIds;
import sdk.zenvario.AntiAddictManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfigView extends LinearLayout
        implements View.OnClickListener {
    /**
     * Null until show() fetches it from DebugHelper; hide() checks it, so a hide before any show
     * does nothing.
     */
    private WindowManager windowManager;
    /**
     * Kept for the toast shown at the end of onClick.
     */
    private Context context;
    private Button closeButton;
    private Button testButton;
    private Button formalButton;
    private Button clearButton;
    private TextView infoText;
    private Button copyButton;
    private TextView removeIconText;
    private Button loginTipsButton;
    private Button loginLogoutHalfHoursButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;
    private Button timeTipsButton;
    private Button timeLogoutButton;
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;

    /**
     * Inflates the named layout with this view as its parent, then looks up each control by
     * resource name. The layout must contain every one of these ids, or the lookup yields null and
     * the setOnClickListener calls below throw.
     */
    public DebugConfigView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater
                .from(context)
                .inflate(
                        ResourceIds
                                .getLayoutId("com_tencent_ysdk_debug_config_view"),
                        this);

        closeButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = (TextView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_copy_button"));
        removeIconText = (TextView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_remove_icon"));
        loginTipsButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginLogoutHalfHoursButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
        loginOpenUrlOneButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));
        timeTipsButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
        timeOpenUrlOneButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton = (Button) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));

        // The panel's root also routes to onClick. A click on it matches no control and falls into
        // the simulation branch, where no case matches either, so it does nothing.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconText.setOnClickListener(this);
        loginTipsButton.setOnClickListener(this);
        loginLogoutHalfHoursButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);
        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);
        setGravity(Gravity.START);
    }

    /**
     * Packs the arguments into a JSON instruction and delivers it to AntiAddictManager as if it
     * had arrived from the server. The key mapping is not one to one: action is stored under
     * "type", operate under "modal", operateFrom under "ruleFamily" and desc under "url". The type
     * argument is passed to notifyResult separately. On a JSONException both messages are logged
     * and nothing is delivered.
     */
    private void sendAntiAddictInstruction(int type, int action, String title,
            String msg, int operate, String operateFrom, String desc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", action);
            jsonObject.put("title", title);
            jsonObject.put("msg", msg);
            jsonObject.put("modal", operate);
            jsonObject.put("ruleFamily", operateFrom);
            jsonObject.put("url", desc);
            SingleInstructionModel instructionModel = new SingleInstructionModel(
                    jsonObject);
            AntiAddictRet antiAddictRet = new AntiAddictRet(instructionModel,
                    "");
            // onClick passes type 1 for the login group of buttons and type 2 for the time group.
            AntiAddictManager.getInstance().notifyResult(type, antiAddictRet);
        } catch (JSONException e) {
            Logger2.error("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger2.error("DebugConfigView", e.getLocalizedMessage());
        }
    }

    /**
     * Reads AntiAddictManager's getAgeLevel value and returns it unchanged; onClick splices it
     * into the simulated messages.
     */
    private int getPlayTime() {
        int playtime = AntiAddictManager.getInstance().getAgeLevel();
        return playtime;
    }

    /**
     * Dispatches by identity comparison with the stored fields. The close button returns at once.
     * The environment, copy and icon branches set msg and fall through to the single toast at the
     * end. Every other view goes to the simulation branch, which returns before the toast.
     */
    @Override
    public void onClick(View view) {
        String msg = null;
        if (view == closeButton) {
            hide();
            return;
        } else if (view == testButton) {
            // The environment switches only record the choice; their toasts tell the user that a
            // restart is needed.
            DebugHelper.getInstance().setTestDomain();
            msg = "已切换至沙箱环境，重启应用生效";
        } else if (view == formalButton) {
            DebugHelper.getInstance().setProductionDomain();
            msg = "已切换至正式环境，重启应用生效";
        } else if (view == clearButton) {
            DebugHelper.getInstance().resetDebugDomain();
            msg = "已清除环境配置，以ysdkconf中配置生效，重启应用生效";
        } else if (view == copyButton) {
            String debugInfo = DebugHelper.getInstance().getDebugInfo();
            // Line breaks in the debug info become commas before copying, so "a\nb" is copied as
            // "a,b".
            DebugHelper.getInstance().copyToClipboard(debugInfo.replace("\n", ","));
            msg = "已复制进剪切板";
        } else if (view == removeIconText) {
            DebugHelper.getInstance().toggleFloatingIcon();
            msg = "已移除调试页面的悬浮球，重启应用仍会展现";
        } else {
            // Each simulation button fixes one combination: type 1 (login) or 2 (time), action 1,
            // 2 or 3, and operate 0 or 1. For example, loginOpenUrlTwoButton sends type 1, action
            // 3 and operate 1.
            int type;
            int action;
            int operate;
            String title;
            String operateFrom;
            String e;
            if (view == loginTipsButton) {
                type = 1;
                action = 1;
                operate = 0;
                title = "登录-游戏温馨提示";

                // The figure is read at click time, so each press shows the manager's current
                // value.
                msg = "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
                operateFrom = "xg_work_tip";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == loginLogoutHalfHoursButton) {
                type = 1;
                action = 2;
                operate = 1;
                title = "登录-游戏温馨提示";
                msg = "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
                operateFrom = "xg_work_noplay";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == loginOpenUrlOneButton) {
                type = 1;
                action = 3;
                operate = 0;
                title = "登录-游戏温馨提示";
                msg = "登录时长OPENURl==1";
                operateFrom = "xg_holiday_tip";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == loginOpenUrlTwoButton) {
                type = 1;
                action = 3;
                operate = 1;
                title = "登录-游戏温馨提示";
                msg = "登录时长OPENURl != 1";
                operateFrom = "xg_holiday_noplay";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == timeTipsButton) {
                type = 2;
                action = 1;
                operate = 0;
                title = "时长-游戏温馨提示";

                msg = "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。";
                operateFrom = "xg_alltime_noplaytime";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == timeLogoutButton) {
                type = 2;
                action = 2;
                operate = 1;
                title = "时长-游戏温馨提示";

                msg = "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
                operateFrom = "xg_alltime_noplaytime";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == timeOpenUrlOneButton) {
                type = 2;
                action = 3;
                operate = 0;
                title = "时长-游戏温馨提示";
                msg = "登录时长OPENURl==1";
                operateFrom = "xg_alltime_noplaytime";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            } else if (view == timeOpenUrlTwoButton) {
                type = 2;
                action = 3;
                operate = 1;
                title = "时长-游戏温馨提示";
                msg = "登录时长OPENURl != 1";
                operateFrom = "xg_alltime_noplaytime";
                e = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=EXAMPLE_OPEN_ID\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";
                sendAntiAddictInstruction(type, action, title, msg, operate, operateFrom, e);
            }
            // simulated anti-addiction instructions show no toast
            return;
        }
        Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Refreshes both text fields from DebugHelper on every call, then attaches the panel to the
     * window manager.
     */
    public void show() {
        TextView currentDomainText = (TextView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_config_current_domain_text"));
        String currentDomain = DebugHelper.getInstance().getChannel();
        currentDomainText.setText(currentDomain);
        infoText.setText(DebugHelper.getInstance().getDebugInfo());

        windowManager = DebugHelper.getInstance().getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        // -2 is WRAP_CONTENT for both dimensions, so the window takes the panel's own size.
        params.height = -2;
        params.width = -2;
        params.format = PixelFormat.TRANSLUCENT;
        // A view can be added only once. If it still has a parent from an earlier show() without a
        // hide(), its layout is updated instead.
        if (getParent() == null) {
            windowManager.addView(this, params);
        } else {
            windowManager.updateViewLayout(this, params);
        }
    }

    /**
     * Detaches the panel but keeps windowManager, so a later show() can add it again.
     */
    public void hide() {
        if (null != windowManager) {
            windowManager.removeView(this);
        }
    }
}

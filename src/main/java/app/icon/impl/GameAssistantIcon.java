/*
 * Icon module registered as icon: it fetches the toolbar menu configuration for the logged-in
 * user, stores it in MenuConfig and shows the icon window once per load. Work runs through two
 * handlers built in onLoad. createIcon posts message 1 to createHandler, which sends the request;
 * the response callback posts message 2 to uiHandler to show the icon, and hideIcon posts message
 * 3 there to close every view. The loaded flag keeps a second response from showing the icon again
 * until a removal clears it, and a failed login notice hides a loaded icon.
 */
package app.icon.impl;

import app.floatmenu.MenuConfig;
import app.floatmenu.MenuItem;
import app.icon.IconController;
import app.icon.menu.MenuIconRequest;
import app.icon.menu.MenuIconResponse;
import app.module.BaseModule;
import app.stat.ClickType;
import app.stat.StatConstants;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.a_2;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAssistantIcon extends BaseModule implements IconController {
    /**
     * Set when a successful response posts the show message and cleared when the views are closed;
     * it decides whether a response shows the icon or only refreshes MenuConfig.
     */
    private boolean loaded = false;
    private Handler uiHandler = null;
    private Handler createHandler = null;
    private String version = "";

    public GameAssistantIcon() {
        moduleName = "icon";
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // When the YSDK_ICON_SWITCH check fails, no handlers or listener are set up, so uiHandler
        // and createHandler stay null and version stays empty.
        boolean debug = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true);
        if (!debug) {
            Logger2.warn("YSDK ICON", "icon is closed_init");
        } else {
            version = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_VERSION", "YSDK_2");
            // The two handlers run on the loopers returned for indexes 0 and 1, so showing and
            // removing run on one looper and the config request on the other.
            Looper looper = d.k().a(0);
            uiHandler = new UiHandler(looper);
            looper = d.k().a(1);
            createHandler = new CreateHandler(looper);
            UserApi.addInnerListener(new LoginListener());
        }
    }

    private class UiHandler extends Handler {
        public UiHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message message) {
            // Message codes match their senders: 2 comes from showGameAssistant with the picture
            // url as obj, 3 from hideIcon; any other code is ignored.
            switch (message.what) {
                case 2:
                    showGameAssistantAsync(message.obj);
                    break;

                case 3:
                    removeGameAssistant();
                    break;

                default:
                    break;
            }
        }
    }

    private class CreateHandler extends Handler {
        public CreateHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message message) {
            // Only code 1, posted by createIcon, is handled; it sends the menu config request on
            // this handler's looper.
            switch (message.what) {
                case 1:
                    requestIconConfig();
                    break;

                default:
                    break;
            }
        }
    }

    public void onStateChanged(int state) {

    }

    @Override
    public void showIconBubble(MsgItem msgItem) {
        Logger2.info(RedPointManager.TAG, "showIconBubble");
        IconWindowManager.getInstance().showMessage(msgItem);
    }

    @Override
    public void notifyStateChange(String pageName, boolean isNeedShowReadPoint) {
        Log.d(RedPointManager.TAG, "Icon notifyStateChange need Show RedPoint:" + isNeedShowReadPoint);
        IconWindowManager.getInstance().notifyStateChange();
    }

    @Override
    public String getVersion() {
        // The switch is read again on every call, so the version is reported as empty while the
        // switch is off even if onLoad stored one.
        if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "getIconVersion");
            return version;
        } else {
            Logger2.warn("createGameAssistant icon module is closed");
            return "";
        }
    }

    @Override
    public void hideIcon() {
        boolean debug = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true);
        if (!debug) {
            Logger2.warn("createGameAssistant icon module is closed");
            return;
        }
        Logger2.info("YSDK ICON", "removeGameAssistant");
        // Relies on onLoad having run with the switch on, since that is where uiHandler is
        // created; the removal itself happens later on uiHandler's looper.
        uiHandler.sendEmptyMessage(3);
    }


    @Override
    public void createIcon() {
        boolean debug = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true);
        if (!debug) {
            Logger2.warn("createGameAssistant icon module is closed");
            return;
        }
        Logger2.info("YSDK ICON", "createGameAssistant");
        // The request is not sent here; message 1 makes CreateHandler call requestIconConfig on
        // its own looper.
        createHandler.sendEmptyMessage(1);
    }

    /**
     * 向服务器请求工具栏菜单配置
     */
    private void requestIconConfig() {
        ResponseCallback callback = new ResponseCallback();
        String iconToken = "";
        // The request is built from the current login record and MenuConfig's label;
        // ResponseCallback receives the answer, and a request event is reported right after the
        // request is handed on.
        UserLoginRet userRet = UserApi.getInstance().getLoginRecord();

        // 根据不同平台获取Token
        if (7 == userRet.platform) {
            iconToken = userRet.getPayToken();
        } else {
            iconToken = userRet.getAccessToken();
        }
        MenuIconRequest request = new MenuIconRequest(ePlatform.getEnum(userRet.platform), userRet.open_id, iconToken,
                MenuConfig.getInstance().getLabel(), callback);
        k.a().a(request);

        reportCreateRequest();
    }

    private void reportCreateRequest() {
        IconReporter.report("YSDK_Icon_Request", 0, "createGameAssistantAsync", null, ClickType.Default, "icon");
    }

    private class ResponseCallback implements h {

        @Override
        public void a(Object resp) {
            MenuIconResponse response = (MenuIconResponse) resp;
            handleResponse(response);
        }

        public void handleResponse(MenuIconResponse resp) {
            Logger2.info("YSDK ICON", resp.toString());

            // This report runs before the config is applied, so its MenuConfig-based fields
            // describe the state before this response.
            reportIconResponse(resp);

            // Only an a_5 of 0 updates MenuConfig and may show the icon; any other value leaves
            // the previous config and the icon as they were.
            if (resp.a_5 == 0) {
                MenuConfig.getInstance().setDebug(resp.iconVisible);
                MenuConfig.getInstance().setShown(resp.iconCanBeShowed);
                MenuConfig.getInstance().setVersion(resp.iconType);
                MenuConfig.getInstance().setAppId(resp.menuMsgUrl);
                MenuConfig.getInstance().setMenuItems(resp.menuList);
                MenuConfig.getInstance().applyConfig(resp);

                // An empty menu list overrides the server's iconCanBeShowed, so for example
                // iconCanBeShowed true with zero items still ends as not shown.
                if (resp.menuList.size() == 0) {
                    MenuConfig.getInstance().setShown(false);
                }

                // Example: the first good response posts the show message with yybPicUrl and sets
                // loaded; a second one before any removal only refreshes MenuConfig.
                if (!loaded) {
                    showGameAssistant(resp.yybPicUrl);
                    onStateChanged(1);
                    loaded = true;
                }
            } else {
                Logger2.info("YSDK ICON", "load icon get bad response, don't show icon");
            }
        }
    }

    private void reportIconResponse(MenuIconResponse resp) {
        String tabStatus;
        Map extras = new HashMap();
        // A null response yields only error_code with the null-response status code; otherwise the
        // full set of fields below is sent.
        if (resp == null) {
            tabStatus = String.valueOf(StatConstants.StatStatusCode.ICON_CONFIG_RESPONSE_NULL);
            extras.put("error_code", tabStatus);
        } else {
            List menuItems = MenuConfig.getInstance().getMenuItems();
            boolean isEmpty = true;
            if (menuItems != null && !menuItems.isEmpty()) {
                isEmpty = false;
            }
            extras.put("is_tab_valid", isEmpty ? "0" : "1");
            extras.put("icon_can_be_showed", !MenuConfig.getInstance().isShown() ? "0" : "1");

            extras.put("request_status", String.valueOf(0));
            extras.put("error_code", String.valueOf(resp.a_5));
            extras.put("icon_source", String.valueOf(resp.getIconPicSource()));

            // tab_status is the JSON of this response's own menuList, unlike the two
            // MenuConfig-based fields above.
            tabStatus = MenuItem.SimpleMenuItem.toJson(resp.menuList);
            extras.put("tab_status", tabStatus);
        }
        IconReporter.report("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", extras, ClickType.Default, "icon");
    }

    private void showGameAssistant(String url) {
        Logger2.info("YSDK ICON", "showGameAssistant");
        // The url travels as the message obj and is read back by showGameAssistantAsync on
        // uiHandler's looper.
        Message message = new Message();
        message.what = 2;
        message.obj = url;
        uiHandler.sendMessage(message);
    }

    private void showGameAssistantAsync(Object obj) {
        Logger2.info("YSDK ICON", "showGameAssistantAsync " + (obj == null));

        try {
            String url = "";
            // A null or non-String obj, such as a missing yybPicUrl, leaves url empty instead of
            // failing.
            if (obj instanceof String) {
                url = (String) obj;
            }

            // The floating window only records the icon's item; the icon window shows it with the
            // url parsed above.
            a_2 menu = new a_2(1) {};

            com.tencent.ysdk.shell.framework.floatingwindow.c.a().a(menu);
            IconWindowManager.getInstance().showIconWindow(url);
        } catch (Exception e) {
            Logger2.error("YSDK ICON", e);
        }
    }

    private void removeGameAssistant() {
        // Clearing loaded lets the next successful config response show the icon again.
        IconWindowManager.getInstance().closeAllView();
        loaded = false;

        // 埋点——菜单被删除
        Map extras = new HashMap();
        extras.put("icon_source", String.valueOf(MenuConfig.getInstance().getPriority()));
        IconReporter.report("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", extras, ClickType.Click,
                "icon");
    }

    private class LoginListener implements UserLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet userRet) {
            if (null == userRet) {
                return;
            }
            // Only a notice with ret and flag both 0 leaves the icon alone; any other notice hides
            // an icon that is currently loaded.
            if (userRet.ret == 0 && userRet.flag == 0) {
                switch (userRet.getLoginType()) {
                    case 0:
                    case 1:
                        String openId = userRet.open_id;
                        break;

                    default:
                        break;
                }
            } else {
                if (loaded) {
                    hideIcon();
                }
            }
        }
    }
}

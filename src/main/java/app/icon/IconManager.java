/*
 * Single shared entry point for icon calls that forwards each call to the module ModuleManager
 * holds under the name icon, provided that module implements IconController. The lookup runs on
 * each call until one succeeds and the controller is then cached, so a module registered later is
 * still found. With no controller the calls do nothing and getVersion yields an empty string.
 */
package app.icon;

import app.module.BaseModule;
import app.module.ModuleManager;

import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class IconManager implements IIconApi {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile IconManager instance = null;

    private IconManager() {
    }

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    protected IconController callback = null;

    /**
     * Package-private so IconStateNotifier can reach the controller; a failed lookup is not cached
     * and is retried on the next call.
     */
    IconController getCallback() {
        if (callback != null) {
            return callback;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            return callback;
        }

        BaseModule module = moduleManager.getModule("icon");
        if (module instanceof IconController) {
            callback = (IconController) module;
        }

        return callback;
    }

    @Override
    public void hideIcon() {
        IconController callback = getCallback();
        if (callback != null) {
            try {
                callback.hideIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadIcon() {
        IconController callback = getCallback();
        if (callback != null) {
            try {
                callback.createIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showIconBubble(MsgItem msgItem) {
        // Unlike hideIcon and loadIcon, an exception thrown by the controller here reaches the
        // caller.
        IconController callback = getCallback();
        if (callback != null) {
            callback.showIconBubble(msgItem);
        }
    }

    public String getVersion() {
        IconController callback = getCallback();
        if (callback != null) {
            return callback.getVersion();
        } else {
            return "";
        }
    }

}

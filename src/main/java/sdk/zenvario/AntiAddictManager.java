/*
 * Routes anti-addiction calls from the rest of the program to the module registered as zenvaRio.
 * Each public method resolves the handler through findHandler, which caches the first successful
 * lookup, and then delegates; notifyResult alone reads the cached field directly. shouldShowDialog
 * checks a stored switch before asking the handler. checkLoginRules and onRegisterWindowClose
 * write a log line when no handler is found.
 */
package sdk.zenvario;

import app.storage.Logger2;
import app.module.BaseModule;
import app.module.ModuleManager;
import app.zenvario.listener.AntiAddictListener2;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.g.a_2;

import org.json.JSONObject;

/**
 * Singleton facade over the "zenvaRio" module. Every call is a no-op, or returns false, or
 * returns -1 when the module is missing.
 */
public class AntiAddictManager {

    /**
     * volatile pairs with the double-checked lock in getInstance, so other threads never see a
     * partly constructed manager.
     */
    private static volatile AntiAddictManager instance = null;
    /**
     * Set by findHandler on its first successful lookup and reused from then on. It stays null
     * while the module is unregistered or does not implement AntiAddictHandler.
     */
    private AntiAddictHandler handler = null;

    public static AntiAddictManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictManager.class) {
                if (instance == null) {
                    instance = new AntiAddictManager();
                }
            }
        }
        return instance;
    }

    /**
     * A failed lookup is not remembered, so a module registered later is picked up on the next
     * call. For example, a call made before registration gets null and does nothing, and the first
     * call after registration caches the module.
     */
    private AntiAddictHandler findHandler() {
        if (this.handler != null) {
            return this.handler;
        }

        // The null check turns a missing ModuleManager into a null handler instead of a
        // NullPointerException.
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("zenvaRio");
            if (module instanceof AntiAddictHandler) {
                this.handler = (AntiAddictHandler) module;
            }
        }

        return this.handler;
    }

    public boolean isEnabled() {
        AntiAddictHandler handler = this.findHandler();
        return handler != null ? handler.isEnabled() : false;
    }

    /**
     * Uses the cached field instead of findHandler, so this does nothing until some earlier call
     * has resolved the handler.
     */
    public void notifyResult(int code, AntiAddictRet ret) {
        if (this.handler != null) {
            this.handler.notifyResult(code, ret);
        }
    }

    // api
    public void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setAntiAddictListener(listener);
        }
    }

    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener)
    {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setRegisterWindowCloseListener(listener);
        }
    }

    public void setQueryCertificationCallback(QueryCertificationCallback cb)
    {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setQueryCertificationCallback(cb);
        }
    }

    public void reportRet(AntiAddictRet ret, long pauseTime) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.reportRet(ret, pauseTime);
        }
    }

    public void setUserInfo(String userId) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setUserInfo(userId);
        }
    }

    public void setDebugMode(boolean debug) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setDebugMode(debug);
        }
    }

    /**
     * With no handler, this writes a log line and returns false, leaving the listener and the JSON
     * arguments untouched.
     */
    public boolean checkLoginRules(JSONObject loginRet, JSONObject gameInfo, AntiAddictListener2 listener, boolean isLaunched) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            return handler.checkLoginRules(loginRet, gameInfo, listener, isLaunched);
        }
        Logger2.info("ZenvaRio", "checkZenvaRioLoginRules bad");
        return false;
    }

    public boolean needsCertification() {
        AntiAddictHandler handler = this.findHandler();
        return handler != null ? handler.needsCertification() : false;
    }

    public void refreshState() {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.refreshState();
        }
    }

    public int getAgeLevel() {
        AntiAddictHandler handler = this.findHandler();
        return handler != null ? handler.getAgeLevel() : -1;
    }

    public boolean shouldShowDialog() {
        // A true switch value returns false before any handler lookup, so dialogs stay off even
        // when a module is registered. The default of false leaves the decision to the handler.
        boolean dialogSwitch = a_2.a("YSDK_ZENVARIO_DIALOG_SWITCH", false);
        if (dialogSwitch) {
            return false;
        }
        AntiAddictHandler handler = this.findHandler();
        return handler != null ? handler.shouldShowDialog() : false;
    }

    public void reset() {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.reset();
        }
    }

    public void onGameExit() {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.onGameExit();
        }
    }

    public void onPause() {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.onPause();
        }
    }

    /**
     * Unlike most forwarding methods here, the missing-handler case is logged, so an unregistered
     * module shows up in the log.
     */
    public void onRegisterWindowClose() {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.onRegisterWindowClose();
        } else {
            Logger2.info("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    public void setDialogEnabled(boolean isEnable) {
        AntiAddictHandler handler = this.findHandler();
        if (handler != null) {
            handler.setDialogEnabled(isEnable);
        }
    }
}

/*
 * Declares the operations an anti-addiction module must provide: listener and callback
 * registration, result reporting, login-rule checks, state queries such as age level and
 * certification, and lifecycle hooks for pause, exit and reset.
 */
package sdk.zenvario;

import app.zenvario.listener.AntiAddictListener2;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Contract for the module registered as "zenvaRio". AntiAddictManager forwards every call to
 * it and substitutes defaults when it is absent.
 */
public interface AntiAddictHandler {

    public boolean isEnabled();
    public void notifyResult(int code, AntiAddictRet ret);

    // api
    public void setAntiAddictListener(AntiAddictListener listener);
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener);
    public void setQueryCertificationCallback(QueryCertificationCallback cb);
    public void reportRet(AntiAddictRet ret, long pauseTime);
    public void setUserInfo(String userId);


    // manager
    public void setDebugMode(boolean debug);
    /**
     * AntiAddictManager passes its isLaunched argument in as isAutoLogin and returns this boolean
     * result to its own caller unchanged.
     */
    public boolean checkLoginRules(JSONObject loginRet, JSONObject gameInfo, AntiAddictListener2 listener, boolean isAutoLogin);
    public boolean needsCertification();
    public void refreshState();
    /**
     * When no handler is registered, the manager reports -1 in place of this value, so a real
     * implementation returning -1 looks the same as an absent one.
     */
    public int  getAgeLevel();
    public boolean  shouldShowDialog();
    public void reset();
    public void onGameExit();
    public void onPause();
    public void onRegisterWindowClose();
    public void setDialogEnabled(boolean isEnable);


}

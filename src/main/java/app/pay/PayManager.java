/*
 * Lazily looks up the module registered under the name pay and forwards each payment call to it
 * when that module implements PayApi. The first successful lookup is cached in api and reused from
 * then on; until then every call asks ModuleManager again. When no module is found, a call only
 * logs an error, and getPayProductId returns an empty string.
 */
package app.pay;

import app.util.ErrorText;
import app.module.BaseModule;
import app.module.ModuleManager;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public class PayManager {
    /**
     * Declared volatile and paired with the double null check in getInstance, so only one instance
     * is created even when threads race, and every thread sees it fully built.
     */
    private static volatile PayManager instance = null;
    private PayManager() {
    }
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until resolveApi finds a PayApi module; once set, it is never replaced.
     */
    private PayApi api = null;

    /**
     * A null manager, or a module that is missing or not a PayApi, leaves api null and returns
     * null, so the next call tries the lookup again.
     */
    public PayApi resolveApi() {
        if (this.api != null) {
            return this.api;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) {
            return null;
        }
        BaseModule module = manager.getModule("pay");
        if (module instanceof PayApi) {
            this.api = (PayApi) module;
        }
        return this.api;
    }

    public String getPayProductId(boolean bMidas, PayItem payItem, String offerId, String appMetadata) {
        PayApi api = this.resolveApi();
        if (api != null) {
            return api.getPayProductId(bMidas, payItem, offerId, appMetadata);
        }
        Logger.e("YSDK.PayApi", ErrorText.describe("getPayProductId"));
        return "";
    }

    public void buyGoods(PayBuyGoodsPara params, PayListener listener) {
        PayApi api = this.resolveApi();
        if (api != null) {
            api.buyGoods(params, listener);
        } else {
            Logger.e("YSDK.PayApi", ErrorText.describe("buyGoods"));
        }

    }

    public void buyItem(String openId, PayItem payItem, String offerId, byte[] mp,
                        boolean appLogin, String sessionId, String sessionType, PayListener listener) {
        PayApi api = this.resolveApi();
        if (api != null) {
            api.buyItem(openId, payItem, offerId, mp, appLogin, sessionId, sessionType, listener);
        } else {
            Logger.e("YSDK.PayApi", ErrorText.describe("buyGoods"));
        }

    }

    public void recharge(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {
        PayApi api = this.resolveApi();
        if (api != null) {
            api.recharge(openId, offerId, appLogin, mp, zhifu, listener);
        } else {
            Logger.e("YSDK.PayApi", ErrorText.describe("recharge"));
        }

    }
    /**
     * Returns only the cached value and does no lookup, so it stays null until some call has gone
     * through resolveApi successfully.
     */
    public PayApi getApi() {
        return this.api;
    }

    public void rechargeForGoods(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {
        PayApi api = this.resolveApi();
        if (api != null) {
            api.rechargeForGoods(openId, offerId, appLogin, mp, zhifu, listener);
        } else {
            Logger.e("YSDK.PayApi", ErrorText.describe("bugGoods"));
        }

    }
}

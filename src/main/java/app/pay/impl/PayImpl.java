/*
 * Implements the pay operations by passing each order, tagged with its kind, to Billing.pay and
 * rebroadcasting the outcome locally for AfterPayReceiver. Item purchases first build a product
 * string. buildPayParams fills payitem, appmode, goodsmeta and app_metadata from the item, signs
 * the sorted parts with SHA-1, and buildQuery turns the map into key=value pairs joined by
 * ampersands. Recharges pass their zhifu string through unchanged as the product.
 */
package app.pay.impl;

import app.crypto.Sha1Digest;
import app.module.BaseModule;
import app.pay.PayApi;
import app.state.AppState;
import app.storage.Logger2;
import app.user.UserApi;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import billing.Billing;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered under the module name pay, which is the name PayManager looks up.
 */
public class PayImpl extends BaseModule implements PayApi {

    public PayImpl() {
        this.moduleName = "pay";
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void sendMsgItem(boolean bSandbox, MsgItem msgItem) {

    }

    /**
     * Hands the purchase to the billing service. Its answer goes to the game's listener, then to
     * the message box as the after-pay broadcast (scene and error code).
     */
    private void pay(String kind, String openId, String offerId, String product, final PayListener listener) {
        Billing.pay(new Billing.Order(kind, openId, offerId, product), new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // A null listener is allowed; the broadcast below is still sent.
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
                Intent intent = new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                // Flag 0 gives afterPay, which AfterPayReceiver maps to the afterpay scene. Any
                // other flag, for example -1, gives afterPayFailed with the error code text -1.
                intent.putExtra("pay_scene", ret.flag == 0 ? "afterPay" : "afterPayFailed");
                intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
                LocalBroadcastManager.getInstance(d.k().e()).sendBroadcast(intent);
            }
        });
    }

    /** Goods priced by the server (its token URL) or by the game (the signed product id of the item). */
    @Override
    public void buyGoods(PayBuyGoodsPara params, PayListener listener) {
        // bMidas is true here, so appmode stays 2. The value of d.k().l() is used both as the
        // signed offer id and as the offer id passed to pay.
        String product = params.payItem == null ? params.tokenUrl
                : getPayProductId(true, params.payItem, d.k().l(), params.midasExt);
        pay("buyGoods", UserApi.getInstance().getLoginRecord().open_id, d.k().l(), product, listener);
    }

    @Override
    public void buyItem(String openId, PayItem payItem, String offerId, byte[] mp, boolean appLogin, String sessionId, String sessionType, PayListener listener) {
        // bMidas false makes appmode 1, and app_metadata is signed and sent as an empty string.
        pay("buyItem", openId, offerId, getPayProductId(false, payItem, offerId, ""), listener);
    }

    @Override
    public void recharge(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {
        pay("recharge", openId, offerId, zhifu, listener);
    }

    /**
     * Pair order follows HashMap iteration and is unspecified. An empty map yields an empty string
     * because the trailing-ampersand removal is skipped.
     */
    private String buildQuery(HashMap params) {
        StringBuffer query = new StringBuffer();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String) entry.getKey();
            query.append(key);
            query.append("=");
            String value = (String) entry.getValue();
            query.append(value);
            query.append("&");
        }
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    private String buildPayParams(boolean bMidas, PayItem payItem, String offerId, String appMetadata) {
        int price = payItem.price;
        String payName = payItem.name;
        String payDesc = payItem.desc;
        String amount = String.valueOf(payItem.num);
        String appmode = "2";
        if (amount.length() > 0) {
            // With bMidas false, appmode becomes 1; with bMidas true, it stays 2.
            if (!bMidas) {
                appmode = "1";
            }
        } else {
            amount = "1";
        }
        String payItemParam = payItem.id + '*' + price + "*" + amount;
        String goodsMeta = payName + '*' + payDesc;
        String[] s = new String[] {payItemParam, appmode, goodsMeta, appMetadata, offerId};
        // Sorting the five parts before joining them with no separator makes the signed content
        // independent of field order. offerId is signed but never added to the query map.
        Arrays.sort(s);
        String content = s[0] + s[1] + s[2] + s[3] + s[4] ;
        HashMap hp = new HashMap();
        hp.put("payitem", payItemParam);
        hp.put("appmode", appmode);
        hp.put("goodsmeta", goodsMeta);
        hp.put("app_metadata", appMetadata);
        Sha1Digest digest = new Sha1Digest();
        // sig is hashString over the sorted concatenation, so changing any of the five inputs
        // changes it.
        String sig = digest.hashString(content);
        hp.put("sig", sig);
        String query = this.buildQuery(hp);
        return query;
    }

    @Override
    public String getPayProductId(boolean bMidas, PayItem payItem, String offerId, String appMetadata) {
        Logger2.log("YSDK_PAY", "buyGoods getPayProductId");
        // When AppState reports ready, AppState.getMessage() replaces the caller's offerId before
        // signing, so in that state the offerId argument has no effect.
        if (AppState.isReady()) {
            offerId = AppState.getMessage();
        }
        String params = this.buildPayParams(bMidas, payItem, offerId, appMetadata);
        return params;
    }

    @Override
    public void rechargeForGoods(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {
        pay("rechargeForGoods", openId, offerId, zhifu, listener);
    }
}

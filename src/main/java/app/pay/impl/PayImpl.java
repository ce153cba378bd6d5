package app.pay.impl;

import app.crypto.Sha1Digest;
import app.module.BaseModule;
import app.pay.PayApi;
import app.state.AppState;
import app.storage.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

    @Override
    public void buyGoods(PayBuyGoodsPara params, PayListener listener) {

    }

    @Override
    public void buyItem(String openId, PayItem payItem, String offerId, byte[] mp, boolean appLogin, String sessionId, String sessionType, PayListener listener) {

    }

    @Override
    public void recharge(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {

    }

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
            if (!bMidas) {
                appmode = "1";
            }
        } else {
            amount = "1";
        }
        String payItemParam = payItem.id + '*' + price + "*" + amount;
        String goodsMeta = payName + '*' + payDesc;
        String[] s = new String[] {payItemParam, appmode, goodsMeta, appMetadata, offerId};
        Arrays.sort(s);
        String content = s[0] + s[1] + s[2] + s[3] + s[4] ;
        HashMap hp = new HashMap();
        hp.put("payitem", payItemParam);
        hp.put("appmode", appmode);
        hp.put("goodsmeta", goodsMeta);
        hp.put("app_metadata", appMetadata);
        Sha1Digest digest = new Sha1Digest();
        String sig = digest.hashString(content);
        hp.put("sig", sig);
        String query = this.buildQuery(hp);
        return query;
    }

    @Override
    public String getPayProductId(boolean bMidas, PayItem payItem, String offerId, String appMetadata) {
        Logger2.log("YSDK_PAY", "buyGoods getPayProductId");
        if (AppState.isReady()) {
            offerId = AppState.getMessage();
        }
        String params = this.buildPayParams(bMidas, payItem, offerId, appMetadata);
        return params;
    }

    @Override
    public void rechargeForGoods(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener) {
    }
}

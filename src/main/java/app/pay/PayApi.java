/*
 * Declares the pay operations that PayManager forwards to: buying goods or items, recharging, and
 * building a product id string. PayImpl is the implementation.
 */
package app.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayApi {
    public void sendMsgItem(boolean bSandbox, MsgItem msgItem);
    public void buyGoods(PayBuyGoodsPara params, PayListener listener);
    public void buyItem(String openId, PayItem payItem, String offerId, byte[] mp,
                        boolean appLogin, String sessionId, String sessionType, PayListener listener);
    public void recharge(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener);

    /**
     * This method returns a string rather than starting a purchase. PayImpl's buyGoods and buyItem
     * use it to build the product they pay for.
     */
    public String getPayProductId(boolean bMidas, PayItem payItem, String offerId, String appMetadata);

    public void rechargeForGoods(String openId, String offerId, boolean appLogin, byte[] mp, String zhifu, PayListener listener);
}

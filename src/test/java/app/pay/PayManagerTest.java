/*
 * Checks purchases through the public API. buyGoods hands billing an order with the guest's open
 * id, the offer id and the product id PayManager builds, then answers flag -1 because billing did
 * not pay. The product id is a query string with payitem "id*price*num", appmode, goodsmeta
 * "name*desc", app_metadata and a sig over them.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import billing.Billing;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.Forms;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private static PayItem gems() {
        PayItem item = new PayItem();
        item.id = "gem";
        item.name = "Gems";
        item.desc = "Bag";
        item.price = 6;
        item.num = 10;
        return item;
    }

    @Test
    public void aPurchaseGoesToBillingWithTheSignedItemAndIsAnsweredUnpaid() {
        GameSdkLogin.start();
        UserLoginRet login = GameSdkLogin.asGuest();
        // The callback may come on another thread, so it is kept in an AtomicReference and polled.
        AtomicReference<PayRet> answer = new AtomicReference<>();

        YSDKApi.buyGoods(true, "zone1", gems(), "appkey", null, "meta", "ext", answer::set);
        Waits.until("the billing answer", () -> answer.get() != null);

        assertEquals(-1, answer.get().flag);
        List<Billing.Order> orders = Billing.orders();
        // The last order is this one; Billing keeps the orders of earlier cases too.
        Billing.Order order = orders.get(orders.size() - 1);
        assertEquals("buyGoods", order.kind);
        assertEquals(login.open_id, order.openId);
        assertEquals(d.k().l(), order.offerId);
        // Building the id again from the same arguments must give the same string, so the product
        // id depends only on them.
        assertEquals(PayManager.getInstance().getPayProductId(true, gems(), d.k().l(), "meta"), order.product);
    }

    @Test
    public void theProductIdCarriesTheItemAndItsSignature() throws Exception {
        GameSdkLogin.start();

        // With false as the first argument, appmode comes out as 1.
        Map<String, String> query = Forms.parse(PayManager.getInstance().getPayProductId(false, gems(), "offer9", "meta"));

        assertEquals("gem*6*10", query.get("payitem"));
        assertEquals("1", query.get("appmode"));
        assertEquals("Gems*Bag", query.get("goodsmeta"));
        assertEquals("meta", query.get("app_metadata"));
        // The signature covers the four query values plus the offer id, which is not in the query.
        String[] parts = {"gem*6*10", "1", "Gems*Bag", "meta", "offer9"};
        Arrays.sort(parts);
        // The sort is by string, so the order is "1", "Gems*Bag", "gem*6*10", "meta", "offer9",
        // since uppercase sorts before lowercase; the joined text has nothing between the parts.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
        // %040x pads the hex to 40 digits, keeping leading zeros that BigInteger would drop.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), query.get("sig"));
    }
}

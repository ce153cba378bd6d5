// Stand-in for the billing service that the pay module hands each purchase to (the service itself
// is not rebuilt). It records each order and answers it through the PayListener on the main
// looper: unpaid, unless a test's own call (payNext) has said that the next order is paid.
package billing;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

public final class Billing {

    /** One purchase: what kind (buyGoods, buyItem, recharge, rechargeForGoods), for whom, of what. */
    public static final class Order {
        public final String kind;
        public final String openId;
        public final String offerId;
        /** The goods' token URL, the signed product id, or the amount to recharge. */
        public final String product;

        public Order(String kind, String openId, String offerId, String product) {
            this.kind = kind;
            this.openId = openId;
            this.offerId = offerId;
            this.product = product;
        }
    }

    private static final List<Order> orders = new ArrayList<>();
    private static boolean payNext;

    private Billing() {
    }

    /** The next order is answered paid (a test's own call). */
    public static synchronized void payNext() {
        payNext = true;
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public static synchronized void pay(Order order, final PayListener listener) {
        orders.add(order);
        final PayRet ret = new PayRet();
        ret.flag = payNext ? 0 : -1;
        ret.msg = payNext ? "paid" : "not paid";
        ret.payState = payNext ? 0 : -1;
        ret.provideState = payNext ? 0 : -1;
        payNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}

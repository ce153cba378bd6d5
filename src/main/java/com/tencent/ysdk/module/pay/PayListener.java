/*
 * Single-method callback through which a payment's PayRet is delivered.
 */
package com.tencent.ysdk.module.pay;

/** Receives the result of a payment. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}

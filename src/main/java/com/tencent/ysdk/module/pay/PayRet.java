/*
 * Public-field result holder; flag, payState and provideState start at -1 rather than 0, and the
 * strings start as "".
 */
package com.tencent.ysdk.module.pay;

/** The result of a payment. */
public class PayRet {
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String extendInfo = "";
    public int payChannel;
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public int payState = -1;
    public int provideState = -1;
    public int realSaveNum;
    public String ysdkExtInfo = "";
}

package com.tencent.ysdk.module.pay;

/** The parameters of a goods purchase, handed on as they are. */
public class PayBuyGoodsPara {
}

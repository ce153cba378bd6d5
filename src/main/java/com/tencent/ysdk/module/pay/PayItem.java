/*
 * Public-field holder; the strings start as "", and price and num start at 0.
 */
package com.tencent.ysdk.module.pay;

/** An item to buy. */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num;
}

/*
 * A plain holder with public, unchecked fields: nothing here makes sure that tokenUrl or payItem
 * is set, and appResData holds the very array that was assigned.
 */
package com.tencent.ysdk.module.pay;

/** The parameters of a goods purchase, handed on as they are. */
public class PayBuyGoodsPara {
    public boolean isCanChange;
    public String zoneId;
    /** The goods' token URL, for a purchase of goods the server has already priced. */
    public String tokenUrl;
    /** The item, for a purchase priced by the game. */
    public PayItem payItem;
    public String appKey;
    public byte[] appResData;
    public String midasExt;
    public String ysdkExt;
}

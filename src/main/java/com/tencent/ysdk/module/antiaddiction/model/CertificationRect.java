/*
 * Two constructors, one for a certification answer and one for an error message.
 */
package com.tencent.ysdk.module.antiaddiction.model;

/** A real-name certification result: whether the user is certified and the adult type, or an error. */
public class CertificationRect {
    public int ret;
    public int adultType;
    /**
     * The adultType constructor leaves msg empty; the msg constructor leaves adultType at 0.
     */
    public String msg = "";

    public CertificationRect(int ret, int adultType) {
        this.ret = ret;
        this.adultType = adultType;
    }

    public CertificationRect(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CertificationRect{ret=" + ret + ", adultType=" + adultType + ", msg='" + msg + "'}";
    }
}

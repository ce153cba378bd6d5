/*
 * Three-call contract driven by the QR-code login screen.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

/** The WeChat QR-code login screen's presenter. */
public interface IQRCodePresenter {
    void auth();

    void endAuth();

    void responseAuthCancel();
}

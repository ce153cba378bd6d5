/*
 * Drives a QR-code sign-in flow for an Activity. auth shows the loading indicator through
 * QrCodeViews, asks WxQrCodeRequester for signing parameters, and reports a start event. The
 * requester answers through the QrCodeCallback built here. Its onSuccess only logs, while its
 * onFail hides the indicator, logs the error and reports it. endAuth and responseAuthCancel only
 * log.
 */
package app.wx.qrcode;

import app.storage.Logger2;

import android.app.Activity;

import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;

import java.util.Map;

public class QrCodePresenterImpl implements IQRCodePresenter {

    private Activity activity;
    private QrCodeViews views;
    private WxQrCodeRequester requester;

    /**
     * activity is assigned before QrCodeViews is built because that constructor reads it back
     * through getActivity; reordering would hand it a null Activity.
     */
    public QrCodePresenterImpl(Activity activity) {
        this.activity = activity;

        views = new QrCodeViews(this);
        requester = new WxQrCodeRequester(this);
    }

    public static QrCodePresenterImpl create(Activity activity) {
        return new QrCodePresenterImpl(activity);
    }

    @Override
    public void auth() {
        Logger2.debug("QRCode", "QRAuth Start");
        Logger2.debug("YSDK_LOGIN_WX", "wx qr auth");
        // The start event reports code 0 only when showing the indicator and sending the request
        // both return without throwing; an exception from either is reported as -1000 with "Native
        // Exception". The request's own outcome is reported separately by the callback.
        try {
            views.showLoading();
            requestQrCode();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", -1000, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    @Override
    public void endAuth() {
        Logger2.debug("QRCode", "QRAuth Stop");
    }

    @Override
    public void responseAuthCancel() {
        Logger2.debug("QRCode", "QRAuth responseAuthCancel");
    }

    public Activity getActivity() {
        return activity;
    }

    private void requestQrCode() {
        Logger2.debug("QRCode", "QRAuth requestQRCodeParam");
        // Each call hands the requester a new anonymous callback, which replaces the one it held
        // before.
        requester.requestQrCode(new WxQrCodeRequester.QrCodeCallback() {
            @Override
            public void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature) {
                Logger2.debug("YSDK_LOGIN_WX", "wx request qr succ");
                handleQrCodeResult(appId, scope, nonceStr, timestamp, signature);
                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "", null, System.currentTimeMillis(), true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger2.debug("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg "  + errMsg);
                views.hideLoading();
                Logger2.error("QRCode", "ErrCode: " + errCode + " Err:" + errMsg);
                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", errCode, errMsg, null, System.currentTimeMillis(), true);
            }
        });
    }

    // Only logs; the QR code parameters are not used further here.
    private void handleQrCodeResult(String appId, String scope, String nonceStr, String timestamp, String signature) {
        Logger2.debug("QRCode", "QRAuth requestQRCode");
        Logger2.debug("YSDK_LOGIN_WX", "wx auth");
    }

    // Event reporting hook; does nothing in this class.
    protected void reportEvent(String type, String platform, int errCode, String errMsg, Map<?, ?> result, long time, boolean success) {}
}

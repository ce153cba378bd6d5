/*
 * Builds a scan-login request from a random nonce, the current time in seconds and a fixed scope
 * list, then sends it. The parsed response becomes a success or failure call on the caller's
 * QrCodeCallback.
 */
package app.wx.qrcode;

import app.storage.Logger2;
import app.wx.scanlogin.WxScanLoginRequest;
import app.wx.scanlogin.WxScanLoginResponse;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.security.SecureRandom;

public class WxQrCodeRequester {

    private QrCodeCallback presenter;

    public WxQrCodeRequester(QrCodePresenterImpl presenter) {

    }

    public void requestQrCode(QrCodeCallback callback) {
        // Stored before the request is sent so that the listener, which reads this field, reports
        // to the callback of the latest call.
        presenter = callback;
        //准备参数
        String appKey = d.k().q();
        String appId = d.k().n();
        String noncestr = String.valueOf(new SecureRandom().nextLong());
        // Seconds come from integer division, e.g. 12345678 ms gives "12345"; the nonce is a
        // signed long, so its text can start with a minus sign.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";

        //请求wxlogin协议
        h lis = new QrResultListener();
        WxScanLoginRequest request = new WxScanLoginRequest(appKey, appId, scope, noncestr, timestamp, lis);
        k.a().a(request);
    }

    private class QrResultListener implements h {

        @Override
        public void a(Object response) {
            onResult((WxScanLoginResponse) response);
        }

        public void onResult(WxScanLoginResponse wxUserLoginResponse) {
            Logger2.debug("QRCode", wxUserLoginResponse.toString());
            int errorCode = wxUserLoginResponse.a_5;

            // Zero in a_5 means success, and the five signing fields go to onSuccess; any other
            // value passes b and c to onFail.
            if (errorCode == 0) {
                presenter.onSuccess(wxUserLoginResponse.appId, wxUserLoginResponse.scope, wxUserLoginResponse.nonceStr, wxUserLoginResponse.timestamp, wxUserLoginResponse.signature);
            }  else {
                presenter.onFail(wxUserLoginResponse.b, wxUserLoginResponse.c);
            }
        }
    }

    public interface QrCodeCallback {
        void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature);
        void onFail(int errCode, String errMsg);
    }
}

/*
 * Turns URL share requests arriving over a JS bridge into calls on ShareManager and sends each
 * outcome back to the page as JSON. For each request, prepare stores the query parameters and
 * bridge details in fields and registers the listener, and then the matching shareURLTo call is
 * made. When ShareResultListener fires, reportResult serialises the ShareRet and invokes the
 * bridge with the stored callback id. The object is a lazily created singleton, and a switch read
 * once in the constructor decides whether any request is acted on.
 */
package app.share.bridge;

import app.share.ShareManager;
import app.storage.Logger2;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards H5 URL share requests to the share API and reports the result back through the JS bridge.
 */
public class JsbShareManager {
    private static JsbShareManager instance;
    /**
     * Set in the constructor. When it is false, shareApi and shareCallback are never created, and
     * prepare returns false so that neither is used.
     */
    public boolean enabled;
    private ShareManager shareApi;
    private ShareResultListener shareCallback;
    private String thumbUrl;
    private String pageUrl;
    private String title;
    private String description;
    private String extInfo;
    /**
     * Together with retCode and method, this identifies the pending bridge call; reportResult
     * clears all three after replying.
     */
    private String callbackId;
    /**
     * Echoed back to the bridge exactly as the caller gave it. The share outcome's own code
     * travels separately inside the JSON.
     */
    private int retCode;
    private String method;
    private a_2 jsBridge;

    private JsbShareManager() {
        // The switch is the value of a_2.a called with the key YSDK_H5SHARE_SWITCH and true as its
        // second argument.
        this.enabled = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_H5SHARE_SWITCH", true);
        if (this.enabled) {
            Logger2.info("ShareJSBManager", "ShareJSBManager is enable");
            this.shareApi = ShareManager.getInstance();
            this.shareCallback = new ShareResultListener();
        } else {
            Logger2.info("ShareJSBManager", "ShareJSBManager is closed");
        }

    }

    public static synchronized JsbShareManager getInstance() {
        if (instance == null) {
            instance = new JsbShareManager();
        }

        return instance;
    }

    /**
     * Synchronized so that preparing the request fields and starting the share are not interleaved
     * with another request. While disabled, a share is only logged.
     */
    public synchronized void shareUrlToQQFriend(a_2 jsBridge, Uri uri, int retCode, String method, String callbackId) {
        if (this.prepare(callbackId, method, retCode, uri, jsBridge))
            this.shareApi.shareURLToQQFriend(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
    }

    public synchronized void shareUrlToWXTimeline(a_2 jsBridge, Uri uri, int retCode, String method, String callbackId) {
        if (this.prepare(callbackId, method, retCode, uri, jsBridge))
            this.shareApi.shareURLToWXTimeline(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
    }

    public synchronized void shareUrlToWXFriend(a_2 jsBridge, Uri uri, int retCode, String method, String callbackId) {
        if (this.prepare(callbackId, method, retCode, uri, jsBridge))
            this.shareApi.shareURLToWXFriend(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
    }

    public synchronized void shareUrlToQZone(a_2 jsBridge, Uri uri, int retCode, String method, String callbackId) {
        if (this.prepare(callbackId, method, retCode, uri, jsBridge))
            this.shareApi.shareURLToQZone(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
    }

    /**
     * Synchronized on the same instance as the share methods, so a result is not reported while
     * another request is being prepared. A callback delivered on the calling thread during a share
     * re-enters the lock.
     */
    private synchronized void reportResult(ShareRet ret) {
        // A result with no pending request is dropped, because callbackId and method are cleared
        // after the first reply; a second callback for the same request is one such case.
        if (this.jsBridge != null && !TextUtils.isEmpty(this.callbackId) && !TextUtils.isEmpty(this.method)) {
            JSONObject resultJSONObj = new JSONObject();

            try {
                resultJSONObj.put("shareType", ret.shareType.name());
                resultJSONObj.put("isFromCap", ret.isFromCap);
                resultJSONObj.put("retCode", ret.retCode);
                resultJSONObj.put("extInfo", ret.extInfo);
                resultJSONObj.put("retMsg", ret.retMsg);
            } catch (JSONException e) {
                // On a JSON error, the object is still sent with whatever fields were added before
                // the failure.
                e.printStackTrace();
            }

            // The arguments go in the order callbackId, the request's retCode, method, and the
            // JSON string.
            this.jsBridge.a(this.callbackId, this.retCode, this.method, resultJSONObj.toString());
            // Clearing here makes each request answered at most once. jsBridge and the URL fields
            // are left as they are until the next prepare.
            this.callbackId = null;
            this.retCode = 0;
            this.method = null;
        }

    }

    /**
     * Only one request is held at a time: a new request overwrites the pending callback id, method
     * and bridge of any earlier one. Missing query parameters become null. False while disabled.
     */
    private boolean prepare(String callbacId, String method, int retCode, Uri uri, a_2 jsBridge) {
        if (this.isEnabled()) {
            this.callbackId = callbacId;
            this.retCode = retCode;
            this.method = method;
            this.jsBridge = jsBridge;
            this.thumbUrl = uri.getQueryParameter("thumbURL");
            this.pageUrl = uri.getQueryParameter("pageURL");
            this.title = uri.getQueryParameter("title");
            this.description = uri.getQueryParameter("description");
            this.extInfo = uri.getQueryParameter("extInfo");
            // Registered on every request before the share call is made, so the listener is in
            // place before any result can arrive.
            this.shareApi.regShareCallBack(this.shareCallback);
        }
        return this.enabled;
    }

    private boolean isEnabled() {
        if (!this.enabled) {
            Logger2.warn("ShareJSBManager is closed ,set Config Enable first.");
        }

        return this.enabled;
    }

    /**
     * All three outcomes take the same path, so the page tells success, cancel and error apart
     * only from retCode and retMsg in the JSON.
     */
    private class ShareResultListener implements ShareCallBack {
        private ShareResultListener() {
        }

        @Override
        public void onSuccess(ShareRet ret) {
            JsbShareManager.this.reportResult(ret);
        }

        @Override
        public void onCancel(ShareRet ret) {
            JsbShareManager.this.reportResult(ret);
        }

        @Override
        public void onError(ShareRet ret) {
            JsbShareManager.this.reportResult(ret);
        }
    }
}

/*
 * Fetches the device OAID and keeps it in a field, in SpUtils under key_oaid and in GlobalConfig,
 * tracking each stage as a u_get_oaid_new event. requestQAIDConf first downloads a config from
 * URL_PEM, decrypts and Base64-decodes its data and saves it as key_oaid_pem, then calls loadOAID
 * whatever the outcome when loadOnFailure is true. loadOAID creates one OAIDHelper, whose
 * onIdsValid callback stores the id and posts the listener's onLoad to the main thread.
 */
package com.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.appbox.baseutils.UnionBiddingLoader;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.HashMap;

import org.json.JSONObject;

public class OAIDUtils {
    /**
     * Static final and built when the class loads, so it keeps the base URL that AppConfigManager
     * returned at that moment.
     */
    public static final String URL_PEM = "https://confme." + AppConfigManager.getInstance().getBaseUrl() + "/pem";
    private String oaid = "";
    /**
     * Set by the first requestQAIDConf and never cleared in this class, so every later call
     * returns before sending anything.
     */
    private boolean isLoading = false;
    /**
     * Start of the attempt in epoch milliseconds, set by requestQAIDConf on each request or by
     * loadOAID only while still zero; each tracked time is now minus this, e.g. a result 350 ms
     * after the request is tracked as "350".
     */
    private long requestTime = 0L;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first loadOAID call; once non-null it stops later calls from starting another
     * lookup.
     */
    private OAIDHelper oaidHelper;

    public String getOaid() {
        return oaid;
    }


    /**
     * The JVM creates the one instance when instance() first touches this holder, thread-safely
     * and without locks.
     */
    private static class InstanceHolder {
        private static OAIDUtils instance = new OAIDUtils();
    }

    public static OAIDUtils instance() {
        return InstanceHolder.instance;
    }

    /**
     * loadOnFailure makes loadOAID follow every outcome (a network error, any response code or a
     * parse error), so it also runs after a successful download.
     */
    public void requestQAIDConf(final boolean loadOnFailure, final LoadOAIDListener listener) {
        LogUtils.log("OAIDHelper", "requestQAIDConf");
        if (isLoading) {
            return;
        }
        isLoading = true;
        requestTime = System.currentTimeMillis();
        RetrofitHttpManager.get(URL_PEM)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.log("OAIDHelper", e.getMessage());
                        if (loadOnFailure) {
                            loadOAID(listener);
                        }

                        HashMap<String, String> params = new HashMap<>();
                        params.put("status", "error");
                        params.put("error", e.getMessage());
                        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    }

                    public void handleResponse(String jsonResult) {
                        LogUtils.log("OAIDHelper", "onSuccess = " + jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            int code = jsonObject.getInt("code");
                            // Only code 1 stores the payload and tracks load_success; other codes
                            // skip both but still reach loadOAID below.
                            if (code == 1) {
                                // The data field decrypts to Base64 text; decoding that gives the
                                // bytes that are stored, read as a String in the default charset.
                                String decodeString = AesUtils.decrypt(jsonObject.optString("data"));
                                String data = new String(Base64.decode(decodeString, Base64.DEFAULT));
                                LogUtils.log("OAIDHelper", data);
                                SpUtils.putString("key_oaid_pem", data);

                                HashMap<String, String> params = new HashMap<>();
                                params.put("status", "load_success");
                                params.put("time", "" + (System.currentTimeMillis() - requestTime));
                                MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                            }
                            if (loadOnFailure) {
                                loadOAID(listener);
                            }
                        } catch (Exception e) {
                            // A missing code field, malformed JSON, bad Base64 and any exception
                            // from decrypt all land here, so nothing is stored or tracked.
                            LogUtils.log("OAIDHelper", e.getMessage());
                            if (loadOnFailure) {
                                loadOAID(listener);
                            }
                        }
                    }
                });
    }

    /**
     * Only the first call starts a lookup; later calls, and the listeners they pass, are ignored
     * because oaidHelper is already set.
     */
    public void loadOAID(final LoadOAIDListener listener) {
        LogUtils.log("OAIDHelper", "loadOAID");
        if (requestTime == 0L) {
            requestTime = System.currentTimeMillis();
        }
        if (oaidHelper == null) {
            LogUtils.log("OAIDHelper", "start loadOAID");
            oaidHelper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String id) {
                    // The earlier OAID (the stored one on the first callback) is logged, then the
                    // new id replaces it and is stored under key_oaid.
                    String knownOaid = SpUtils.getString("key_oaid", "");
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = knownOaid;
                    }
                    LogUtils.log("OAIDHelper", "oaid = " + OAIDUtils.instance().getOaid());

                    oaid = id;
                    SpUtils.putString("key_oaid", oaid);
                    GlobalConfig.getInstance().setOaid(oaid);
                    LogUtils.log("OAIDHelper", "oaid = " + OAIDUtils.instance().getOaid());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "get_oaid_success");
                    params.put("time", "" + (System.currentTimeMillis() - requestTime));
                    MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    // Posted rather than called directly, so the listener runs on the main thread
                    // after this callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoad();
                            }
                        }
                    });
                }
            });
            Context context = UnionBiddingLoader.getContext();
            oaidHelper.getDeviceIds(context);
        }
    }

    public interface LoadOAIDListener {
        public void onLoad();
    }
}

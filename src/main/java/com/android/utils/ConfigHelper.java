/*
 * Fetches the remote config, keeps it in static fields and in SharedPreferences under
 * "key_config", and hands it to a callback, to Unity and to an optional notice dialog.
 * getConfigEntity posts encrypted ContentBinder info, decrypts the "data" field of the reply and
 * passes the JSON to toSuccess. toSuccess parses it into ConfigEntity with Gson. A failed request
 * falls back to the last stored JSON. getConfigResult and isForbidScreen read the raw JSON from
 * result or, if that is empty, from storage.
 */
package com.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.utils.ContentBinder;
import com.unity3d.player.UnityPlayerActivity;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {

    /**
     * Keys absent from the JSON keep these initial values, because Gson can use the class's
     * no-argument constructor. The last three fields default to 0 and null.
     */
    public static class ConfigEntity implements Serializable {
        public boolean location_flag = false;
        public boolean vv_flag = true;
        public boolean sm_flag = true;
        public boolean td_flag = true;
        public boolean hs_flag = true;


        public boolean ck_flag = false;
        public boolean tly_flag = false;

        /**
         * 防作弊：true,检测目录的文件；false，不检测目录的文件。
         */
        public boolean dir_flag = false;

        /**
         * true:向用户请求读写手机的权限；false:不向用户请求读写手机的权限
         */
        public boolean req_perm_flag = false;
        public boolean forbid_screen = false;

        public boolean ysdk_flag = false;

        public long per_dialog_delay;
        public String notice_content;
        public long notice_delay;

    }

    /**
     * Replaced on every toSuccess call and read by getConfigEntity to skip the request.
     */
    public static ConfigEntity configEntity;

    public interface ConfigCallback {
        void onSuccess(ConfigEntity result);

        void onError(Exception e);
    }

    public static final String URL_CONFIG_TEST = "http://config-middle-end.example/conf/config";
    public static final String URL_CONFIG = "http://confme."+AppConfigManager.getInstance().getBaseUrl()+"/config";

    public static void getConfigEntity(final UnityPlayerActivity activity, final ConfigCallback callback) {
        // The cached entity is used only when a callback is given; a null callback always triggers
        // a new request.
        if (configEntity != null && callback != null) {
            callback.onSuccess(configEntity);
            return;
        }
        final String url = URL_CONFIG;
        Log.d("ConfigHelper", "getConfigEntity BuildConfig.LOG_ENABLE:false");
        Log.d("ConfigHelper", "getConfigEntity url:" + url);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body becomes {"data": ...}; if put throws JSONException, the body is just "{}".
            jsonObject.put("data", AesUtils.encrypt(ContentBinder.getInfo(BaseApplication.getContext())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = jsonObject.toString();
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, postData);

        RetrofitHttpManager.post(url)
                .requestBody(requestBody)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleConfigResponse(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.d("ConfigHelper", "getConfigEntity onError:" + e.getMessage());
                        // Stored JSON is replayed through toSuccess, so the callback, Unity and
                        // the notice dialog treat it as a normal result.
                        String toCache = SpUtils.get("key_config", "");
                        if (!TextUtils.isEmpty(toCache)) {
                            Log.d("ConfigHelper", "getConfigEntity onError toCache:" + toCache);
                            toSuccess(activity, callback, toCache);
                        } else {
                            Log.d("ConfigHelper", "getConfigEntity onError noCache:" + e.getMessage());
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }

                    public void handleConfigResponse(String response) {
                        Log.d("ConfigHelper", "getConfigEntity:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString yields an empty string when "data" is missing, and that
                            // string is handed to decrypt.
                            final String data = json.optString("data");
                            result = AesUtils.decrypt(data);
                            Log.d("ConfigHelper", "result:" + result);
                            toSuccess(activity, callback, result);
                            // Cached only once it parsed: a failed answer keeps the cache that a
                            // failed request falls back to.
                            SpUtils.put("key_config", result);
                        } catch (Exception e) {
                            // Any failure in decrypt, toSuccess or storing ends here. The current
                            // static result is tracked as config_error, and the callback gets
                            // onError.
                            Log.d("ConfigHelper", "getConfigEntity Exception:" + e.getMessage());

                            HashMap<String, String> map = new HashMap<>();
                            map.put("config_result", result);
                            MultiProcessBoxTracker.onEvent("config_error", map);
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                });
    }

    /**
     * This holds the raw JSON of the last decrypted reply. The stored-copy fallback in onError
     * does not set it, because toSuccess's parameter shadows this field.
     */
    public static String result;

    private static void toSuccess(final UnityPlayerActivity activity, ConfigCallback callback, final String result) {
        // The JSON is parsed again on every call, replacing any entity already cached.
        configEntity = new Gson().fromJson(result, ConfigEntity.class);
        if (callback != null) {
            callback.onSuccess(configEntity);
        }
        // Unity receives the raw JSON on the UI thread, after the callback has already run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInteractHelper.JavaCallCSharp("onGetConfig", result);
            }
        });

        Log.d("ConfigHelper", "hs_flag:" + configEntity.hs_flag);
        Log.d("ConfigHelper", "sm_flag:" + configEntity.sm_flag);
        Log.d("ConfigHelper", "td_flag:" + configEntity.td_flag);
        Log.d("ConfigHelper", "ysdk_flag:" + configEntity.ysdk_flag);

        HashMap<String, String> map = new HashMap<>();
        map.put("config_result", result);
        MultiProcessBoxTracker.onEvent("config_values", map);

        // The notice dialog appears only when notice_content is non-empty; notice_delay is passed
        // through unchanged.
        if (!TextUtils.isEmpty(configEntity.notice_content)) {
            DialogHelper.showNoticeContentDialg(activity, configEntity.notice_content, configEntity.notice_delay);
        }
    }

    /**
     * Returns the in-memory JSON, or loads the stored copy into result first. It yields an empty
     * string if nothing was ever stored.
     */
    public static String getConfigResult() {
        if (TextUtils.isEmpty(result)) {
            result = SpUtils.get("key_config", "");
        }
        return result;
    }

    /**
     * Parses the JSON on every call instead of using configEntity. An empty string, a missing key
     * or any parse failure all give false.
     */
    public static boolean isForbidScreen() {
        try {
            if (TextUtils.isEmpty(result)) {
                result = SpUtils.get("key_config", "");
            }
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ConfigEntity configEntity = gson.fromJson(result, ConfigEntity.class);
                if (configEntity != null) {
                    return configEntity.forbid_screen;
                }
            }
        } catch (Exception e) {}
        return false;
    }


}

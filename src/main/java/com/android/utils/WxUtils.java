/*
 * Creates the API object once per instance from the given activity and the app id in string
 * resources, and hands that same object out.
 */
package com.android.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;

/**
 * The WeChat open SDK's API for this app's WeChat app id.
 */
public class WxUtils {
    private final IWXAPI api;

    public WxUtils(Activity activity) {
        // The third argument asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.config_wx_app_id), true);
    }

    public IWXAPI getApi() {
        return api;
    }
}

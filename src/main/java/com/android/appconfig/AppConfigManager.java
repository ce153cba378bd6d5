/*
 * Exposes the app's settings from compiled resources through one eagerly created instance. Each
 * getter reads its resource anew through BaseApplication's context, so nothing is cached. A call
 * before the application's onCreate finds no context. Integer resources hold slot ids, and string
 * resources hold keys, a domain, log store names and page URLs.
 */
package com.android.appconfig;

import android.content.res.Resources;

import com.BaseApplication;
import com.unity3d.player.R;

/**
 * The app's settings: ad slot ids, ad network keys, the server domain, the log store and the
 * legal pages. Each is a resource in res/values/app_config.xml.
 */
public class AppConfigManager {
    /**
     * Created when the class loads and holds no state, so it can be shared freely.
     */
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call. Before onCreate, BaseApplication.getContext() is null and this
     * throws NullPointerException.
     */
    private Resources res() {
        return BaseApplication.getContext().getResources();
    }

    /**
     * The slot ids are integer resources read with getInteger.
     */
    public int getBannerSlotId() {
        return res().getInteger(R.integer.config_banner_slot_id);
    }

    public int getAnswerSlotId() {
        return res().getInteger(R.integer.config_answer_slot_id);
    }

    public int getForceAnswerSlotId() {
        return res().getInteger(R.integer.config_force_answer_slot_id);
    }

    public int getImgSlotId() {
        return res().getInteger(R.integer.config_img_slot_id);
    }

    public int getRewardSlotId() {
        return res().getInteger(R.integer.config_reward_slot_id);
    }

    public int getSplashSlotId() {
        return res().getInteger(R.integer.config_splash_slot_id);
    }

    public int getFullScreenSlotId() {
        return res().getInteger(R.integer.config_full_screen_slot_id);
    }

    public int getInsertSlotId() {
        return res().getInteger(R.integer.config_insert_slot_id);
    }

    public int getHotSplashSlotId() {
        return res().getInteger(R.integer.config_hot_splash_slot_id);
    }

    /**
     * Keys and ids come back exactly as the resource text.
     */
    public String getTTKEY() {
        return res().getString(R.string.config_tt_key);
    }

    public String getGDT() {
        return res().getString(R.string.config_gdt_key);
    }

    public String getKSKEY() {
        return res().getString(R.string.config_ks_key);
    }

    public String getSSPSKEY() {
        return res().getString(R.string.config_ssp_key);
    }

    /** A bare domain; callers prefix a sub-domain such as "confme." or "update.". */
    public String getBaseUrl() {
        return res().getString(R.string.config_base_url);
    }

    public String getSlsProject() {
        return res().getString(R.string.config_sls_project);
    }

    public String getSlsLogStoreName() {
        return res().getString(R.string.config_sls_log_store);
    }

    public String getHuoShanSafeSDK() {
        return res().getString(R.string.config_huoshan_app_id);
    }

    public String getHuoShanSDKLicenseStr() {
        return res().getString(R.string.config_huoshan_license);
    }

    public String getUrlPrivacy() {
        return res().getString(R.string.config_url_privacy);
    }

    public String getUrlDeal() {
        return res().getString(R.string.config_url_deal);
    }

    /**
     * Reads the app_name resource rather than a config_ one.
     */
    public String getAppName() {
        return res().getString(R.string.app_name);
    }
}

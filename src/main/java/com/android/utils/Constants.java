/*
 * Shared URLs, the FileProvider authority and other strings; UPDATE_DOWNLOAD_URL is built once at
 * class load from AppConfigManager.
 */
package com.android.utils;

import com.android.appconfig.AppConfigManager;

public class Constants {
    public final static String BASE_URL = "http://game-extra-app.example/";

    public static final String UPDATE_DOWNLOAD_URL = "http://update."+AppConfigManager.getInstance().getBaseUrl()+"/app_update?package_name=";

    /**
     * Must match a provider authority declared for this app, or getUriForFile fails.
     */
    public static String FILE_PROVIDER_AUTHORITY = String.format("%1$s.fileprovider", "com.weltaria.xyfdc");



    public static String mWXFrom = "";

    public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";

}

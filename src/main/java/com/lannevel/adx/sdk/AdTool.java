/*
 * Keeps the ad exchange SDK's startup settings in one process-wide instance. init stores them and
 * the getters hand them back, so each getter gives null or false until init has run. The request
 * code reads its base URL and context from here.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.manager.ContentBinder;

/**
 * The ad exchange SDK's front: the context and settings it was started with, and its manager.
 * The union SDK starts it (init) with what the app gives it.
 */
public class AdTool {
    /**
     * Created eagerly when the class loads, so getAdTool never returns null.
     */
    private static final AdTool AD_TOOL = new AdTool();

    private Context context;
    private boolean debug;
    private String baseUrl;
    private String deviceId;
    private String oaid;
    private String channel;
    private UnionCustomController customController;

    public static AdTool getAdTool() {
        return AD_TOOL;
    }

    /**
     * Starts the SDK. The base URL is a bare domain: the ad server is its "adx." sub-domain.
     */
    public void init(Context context, boolean debug, String baseUrl, String deviceId, String oaid,
                     String channel, UnionCustomController customController) {
        // The application context is kept so that a passed activity is not held for the life of
        // the process.
        this.context = context.getApplicationContext();
        this.debug = debug;
        this.baseUrl = baseUrl;
        this.deviceId = deviceId;
        this.oaid = oaid;
        this.channel = channel;
        this.customController = customController;
    }

    public LiquidAdManager getAdxManager() {
        // Nothing is cached here; every call goes to manager.ContentBinder.getInstance.
        return ContentBinder.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getChannel() {
        return channel;
    }

    public UnionCustomController getCustomController() {
        return customController;
    }
}

// Stand-in for the device-register SDK's app configuration (outside SDK): the values the app gives
// it, and the app's own preferences.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's settings through chained setters that return the config itself, and keeps the
 * application context rather than the context passed in, so each app id gets its own private
 * preferences file.
 */
public class AppConfig {
    private final Context context;
    private final int appId;
    private final String channel;
    private String language;
    private String region;
    private String registerKey;
    private boolean oneKeyMigrateEnabled;
    private EventSink eventSink;

    public AppConfig(Context context, int appId, String channel) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.channel = channel;
    }

    public AppConfig setAppLanguage(String language) {
        this.language = language;
        return this;
    }

    public AppConfig setAppRegion(String region) {
        this.region = region;
        return this;
    }

    public AppConfig setRegisterKey(String registerKey) {
        this.registerKey = registerKey;
        return this;
    }

    public AppConfig setOneKeyMigrateEnabled(boolean enabled) {
        this.oneKeyMigrateEnabled = enabled;
        return this;
    }

    public AppConfig setEventSink(EventSink eventSink) {
        this.eventSink = eventSink;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppLanguage() {
        return language;
    }

    public String getAppRegion() {
        return region;
    }

    public String getRegisterKey() {
        return registerKey;
    }

    public boolean isOneKeyMigrateEnabled() {
        return oneKeyMigrateEnabled;
    }

    public EventSink getEventSink() {
        return eventSink;
    }

    public SharedPreferences getSharedPrefs() {
        return context.getSharedPreferences("bdinstall_app_" + appId, Context.MODE_PRIVATE);
    }
}

package com.weltaria.xyfdc;

import app.user.UserApi;
import app.util.PrefStore;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.g.b;

import java.lang.reflect.Field;

import standin.GameSdkRoutes;
import standin.StandInServer;

/**
 * Starts the game SDK as a new process would: the SDK's singletons of an earlier start are dropped
 * (the app's data stays), the server stand-in serves the SDK's domain over plain http, the
 * server's settings are stored, and YSDKApi.init loads the modules.
 */
public final class FreshGameSdk {
    private static final String[] SINGLETONS = {"app.module.ModuleManager", "app.user.UserApi",
            "a.a.a.a.c.s.f.guest.GuestUserManager", "app.user.qq.QqUserFacade", "app.zennorio.wxlogin.WxLoginManager",
            "sdk.zenvario.AntiAddictManager", "app.pritedor.PriteDorUserApiImpl", "app.stat.StatManager",
            "a.a.a.a.c.s.f.u20ac.db.GuestUserDbHelper", "a.a.a.a.c.s.f.u117a.userdb.UserDbHelper",
            "app.wx.storage.WxUserDbHelper"};

    private FreshGameSdk() {
    }

    /** settings: the server's settings, a JSON object such as {"YSDK_ZENVARIO_SWITCH":true}. */
    public static StandInServer start(String settings) {
        try {
            for (String name : SINGLETONS) {
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UserApi.getInnerListeners().clear();
        com.tencent.ysdk.shell.framework.m.b.a().b("YSDKGameDuration");
        StandInServer server = StandInServer.start();
        GameSdkRoutes.reset();
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        b.a().a(settings);
        YSDKApi.init();
        return server;
    }

    /** The last request that the stand-in saw for the path. */
    public static StandInServer.Request last(StandInServer server, String path) {
        StandInServer.Request found = null;
        for (StandInServer.Request request : server.requests()) {
            if (path.equals(request.path())) {
                found = request;
            }
        }
        return found;
    }
}

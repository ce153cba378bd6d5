/*
 * Resets the game SDK's process-wide state so that a test can start it as a new process would,
 * then starts it against StandInServer. dropSingletons clears the static instance fields, the
 * inner login listeners, the statics of YSDKUtils and the play-time timer. prepare does that,
 * starts the server, notes how many requests it has already seen, resets GameSdkRoutes and stores
 * the debug domain and the settings; start then calls YSDKApi.init. last reads only the requests
 * made after that note, so requests from earlier starts in the same run are not matched.
 */
package com.weltaria.xyfdc;

import android.os.Looper;

import app.user.UserApi;
import app.util.PrefStore;

import com.android.utils.YSDKUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.g.b;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameSdkRoutes;
import standin.StandInServer;

/**
 * Starts the game SDK as a new process would: the SDK's singletons of an earlier start are dropped
 * (the app's data stays), the server stand-in serves the SDK's domain over plain http, the
 * server's settings are stored, and YSDKApi.init loads the modules.
 */
public final class FreshGameSdk {
    /**
     * Every class named here must declare a static field called instance. A class or field that
     * cannot be found makes dropSingletons throw an AssertionError.
     */
    private static final String[] SINGLETONS = {"app.module.ModuleManager", "app.user.UserApi",
            "a.a.a.a.c.s.f.guest.GuestUserManager", "app.user.qq.QqUserFacade", "app.zennorio.wxlogin.WxLoginManager",
            "sdk.zenvario.AntiAddictManager", "app.pritedor.PriteDorUserApiImpl", "app.stat.StatManager",
            "a.a.a.a.c.s.f.u20ac.db.GuestUserDbHelper", "a.a.a.a.c.s.f.u117a.userdb.UserDbHelper",
            "app.wx.storage.WxUserDbHelper", "app.icon.IconManager", "app.belvenix.IconManager",
            "app.floatmenu.MenuConfig", "app.debug.DebugHelper", "app.cloud.config.CloudConfigLoader",
            "app.cloud.wakeup.WakeUpManager", "app.cloud.settings.CloudSettings", "app.cloud.CloudSettingsManager",
            "app.cloud.CloudSettingsApi", "app.pay.PayManager", "app.share.ShareManager",
            "app.share.bridge.JsbShareManager", "app.h5game.H5GameManager", "app.msgbox.MsgBoxManager",
            "sdk.launchgift.LaunchGiftApi"};

    /** How many requests the stand-in had seen at the last fresh start. */
    private static int since;

    private FreshGameSdk() {
    }

    /** The game's user listener: records what it hears, and the looper of the last login. */
    public static class Game implements UserListener {
        public final List<UserLoginRet> logins = new CopyOnWriteArrayList<>();
        public final List<WakeupRet> wakeups = new CopyOnWriteArrayList<>();
        public final List<String> order = new CopyOnWriteArrayList<>();
        public Looper looper;

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Overwritten on each login, so it holds the looper of the latest one.
            looper = Looper.myLooper();
            order.add("game");
            logins.add(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            wakeups.add(ret);
        }
    }

    /** Sets a new game listener and logs in as a guest; returns the listener once it has heard. */
    public static Game loginGuest() {
        // A new Game replaces any earlier listener, so its lists hold only this login's
        // notifications. The wait ends at the first login it hears.
        Game game = new Game();
        UserApi.getInstance().setUserListener(game);
        UserApi.getInstance().login(com.tencent.ysdk.framework.common.ePlatform.Guest);
        Waits.until("the guest login", () -> !game.logins.isEmpty());
        return game;
    }

    /** settings: the server's settings, a JSON object such as {"YSDK_ZENVARIO_SWITCH":true}. */
    public static StandInServer start(String settings) {
        StandInServer server = prepare(settings);
        // init runs only after prepare has finished, so it starts with the singletons dropped and
        // the domain and settings stored.
        YSDKApi.init();
        return server;
    }

    /** All of start but YSDKApi.init, which the game then calls (through YSDKUtils). */
    public static StandInServer prepare(String settings) {
        dropSingletons();
        StandInServer server = StandInServer.start();
        // Taken right after the server starts, because its request list keeps entries from earlier
        // starts; last searches only from this index on.
        since = server.requests().size();
        GameSdkRoutes.reset();
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        // Stores the settings JSON through b.a().
        b.a().a(settings);
        nativeLibraryDir();
        return server;
    }

    /** Sets where a device keeps the app's native libraries (Robolectric's app has no such folder). */
    public static void nativeLibraryDir() {
        // The files folder exists in the Robolectric app, so it serves as the native library
        // folder.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    /** Drops the SDK's singletons of an earlier start, its inner login listeners and its play-time timer. */
    public static void dropSingletons() {
        try {
            for (String name : SINGLETONS) {
                // setAccessible lets private instance fields be cleared. The field is static, so
                // set takes null as its object.
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UserApi.getInnerListeners().clear();
        // the app's own glue to the SDK starts as in a new process
        for (Field field : YSDKUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    field.set(null, field.getType() == int.class ? (Object) 0 : Boolean.FALSE);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        com.tencent.ysdk.shell.framework.m.b.a().b("YSDKGameDuration");
    }

    /** The last request that the stand-in saw for the path since the last fresh start. */
    public static StandInServer.Request last(StandInServer server, String path) {
        // Walks the requests from index since to the end and keeps the last one whose path
        // matches, or null if none does. Math.min keeps the start in range when the list is
        // shorter than since. With since 3 and paths a, b, c, x, y, x, the x at index 5 is
        // returned.
        StandInServer.Request found = null;
        List<StandInServer.Request> all = server.requests();
        for (StandInServer.Request request : all.subList(Math.min(since, all.size()), all.size())) {
            if (path.equals(request.path())) {
                found = request;
            }
        }
        return found;
    }
}

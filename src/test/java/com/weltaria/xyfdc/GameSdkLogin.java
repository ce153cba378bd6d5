/*
 * Starts the game SDK against StandInServer and logs a guest in through YSDKApi, as the game
 * itself does.
 */
package com.weltaria.xyfdc;

import app.user.UserApi;
import app.util.PrefStore;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkRoutes;
import standin.StandInServer;

/** Starts the game SDK against the server stand-in and logs a new guest in, as the game does. */
public final class GameSdkLogin {
    private GameSdkLogin() {
    }

    /** Points the SDK at the server stand-in and starts it afresh (the stand-in's data stays). */
    public static StandInServer start() {
        // Unlike FreshGameSdk.prepare, this keeps GameSdkRoutes and the stored settings as they
        // are, and leaves untouched the request mark that FreshGameSdk.last uses.
        FreshGameSdk.dropSingletons();
        StandInServer server = StandInServer.start();
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        FreshGameSdk.nativeLibraryDir();
        YSDKApi.init();
        return server;
    }

    /** Logs a new guest in (new to the server) on the started SDK; returns the login once the SDK's listeners have it. */
    public static UserLoginRet asGuest() {
        GameSdkRoutes.renewGuest();
        AtomicReference<UserLoginRet> login = new AtomicReference<>();
        // The inner listener stores each login it hears; dropSingletons clears such listeners on
        // the next start.
        UserApi.addInnerListener(login::set);
        YSDKApi.login(ePlatform.Guest);
        Waits.until("the guest login", () -> login.get() != null);
        return login.get();
    }
}

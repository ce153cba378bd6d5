/*
 * Measures how long the game has run since this reporter was built and reports it. f() takes the
 * seconds elapsed since startTime, classes the session as type 1 under 600 seconds or 5 otherwise,
 * and reports gameType, gameTime and startTime with the current login record's platform and
 * open_id. a() returns the type from the last f() call, which is 1 before any call.
 */
package ysdk.user.login;

import app.storage.Logger2;
import app.stat.StatReporter;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.m.a_2;

import java.util.HashMap;

/**
 * YSDK游戏时长上报工具类
 */
public class GameDurationReporter extends a_2 {
    /**
     * 游戏时长
     */
    private long gameTime = 0;

    /**
     * 游戏时间戳 seconds from 1970
     */
    private long startTime = System.currentTimeMillis() / 1000;
    /**
     * 用户的游戏状态:时长不足600s为1，否则为5
     */
    private int gameType = 1;

    public GameDurationReporter() {
        super("YSDKDuration");
    }

    @Override
    public int a() {
        return gameType;
    }

    @Override
    public void f() {
        long end_time = System.currentTimeMillis() / 1000;
        gameTime = end_time - startTime;
        // The 600-second line is exclusive: starting at 1000 and ending at 1600 gives gameTime
        // 600, so gameType 5.
        if (gameTime < 600) {
            gameType = 1;
        } else {
            gameType = 5;
        }
        Logger2.info("YSDKDuration", "Game time Duration :" + gameTime);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameType", String.valueOf(gameType));
        params.put("gameTime", String.valueOf(gameTime));
        params.put("localTime", String.valueOf(startTime));
        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        StatReporter.report("YSDK_Game_GameTime", 0, "",
                userLoginRet.platform, userLoginRet.open_id, params, System.currentTimeMillis(), false);
    }
}

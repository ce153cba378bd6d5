package ysdk.user.login;

import app.cg.login.CgInfo;

/**
 * 游戏时长统计监听
 */
public interface DurationCallback {

    /**
     * Start and end both carry the same CgInfo type, so one object can describe the whole measured
     * session.
     */
    void onDurationStart(CgInfo callback);

    void onDurationError(String errorMsg);

    void onDurationEnd(CgInfo callback);
}

package ysdk.user.login;

import app.cg.login.CgInfo;

/**
 * 游戏时长统计监听
 */
public interface DurationCallback {

    /**
     * launch starts the login with the launch info; setCgInfo only keeps it for a later login.
     */
    void launch(CgInfo callback);

    void onDurationError(String errorMsg);

    void setCgInfo(CgInfo callback);
}

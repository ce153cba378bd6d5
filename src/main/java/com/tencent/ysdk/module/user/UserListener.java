/*
 * Three callbacks the game implements: login results, profile answers and launch results.
 */
package com.tencent.ysdk.module.user;

/** The game's listener for login, profile and launch results. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnRelationNotify(UserRelationRet ret);

    void OnWakeupNotify(WakeupRet ret);
}

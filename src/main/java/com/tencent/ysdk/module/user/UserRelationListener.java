/*
 * Single callback carrying a profile query's UserRelationRet; it has the same signature as
 * UserListener's OnRelationNotify.
 */
package com.tencent.ysdk.module.user;

/** Receives the answer to a profile query. */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}

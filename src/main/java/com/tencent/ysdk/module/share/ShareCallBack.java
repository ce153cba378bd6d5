/*
 * Three outcomes of a share, each delivered with the same ShareRet type.
 */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

/** Receives the result of a share. */
public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onCancel(ShareRet ret);

    void onError(ShareRet ret);
}

/*
 * Singleton cache of one user's nickname and picture URL, tied to an open id. Every access is
 * synchronized, so a reader on another thread never sees half of an update.
 */
package com.tencent.ysdk.shell.framework;

import android.text.TextUtils;

import app.view.ViewUtil;

import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;

/** The logged-in user's profile as last fetched: nickname and picture, by open id. */
public class c {
    private static final c INSTANCE = new c();

    private String openId = "";
    private String nickName = "";
    private String pictureUrl = "";

    public static c a() {
        return INSTANCE;
    }

    /**
     * Nulls are stored as "", so the getters never return null.
     */
    public synchronized void a(String openId, String nickName, String pictureUrl) {
        this.openId = openId == null ? "" : openId;
        this.nickName = nickName == null ? "" : nickName;
        this.pictureUrl = pictureUrl == null ? "" : pictureUrl;
    }

    /** The nickname kept for that user; "" for another user. */
    public synchronized String a(String openId) {
        // With "A" stored, asking for "B" gives "", and asking for null also gives "", since
        // "A".equals(null) is false.
        return this.openId.equals(openId) ? nickName : "";
    }

    public synchronized String b() {
        return nickName;
    }

    /** Shows the user's picture in the view once it is downloaded. */
    public void a(final RoundCornerImageView view) {
        String url;
        // The URL is read under the lock and the load runs outside it, so a slow image load never
        // blocks the setter.
        synchronized (this) {
            url = pictureUrl;
        }
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ViewUtil.loadImage(view, url);
    }
}

/*
 * The share contract has two families: Bitmap shares and URL shares, each aimed at one of the four
 * targets that ShareRet.ShareType names. Outcomes reach the ShareCallBack set through
 * regShareCallBack. The host forwards its activity results and intents through onActivityResult
 * and checkWXCallBack. The screenshot source is pluggable through setScreenCapturer.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** Sharing to QQ and WeChat. */
public interface IShareApi {
    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void regShareCallBack(ShareCallBack callBack);

    void setScreenCapturer(IScreenImageCapturer capturer);

    /**
     * Unlike the four shareTo methods, share names no target; the URL variants take a thumbnail
     * URL and a page URL where these take a Bitmap.
     */
    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToQZone(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String description, String extInfo);

    void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String description, String extInfo);
}

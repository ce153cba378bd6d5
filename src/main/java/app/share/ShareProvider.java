/*
 * Declares the share operations that ShareManager delegates to, one method for each IShareApi call
 * it implements, with matching signatures. The bitmap-based methods send an image, while the
 * URL-based ones send a thumbnail URL and a page URL. regShareCallBack supplies the listener for
 * results.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享服务接口
 */
public interface ShareProvider {
    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);
    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);
    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);
    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);
    void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo);
    void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo);
    void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo);
    void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo);
    void share(Bitmap bitmap, String title, String description, String extInfo);
    void captureScreen();
    void setScreenCapturer(IScreenImageCapturer iScreenImageCapturer);
    void regShareCallBack(ShareCallBack shareCallBack);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * ShareManager returns this answer unchanged, or false when no provider exists.
     */
    boolean checkWXCallBack(Intent intent);
}

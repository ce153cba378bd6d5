/*
 * Provides a ShareProvider module named "share" whose share, capture, callback and activity
 * methods do nothing, and whose checkWXCallBack always answers false. If ModuleManager returns
 * this module for "share", ShareManager's lookup succeeds, so calls end here silently rather than
 * being logged as a missing provider. Any callback passed to regShareCallBack is never invoked.
 */
package app.share.bridge;

import app.module.BaseModule;
import app.share.ShareProvider;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享服务空实现
 */
public class StubShareProvider extends BaseModule implements ShareProvider{

    public StubShareProvider() {
        // This name matches the key ShareManager passes to getModule.
        this.moduleName = "share";
    }

    @Override
    public void onLoad() {
        //空实现
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {

    }

    @Override
    public void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo) {

    }

    @Override
    public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {

    }

    @Override
    public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo) {

    }

    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void captureScreen() {

    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer iScreenImageCapturer) {

    }

    @Override
    public void regShareCallBack(ShareCallBack shareCallBack) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean checkWXCallBack(Intent intent) {
        // This is the same answer ShareManager gives when no provider exists.
        return false;
    }


    /**
     * An empty inner type that ShareEnvironment.getShareHandle declares as its return type.
     */
    public class ShareHandle {
    }
}

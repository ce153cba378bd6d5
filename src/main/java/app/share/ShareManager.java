/*
 * Routes every share API call to a ShareProvider looked up from the module registry, behind a
 * single process-wide instance. getInstance builds that instance lazily with double-checked
 * locking. Each API method then calls getShareProvider, which returns the cached provider or asks
 * ModuleManager for the module registered as "share" and caches it only if it implements
 * ShareProvider. When no provider is found, the method logs an error naming itself through
 * ErrorText.message and returns without effect; checkWXCallBack returns false in that case. A
 * successful lookup is kept for the rest of the process, while a failed one is retried on the next
 * call.
 */
package app.share;

import app.module.BaseModule;
import app.module.ModuleManager;
import app.storage.Logger2;
import app.util.ErrorText;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享服务调用包装器
 */
public class ShareManager implements IShareApi {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object once the field is non-null.
     */
    private static volatile ShareManager instance;

    /**
     * Stays null until a lookup finds a matching module, so the lookup repeats on every call until
     * one succeeds.
     */
    private ShareProvider shareProvider =null;
    /**
     * Private so that instances come only from getInstance.
     */
    private ShareManager() {
    }

    public static ShareManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }
    /**
     * The result is null when ModuleManager has no instance, no module is named "share", or that
     * module does not implement ShareProvider.
     */
    private ShareProvider getShareProvider(){
        if(null != shareProvider){
            return  shareProvider;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if(null != moduleManager){
            BaseModule module = moduleManager.getModule("share");
            // instanceof is also false for a null module, so an absent module leaves the field
            // null. A StubShareProvider, whose moduleName is "share", would pass this check and
            // then receive every call.
            if(module instanceof ShareProvider){
                shareProvider= (ShareProvider) module;
            }
        }
        return  shareProvider;
    }

    @Override
    public void captureScreen() {
        // The local shadows the field and may be null. Each method below repeats this look-up, log
        // and return guard before delegating.
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("captureScreen"));
            return ;
        }
        shareProvider.captureScreen();
    }

    @Override
    public boolean checkWXCallBack(Intent intent) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("checkWXCallBack"));
            // False is returned both when no provider exists and when the provider itself answers
            // false, so a caller cannot tell the two apart.
            return false;
        }
        return shareProvider.checkWXCallBack(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("onActivityResult"));
            return ;
        }
        shareProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void regShareCallBack(ShareCallBack shareCallBack) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("regShareCallBack"));
            return ;
        }

        // With no provider, the callback is only logged about and is not stored here, so a later
        // lookup does not receive it.
        shareProvider.regShareCallBack(shareCallBack);
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer iScreenImageCapturer) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("setScreenCapturer"));
            return ;
        }
        shareProvider.setScreenCapturer(iScreenImageCapturer);
    }

    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("share"));
            return ;
        }
        // The bitmap and strings are passed through unchanged, and none of the arguments is
        // checked here, including for null.
        shareProvider.share(bitmap, title, description, extInfo);
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareToQQFriend"));
            return ;
        }
        shareProvider.shareToQQFriend(bitmap, title, description, extInfo);
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareToQZone"));
            return ;
        }
        shareProvider.shareToQZone(bitmap, title, description, extInfo);
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareToWXFriend"));
            return ;
        }
        shareProvider.shareToWXFriend(bitmap, title, description, extInfo);
    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareToWXTimeline"));
            return ;
        }
        shareProvider.shareToWXTimeline(bitmap, title, description, extInfo);
    }

    @Override
    public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareURLToQQFriend"));
            return ;
        }
        // The URL variants take a thumbnail URL and a page URL in place of a bitmap, and forward
        // all five strings in the same order.
        shareProvider.shareURLToQQFriend(thumbURL, pageURL, title, description, extInfo);
    }

    @Override
    public void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareURLToQZone"));
            return ;
        }
        shareProvider.shareURLToQZone(thumbURL, pageURL, title, description, extInfo);
    }

    @Override
    public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareURLToWXFriend"));
            return ;
        }
        shareProvider.shareURLToWXFriend(thumbURL, pageURL, title, description, extInfo);
    }

    @Override
    public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo) {
        ShareProvider shareProvider =getShareProvider();
        if(null == shareProvider){
            Logger2.error("YSDK", ErrorText.message("shareURLToWXTimeline"));
            return ;
        }
        shareProvider.shareURLToWXTimeline(thumbURL, pageURL, title, description, extInfo);
    }
}

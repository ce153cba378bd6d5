// Stand-in for the JiaoZi video player's base view (an Android library, not a plain jar). It
// plays nothing: starting it reports, on the main looper, prepared and playing, then complete
// (or an error when it has no URL); its state handlers keep no state here. One player plays at a time.
package cn.jzvd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout {
    private static Jzvd current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        this.url = url;
    }

    public void startVideo() {
        releaseAllVideos();
        current = this;
        handler.post(() -> {
            if (TextUtils.isEmpty(url)) {
                current = null;
                onStateError();
                return;
            }
            onStatePrepared();
            onStatePlaying();
            handler.post(() -> {
                current = null;
                onStateAutoComplete();
            });
        });
    }

    /** Stops the player that is playing, if any. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.handler.removeCallbacksAndMessages(null);
            current = null;
        }
    }

    protected void onStatePrepared() {
    }

    protected void onStatePlaying() {
    }

    protected void onStateAutoComplete() {
    }

    protected void onStateError() {
    }
}

/*
 * One shared instance drives a self-reposting Runnable on a main-thread Handler: start queues it,
 * each run hides the keyboard for the focused view of the front activity and queues itself again,
 * and stop removes it.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While a video ad shows, keeps the soft keyboard of the screen in front closed, so that it does
 * not cover the ad: checked every half second from start until stop.
 */
public class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            View focus = activity != null ? activity.getCurrentFocus() : null;
            if (focus != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            // Reposts even when nothing was hidden or no activity is known, so checking goes on
            // until stopCheckKeyboardStatus.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Removing first keeps repeated starts from running two chains of checks at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }
}

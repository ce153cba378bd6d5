/*
 * Shows a draggable floating debug icon in a sub-window. A tap calls
 * DebugHelper.hideFloatingWindow. A drag moves the window with the finger and then snaps it to the
 * start edge. onTouchEvent records the press position, uses a 12-pixel threshold to decide whether
 * the gesture is a drag, and spins the icon while the finger is down. show() fetches the window
 * manager from DebugHelper and adds or updates the view; hide() removes it.
 */
package debugview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.debug.DebugHelper;
import app.view.ResourceIds;

public class DebugIconView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Touch position inside the view at ACTION_DOWN, used so the icon keeps the same offset under
     * the finger while it is dragged.
     */
    private float downViewX;
    private float downViewY;
    /**
     * Press and current screen positions, both with the status bar height subtracted from y.
     */
    private float downRawX;
    private float downRawY;
    private float rawX;
    private float rawY;
    private boolean isDragging;
    /**
     * Cache shared by all instances. The value 0 means the height has not been looked up yet, so
     * if the system dimension is missing the lookup repeats on every call and 0 is returned.
     */
    private static int statusBarHeight = 0;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView iconImage;
    private Animation spinAnimation;

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(
                        resourceId);
            }
        }
        return statusBarHeight;
    }

    public DebugIconView(Context context) {
        super(context);
        LayoutInflater
                .from(context)
                .inflate(
                        ResourceIds
                                .getLayoutId("com_tencent_ysdk_debug_icon_view"),
                        this);
        iconImage = (ImageView) findViewById(ResourceIds
                .getId("com_tencent_ysdk_debug_icon_image"));
        // A sub-window of the app's window, which takes the icon's own size.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        setOnClickListener(this);
        initSpinAnimation();
    }

    @Override
    public void onClick(View view) {
        DebugHelper.getInstance().hideFloatingWindow();
    }

    /**
     * Setting x to 0 puts the icon at the start edge under TOP|START gravity while keeping its y.
     */
    private void snapToEdge() {
        layoutParams.x = 0;
        windowManager.updateViewLayout(this, layoutParams);
        setAlpha(1.0F);
    }

    /**
     * A gesture counts as a drag once either axis moves more than 12 pixels from the press. A move
     * from x 100 to 110 is still a tap; a move to 113 is a drag.
     */
    private boolean isMoved() {
        return Math.abs(rawX - downRawX) > 12.0F
                || Math.abs(rawY - downRawY) > 12.0F;
    }

    private void initSpinAnimation() {
        if (spinAnimation == null) {
            int type = Animation.RELATIVE_TO_SELF;
            // Turns one full revolution backwards, from 359 to 0 degrees about the icon's centre,
            // every 800 ms until the animation is cleared.
            spinAnimation = new RotateAnimation(359, 0, type, 0.5f, type, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(800L);
            spinAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Subtracting the press offset keeps the finger over the same point of the icon. Touched at
     * view x 20 and now at screen x 200, the window's x becomes 180. A further 60 is subtracted
     * from y.
     */
    private void moveIcon() {
        layoutParams.x = (int) (rawX - downViewX);
        layoutParams.y = (int) (rawY - downViewY) - 60;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // screen coordinates measured from below the status bar
        rawX = event.getRawX();
        rawY = event.getRawY() - getStatusBarHeight();

        // A move under the threshold leaves isDragging false, so the release still counts as a
        // click. Any other action, such as a cancel, clears the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconImage.startAnimation(spinAnimation);
                downViewX = event.getX();
                downViewY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoved()) {
                    moveIcon();
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                iconImage.clearAnimation();
                if (!isDragging) {
                    performClick();
                } else {
                    snapToEdge();
                    isDragging = false;
                }
                break;
            default:
                isDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Undoes the GONE state left by hide() before adding the view. If the view is still attached,
     * its layout is updated instead.
     */
    public void show() {
        windowManager = DebugHelper.getInstance().getWindowManager();
        setVisibility(VISIBLE);
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * The view is left GONE; a later show() makes it VISIBLE again and adds it back.
     */
    public void hide() {
        setVisibility(GONE);
        if (null != windowManager) {
            windowManager.removeView(this);
        }
        // Clearing the reference makes a second hide() skip removeView.
        windowManager = null;
    }
}

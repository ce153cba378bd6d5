/*
 * Builds animators for views shown as separate windows. The fade drives the view's alpha, and the
 * slide writes each animated value into the window's layout params and pushes them to the window
 * manager. The delay is an empty timed animator used as a pause. None is started here: the caller
 * sets the fade's and the slide's durations and starts or sequences them.
 */
package app.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/** Animators for the floating views. */
public class AnimationUtil {

    /**
     * ObjectAnimator drives the view's alpha property by name, so from and to are opacities, 0
     * transparent and 1 opaque.
     */
    public static Animator createAlphaAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "alpha", from, to);
    }

    /** Moves a window view along x (horizontal) or y, updating its layout as it goes. */
    public static Animator createSlideAnimator(final View view, final WindowManager.LayoutParams params,
                                               final WindowManager windowManager, final boolean horizontal, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Window positions are whole pixels, so the float is rounded: 12.5 becomes 13.
                int value = Math.round((Float) animation.getAnimatedValue());
                if (horizontal) {
                    params.x = value;
                } else {
                    params.y = value;
                }
                // Only a view still attached to a window is laid out again, so a slide that
                // outlives the window's removal changes the params but makes no update call.
                if (view.getParent() != null) {
                    windowManager.updateViewLayout(view, params);
                }
            }
        });
        return animator;
    }

    /** An animator that only waits, for a pause inside a sequence. */
    public static Animator createDelay(long millis) {
        // Animates 0 to 1 with no listener, so it only takes up time in a sequence.
        ValueAnimator delay = ValueAnimator.ofFloat(0f, 1f);
        delay.setDuration(millis);
        return delay;
    }
}

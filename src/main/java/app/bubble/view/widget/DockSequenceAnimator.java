/*
 * Plays a short peek on the floating icon in response to icon actions: the icon slides inward from
 * an edge while fading in, pauses, then slides back while fading down. onIconAction chooses the
 * start and end coordinates from the action code, builds the sequence with createDockAnimator and
 * starts it. onDismissed cancels the current sequence. Every position change is written into the
 * layoutParams and windowManager supplied at construction.
 */
package app.bubble.view.widget;

import app.bubble.view.BubbleDragHandler;
import app.bubble.view.BubbleStateCallback;
import app.bubble.view.IconView;
import app.view.ViewUtil;

import app.anim.AnimationUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.d;

public class DockSequenceAnimator implements BubbleStateCallback {
    private Point targetPoint;
    private AnimatorSet dockAnimator;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private BubbleDragHandler dragHandler;
    private int margin;
    /**
     * Screen size is captured once at construction; the targets for actions 1 and 3 are computed
     * from these cached values.
     */
    private final int screenWidth;
    private final int screenHeight;

    public DockSequenceAnimator(WindowManager.LayoutParams layoutParams, WindowManager windowManager, BubbleDragHandler bubbleDragHandler) {
        this.targetPoint = new Point();
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.dragHandler = bubbleDragHandler;
        this.margin = ViewUtil.dpToPx(d.k().m(), 8.0f);
        this.screenWidth = ViewUtil.getActivityWidth(d.k().b());
        this.screenHeight = ViewUtil.getActivityHeight(d.k().b());
    }

    // slide in and fade in, wait, then slide back and fade out
    private AnimatorSet createDockAnimator(int from, int to, boolean horizontal, View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the first and last stages are set to 300 ms. The 500 ms delay keeps its own length,
        // so the whole sequence runs about 1100 ms.
        animatorSet.setDuration(300L);
        animatorSet.playTogether(AnimationUtil.createSlideAnimator(view, this.layoutParams, this.windowManager, horizontal, (float) from, (float) to), AnimationUtil.createAlphaAnimator(view, 0.0f, 1.0f));
        Animator delay = AnimationUtil.createDelay(500L);
        // The fade stops at 0.35 alpha, so the icon stays faintly visible after the sequence ends.
        Animator fadeOut = AnimationUtil.createAlphaAnimator(view, 1.0f, 0.35f);
        Animator slideBack = AnimationUtil.createSlideAnimator(view, this.layoutParams, this.windowManager, horizontal, (float) to, (float) from);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(300L);
        animatorSet2.playTogether(slideBack, fadeOut);
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playSequentially(animatorSet, delay, animatorSet2);
        return animatorSet3;
    }

    @Override
    public void onDismissed() {
        if (this.dockAnimator != null) {
            this.dockAnimator.cancel();
        }
    }

    @Override
    public void onIconAction(int i, IconView iconView) {
        // Cleared first so that an action code outside 0 to 3 leaves no animator and nothing
        // starts.
        this.dockAnimator = null;
        switch (i) {
            case 0:
                // The drag handler may adjust targetPoint; the result is clamped at 0 and moved
                // inward by margin. For example, x of -40 with no handler change slides from -40
                // to margin, which is 8 dp in pixels.
                int startX = this.layoutParams.x;
                this.targetPoint.x = startX;
                this.targetPoint.y = this.layoutParams.y;
                if (this.dragHandler != null) {
                    this.dragHandler.updatePosition(iconView.getIconView(), this.targetPoint);
                }
                if (this.targetPoint.x < 0) {
                    this.targetPoint.x = 0;
                }
                this.dockAnimator = createDockAnimator(startX, this.targetPoint.x + this.margin, true, iconView.getIconView());
                break;
            case 1:
                // Starts with half the icon past the right edge. For example, a screen width of
                // 1080 and an icon width of 100 give a start of 1030 and an end of 980 minus
                // margin.
                int iconWidth = this.screenWidth - (iconView.getIconWidth() / 2);
                this.dockAnimator = createDockAnimator(iconWidth, (iconWidth - (iconView.getIconWidth() / 2)) - this.margin, true, iconView.getIconView());
                break;
            case 2:
                // Slides vertically from the current y to margin below the top.
                this.dockAnimator = createDockAnimator(this.layoutParams.y, this.margin, false, iconView.getIconView());
                break;
            case 3:
                // Mirrors case 1 vertically, using the icon height and the cached screen height.
                int iconHeight = this.screenHeight - (iconView.getIconHeight() / 2);
                this.dockAnimator = createDockAnimator(iconHeight, (iconHeight - (iconView.getIconHeight() / 2)) - this.margin, false, iconView.getIconView());
                break;
        }
        if (this.dockAnimator != null) {
            this.dockAnimator.start();
        }
    }
}

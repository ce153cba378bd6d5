/*
 * Snaps the floating icon to a screen edge after an icon event. Its window slides along one axis
 * while the view fades to 0.35 alpha, and the final position is then saved for the current user.
 * onIconEvent runs createFadeAnimator and createMoveAnimator together for 300 ms. The move target
 * comes from computeTargetPoint, and each frame writes layoutParams.x or y and calls
 * updateViewLayout. targetPoint is a reused field, so each event overwrites the previous target;
 * onTap cancels the running set.
 */
package app.bubble.view.widget;

import app.bubble.view.BubbleDragHandler;
import app.bubble.view.BubbleEventListener;
import app.bubble.view.BubblePrefs;
import app.bubble.view.IconView;
import app.user.UserApi;
import app.view.ViewUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.d;

public class EdgeStickAnimator implements BubbleEventListener {
    private Point targetPoint;
    /**
     * Set when the move animation starts and cleared when it ends. Android's Animator.cancel also
     * calls onAnimationEnd, so a cancel clears it too.
     */
    private boolean animating;
    private BubbleDragHandler dragHandler;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private AnimatorSet animatorSet;

    public EdgeStickAnimator(BubbleDragHandler bubbleDragHandler, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        this.targetPoint = new Point();
        this.dragHandler = bubbleDragHandler;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    private Animator createMoveAnimator(final View view, final int side) {
        ValueAnimator valueAnimator;
        // The target must be computed before the animator is built, because computeTargetPoint
        // passes targetPoint to the drag handler, which may change it.
        Point target = computeTargetPoint(view, side);
        if (isHorizontal(side)) {
            valueAnimator = ValueAnimator.ofFloat((float) this.layoutParams.x, (float) target.x);
        } else {
            valueAnimator = ValueAnimator.ofFloat((float) this.layoutParams.y, (float) target.y);
        }
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                EdgeStickAnimator.this.animating = false;
                // The position is saved once, after the last frame, from layoutParams and keyed by
                // the login open_id.
                BubblePrefs.saveViewPosition(UserApi.getInstance().getLoginRecord().open_id, EdgeStickAnimator.this.layoutParams.x, EdgeStickAnimator.this.layoutParams.y);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animator) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator) {
                EdgeStickAnimator.this.animating = true;
                // The flags field is assigned outright, replacing whatever flags the window had
                // before.
                EdgeStickAnimator.this.layoutParams.flags = 552;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                // The animator is built with ofFloat, so each value arrives as a Float; any other
                // value is skipped.
                if (animatedValue instanceof Float) {
                    EdgeStickAnimator.this.updatePosition(side, view, ((Float) animatedValue).floatValue());
                }
            }
        });
        return valueAnimator;
    }

    /**
     * The animated float is truncated to int. If updateViewLayout throws, the trace is printed and
     * that frame is dropped, but layoutParams has already changed.
     */
    private void updatePosition(int side, View view, float value) {
        try {
            if (isHorizontal(side)) {
                this.layoutParams.x = (int) value;
            } else {
                this.layoutParams.y = (int) value;
            }
            this.windowManager.updateViewLayout(view, this.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animator createFadeAnimator(View view) {
        // The 300 ms duration set on the enclosing set replaces this animator's default.
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.35f);
    }

    // side: 1 right, 2 top, 3 bottom, anything else left
    private Point computeTargetPoint(View view, int side) {
        int activityWidth = ViewUtil.getActivityWidth(d.k().b());
        int activityHeight = ViewUtil.getActivityHeight(d.k().b());
        int navigationBarHeight = ViewUtil.getNavigationBarHeight(d.k().b());
        this.targetPoint.x = this.layoutParams.x;
        this.targetPoint.y = this.layoutParams.y;
        switch (side) {
            case 1:
                // Right edge: the view is first placed flush with the right edge, less the
                // navigation bar height, and after the handler's adjustment it is pushed half its
                // measured width off-screen. For example, width 1080, view 100 and a bar of 0 give
                // 980 and then 1030.
                this.targetPoint.x = (activityWidth - view.getWidth()) - navigationBarHeight;
                notifyDragHandler(view, this.targetPoint);
                this.targetPoint.x = (int) (((float) this.targetPoint.x) + (((float) view.getMeasuredWidth()) / 2.0f));
                break;
            case 2:
                // Top edge: y is set to 0, then the view is moved half its measured height above
                // the screen.
                this.targetPoint.y = 0;
                notifyDragHandler(view, this.targetPoint);
                this.targetPoint.y = (int) (((float) this.targetPoint.y) - (((float) view.getMeasuredHeight()) / 2.0f));
                break;
            case 3:
                // Bottom edge: the view is placed flush with activityHeight, then moved half its
                // height below; no navigation bar offset is applied here.
                this.targetPoint.y = activityHeight - view.getMeasuredHeight();
                notifyDragHandler(view, this.targetPoint);
                this.targetPoint.y = (int) (((float) this.targetPoint.y) + (((float) view.getMeasuredHeight()) / 2.0f));
                break;
            default:
                // Left edge and any other code: x is set to 0, then the view is moved half its
                // width to the left, so a 100 px view ends at -50.
                this.targetPoint.x = 0;
                notifyDragHandler(view, this.targetPoint);
                this.targetPoint.x = (int) (((float) this.targetPoint.x) - (((float) view.getMeasuredWidth()) / 2.0f));
                break;
        }
        return this.targetPoint;
    }

    private void notifyDragHandler(View view, Point point) {
        if (this.dragHandler != null) {
            this.dragHandler.updatePosition(view, point);
        }
    }

    /**
     * Codes 0 and 1 move along x; all other codes move along y.
     */
    private boolean isHorizontal(int side) {
        return side == 0 || side == 1;
    }

    @Override
    public void onTap() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    @Override
    public void onIconEvent(int i, IconView iconView) {
        // Kept in a field so onTap can cancel it; the fade and the move share the 300 ms set here.
        this.animatorSet = new AnimatorSet();
        Animator fadeAnimator = createFadeAnimator(iconView.getIconView());
        Animator moveAnimator = createMoveAnimator(iconView.getIconView(), i);
        this.animatorSet.playTogether(fadeAnimator, moveAnimator);
        this.animatorSet.setDuration(300L);
        this.animatorSet.start();
    }

    @Override
    public void onContentClick(View view) {
    }
}

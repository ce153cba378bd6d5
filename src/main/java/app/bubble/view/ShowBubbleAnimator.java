/*
 * Animates a floating icon window between a small icon state and a wider bubble state. It changes
 * one shared WindowManager.LayoutParams and pushes it through the activity's WindowManager on each
 * frame. showWithHint moves the window to a computed target while resizing it to a bubbleHeight
 * square, then runs a 500 ms size animator, and records the start position in lastPosition. show
 * runs the size animator and then a 400 ms shrink that slides the window back toward lastPosition.
 * The animating flag marks the span of each AnimatorSet.
 */
package app.bubble.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import app.device.DeviceInfo2;
import app.storage.Logger2;
import app.view.ViewUtil;
import app.bubble.view2.BubbleView;

import com.tencent.ysdk.shell.framework.d;

/**
 * 显示浮标动画
 */
public class ShowBubbleAnimator implements BubbleAnimator {

    /**
     * Every animator here mutates this one object and passes it to updateViewLayout, so its x, y,
     * width and height carry over from one animation to the next.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Pixel sizes are set once from dp in the constructor. At 3x density, edgeMargin is 21 px,
     * bubbleHeight is 156 px and bubbleWidth is 417 px.
     */
    private int edgeMargin;
    private int bubbleHeight;
    private int bubbleWidth;
    private int iconOffset;
    private int iconSize;
    private int parentSize;
    /**
     * Holds the window position captured when shrinkToIcon's set starts, and
     * createCollapseAnimator slides back to it. It is (0, 0) until shrinkToIcon has run once.
     */
    private Point lastPosition;
    private AnimatorListener listener;
    /**
     * Set only between an AnimatorSet's start and end. showWithHint refuses to run while it is
     * true, but show does not check it.
     */
    private boolean animating;

    /**
     * Each dp size is converted with the context from d.k().e(), which has to be available when
     * the animator is built.
     */
    public ShowBubbleAnimator(final WindowManager.LayoutParams windowParams) {
        this.lastPosition = new Point();
        this.animating = false;
        this.windowParams = windowParams;
        this.edgeMargin = ViewUtil.dpToPx(d.k().e(), 7.0f);
        this.bubbleHeight = ViewUtil.dpToPx(d.k().e(), 52.0f);
        this.bubbleWidth = ViewUtil.dpToPx(d.k().e(), 139.0f);
        this.iconOffset = ViewUtil.dpToPx(d.k().e(), 26.0f);
        this.iconSize = ViewUtil.dpToPx(d.k().e(), 20.0f);
        this.parentSize = ViewUtil.dpToPx(d.k().e(), 44.0f);
    }

    // 移动到边缘
    private Animator createMoveAnimator(final IconView icon, final int iconX, final int originX, final int originY, final int width, final int height) {
        // The target starts at the current window origin, and placeIcon changes it in place for
        // the orientation and iconX side. Placement runs once, when this animator is built, not
        // when it starts.
        final Point targetPoint = new Point(originX, originY);
        placeIcon(iconX, icon, targetPoint, width, height, ViewUtil.getActivityWidth(this.getActivity()));
        // Only the animated fraction is read per frame, so sizes follow the fixed endpoints passed
        // below rather than these float values.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{width, this.bubbleHeight});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Per frame, the window goes from its starting width×height to a bubbleHeight
                // square, the anchor's parent from parentSize to bubbleHeight, the anchor from
                // iconSize to iconOffset, and the position from the origin toward the target.
                ShowBubbleAnimator.this.applyBubbleSize(icon, valueAnimator, width, height, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.windowParams);
                // The parent is resized only when it is a View; otherwise only the anchor and the
                // window change.
                if (icon.getAnchorView().getParent() instanceof View) {
                    ShowBubbleAnimator.this.applyViewSize((View) icon.getAnchorView().getParent(), valueAnimator, ShowBubbleAnimator.this.parentSize, ShowBubbleAnimator.this.parentSize, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.bubbleHeight);
                }
                ShowBubbleAnimator.this.applyViewSize(icon.getAnchorView(), valueAnimator, ShowBubbleAnimator.this.iconSize, ShowBubbleAnimator.this.iconSize, ShowBubbleAnimator.this.iconOffset, ShowBubbleAnimator.this.iconOffset);
                ShowBubbleAnimator.this.applyBubblePosition(valueAnimator, targetPoint.x, targetPoint.y, iconX, originX, originY, ShowBubbleAnimator.this.windowParams);
                // Changes to windowParams show on screen only once updateViewLayout pushes them to
                // the window manager.
                ShowBubbleAnimator.this.getWindowManager2().updateViewLayout(icon.getIconView(), ShowBubbleAnimator.this.windowParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(final Animator animator) {
                icon.beginMove();
                icon.endMove();
            }
        });
        valueAnimator.setDuration(400L);
        return valueAnimator;
    }

    @Override
    public void setListener(final AnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(final IconView iconView) {
        // Unlike showWithHint, this has no animating guard, so a call during a running set starts
        // a second set on the same windowParams.
        this.expand(iconView);
    }

    @Override
    public void showWithHint(final IconView view, final String hint) {
        // Ignored while animating or when the view is not visible or not attached to a window.
        if (this.animating || view == null || view.getIconView() == null || view.getIconView().getVisibility() != View.VISIBLE || view.getIconView().getParent() == null) {
            return;
        }
        // Only a BubbleView receives the hint text; other IconView types animate without it.
        if (view instanceof BubbleView) {
            ((BubbleView) view).setText(hint);
        }
        this.shrinkToIcon(view);
    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }


    /**
     * Animates an int from n to n2 over 500 ms and reports each value through onProgress. Growing
     * reports bubbleHeight→bubbleWidth and shrinking reports the reverse. When b is true, the
     * window is set to the full bubble size as the animator starts.
     */
    private ValueAnimator createSizeAnimator(final IconView iconView, final int n, final int n2, final boolean b) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{n, n2});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final Object animatedValue = valueAnimator.getAnimatedValue();
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onProgress((int) animatedValue);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(final Animator animator) {
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onAnimStart();
                }
                // Only shrinkToIcon passes true. In show's path the window keeps whatever size it
                // has until the collapse animator starts.
                if (b) {
                    ShowBubbleAnimator.this.windowParams.width = ShowBubbleAnimator.this.bubbleWidth;
                    ShowBubbleAnimator.this.windowParams.height = ShowBubbleAnimator.this.bubbleHeight;
                    ShowBubbleAnimator.this.getWindowManager2().updateViewLayout(iconView.getIconView(), ShowBubbleAnimator.this.windowParams);
                }
            }
        });
        valueAnimator.setDuration(500L);
        return valueAnimator;
    }

    private void placeIcon(final int iconX, final IconView icon, final Point targetPoint, final int width, final int height, final int screenWidth) {
        // Orientation value 1 uses layoutFixed and 2 uses layoutAnchored. Any other value leaves
        // targetPoint at the origin, so the move animator only resizes in place.
        switch (DeviceInfo2.getOrientation(this.getActivity())) {
            case 1: {
                layoutFixed(iconX, icon, targetPoint, width, height, screenWidth);
                break;
            }
            case 2: {
                layoutAnchored(iconX, icon, targetPoint, width, height, screenWidth);
                break;
            }
        }
    }

    /**
     * Captures iconX and the window origin before anything moves. It then builds both animators,
     * which computes the target, and plays the move first and the size animator second.
     */
    private void shrinkToIcon(final IconView iconView) {
        final int iconX = iconView.getIconX();
        final int x = this.windowParams.x;
        final int y = this.windowParams.y;
        final ValueAnimator sizeAnimator = this.createSizeAnimator(iconView, this.bubbleHeight, this.bubbleWidth, true);
        final Animator moveAnimator = this.createMoveAnimator(iconView, iconX, x, y, this.windowParams.width, this.windowParams.height);
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(final Animator animator) {
                // Saving the starting position here lets a later collapse from show() return the
                // window to where it was before this growth.
                ShowBubbleAnimator.this.lastPosition.x = x;
                ShowBubbleAnimator.this.lastPosition.y = y;
                ShowBubbleAnimator.this.animating = true;
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onExpanded();
                }
            }

            public void onAnimationEnd(final Animator animator) {
                ShowBubbleAnimator.this.animating = false;
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onCollapsed();
                }
            }
        });
        // Because the order is sequential, the size animator's start, which sets the full
        // bubbleWidth×bubbleHeight window, happens only after the move has reached the
        // bubbleHeight square.
        set.playSequentially(new Animator[]{moveAnimator, sizeAnimator});
        set.start();
    }

    /**
     * The WindowManager is looked up from the current activity on every call, so each frame goes
     * to whichever activity d.k().b() returns at that moment.
     */
    private WindowManager getWindowManager2() {
        return this.getActivity().getWindowManager();
    }

    /**
     * Moves layoutParams linearly from (n4, n5) to (n, n2) by the animated fraction. An iconX
     * other than 0, 1 or 2 leaves the position untouched. Example: x from 600 to 642 at fraction
     * 0.5 gives 600 + 0.5 × 42 = 621.
     */
    private void applyBubblePosition(final ValueAnimator valueAnimator, final int n, final int n2, final int n3, final int n4, final int n5, final WindowManager.LayoutParams layoutParams) {
        if ((n3 == 0 || n3 == 1 || n3 == 2) != true) {
            return;
        }
        final float n6 = valueAnimator.getAnimatedFraction() * (n - n4);
        final float n7 = valueAnimator.getAnimatedFraction() * (n2 - n5);
        layoutParams.x = (int) (n4 + n6);
        layoutParams.y = (int) (n5 + n7);
    }

    /**
     * Interpolates from (n, n2) toward lastPosition. Example: start (642, 300), lastPosition (600,
     * 312) and fraction 0.25 give x = 642 − 10.5 → 631 and y = 303.
     */
    private void applyPointPosition(final ValueAnimator valueAnimator, final int n, final int n2, final WindowManager.LayoutParams layoutParams) {
        final float n3 = (this.lastPosition.x - n) * valueAnimator.getAnimatedFraction();
        final float n4 = (this.lastPosition.y - n2) * valueAnimator.getAnimatedFraction();
        layoutParams.x = (int) (n + n3);
        layoutParams.y = (int) (n2 + n4);
    }

    /**
     * Target placement for orientation value 2, chosen by iconX. Side 2 sets y to edgeMargin, side
     * 1 pins x to the right edge and centres y, and side 0 starts from the drag handler's
     * position. Any other side leaves the point unchanged.
     */
    private void layoutAnchored(final int n, final IconView iconView, final Point point, final int n2, final int n3, final int n4) {
        int y = 0;
        switch (n) {
            case 2: {
                // Overflow example at 3x density: on a 1080 px screen, x 700 gives 700 + 417 + 21
                // = 1138 > 1080, so x becomes 1080 − 21 − 417 = 642. Otherwise x shifts by half of
                // (window width − bubbleHeight) so the centres line up.
                if (point.x + this.bubbleWidth + this.edgeMargin > n4) {
                    point.x = n4 - this.edgeMargin - this.bubbleWidth;
                } else {
                    point.x = (int) (point.x + (n2 / 2.0f - this.bubbleHeight / 2.0f));
                }
                y = this.edgeMargin;
                point.y = y;
                break;
            }
            case 1: {
                point.x = n4 - this.edgeMargin - this.bubbleWidth;
                // Centring example: a 132 px window height with bubbleHeight 156 gives y + (66 −
                // 78) = y − 12, so the bubble's vertical middle stays on the icon's.
                y = (int) (point.y + (n3 / 2.0f - this.bubbleHeight / 2.0f));
                point.y = y;
                break;
            }
            case 0: {
                // With no drag handler the point stays at the origin, so the window does not move.
                if (iconView.getDragHandler() == null) {
                    return;
                }
                // Whatever fillPosition leaves in the point is clamped so x is not negative, then
                // moved edgeMargin to the right.
                iconView.getDragHandler().fillPosition(iconView.getIconView(), point);
                if (point.x < 0) {
                    point.x = 0;
                }
                point.x += this.edgeMargin;
                y = (int) (point.y + (n3 / 2.0f - this.bubbleHeight / 2.0f));
                point.y = y;
                break;
            }
        }
    }

    /**
     * Interpolates the window size linearly from n×n2 to n3×n4. For example, 132 to 156 at
     * fraction 0.5 gives 144. The caller still has to call updateViewLayout.
     */
    private void applyBubbleSize(final IconView iconView, final ValueAnimator valueAnimator, final int n, final int n2, final int n3, final int n4, final WindowManager.LayoutParams layoutParams) {
        final float n5 = (n3 - n) * valueAnimator.getAnimatedFraction();
        final float n6 = (n4 - n2) * valueAnimator.getAnimatedFraction();
        layoutParams.width = (int) (n + n5);
        layoutParams.height = (int) (n2 + n6);
    }

    /**
     * Plays the 500 ms size animator (progress bubbleWidth→bubbleHeight, window untouched) and
     * then the 400 ms collapse. The listener gets onAnimStart from both the set and the size
     * animator's own start, and onHidden at the end.
     */
    private void expand(final IconView iconView) {
        final ValueAnimator sizeAnimator = this.createSizeAnimator(iconView, this.bubbleWidth, this.bubbleHeight, false);
        // Built here, so the collapse captures windowParams' x and y at the moment show is called,
        // not when its turn in the set comes.
        final Animator collapseAnimator = this.createCollapseAnimator(iconView);
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playSequentially(new Animator[]{sizeAnimator, collapseAnimator});
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(final Animator animator) {
                ShowBubbleAnimator.this.animating = true;
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onAnimStart();
                }
            }

            public void onAnimationEnd(final Animator animator) {
                ShowBubbleAnimator.this.animating = false;
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onHidden();
                }
            }
        });
        set.start();
    }

    /**
     * Target placement for orientation value 1. Sides 1 and 0 adjust x and then fall through to
     * the shared y centring at the end. Side 2 uses the drag handler, adds edgeMargin to y and
     * returns before that centring. Other sides return with the point unchanged.
     */
    private void layoutFixed(final int n, final IconView iconView, final Point point, final int n2, final int n3, final int n4) {
        switch (n) {
            case 2: {
                if (iconView.getDragHandler() == null) {
                    return;
                }
                iconView.getDragHandler().fillPosition(iconView.getIconView(), point);
                point.y += this.edgeMargin;
                if (point.x + this.bubbleWidth + this.edgeMargin > n4) {
                    point.x = n4 - this.edgeMargin - this.bubbleWidth;
                    return;
                }
                // Same centring as layoutAnchored: x moves by half of (window width −
                // bubbleHeight).
                point.x = (int) (point.x + (n2 / 2.0f - this.bubbleHeight / 2.0f));
                return;
            }
            case 1: {
                // Side 1 moves x only when the bubble would cross the right edge; otherwise x
                // stays at the origin.
                if (point.x + this.bubbleWidth + this.edgeMargin > n4) {
                    point.x = n4 - this.edgeMargin - this.bubbleWidth;
                    break;
                }
                break;
            }
            case 0: {
                point.x = this.edgeMargin;
                break;
            }
            default: {
                return;
            }
        }
        point.y = (int) (point.y + (n3 / 2.0f - this.bubbleHeight / 2.0f));
    }

    /**
     * Same interpolation as applyBubbleSize, but on a child view's own LayoutParams, which must
     * already exist. setLayoutParams re-applies them so the view lays itself out again.
     */
    private void applyViewSize(final View view, final ValueAnimator valueAnimator, final int n, final int n2, final int n3, final int n4) {
        final float n5 = (n3 - n) * valueAnimator.getAnimatedFraction();
        final float n6 = (n4 - n2) * valueAnimator.getAnimatedFraction();
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (n + n5);
        layoutParams.height = (int) (n2 + n6);
        Logger2.debug("ShowIconBubbleAnimatorImpl", "width : " + layoutParams.width + " , height : " + layoutParams.height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The window manager and the orientation both come from this activity, so it has to be present
     * while animations run.
     */
    private Activity getActivity() {
        return d.k().b();
    }

    /**
     * Snaps the anchor to iconSize and its parent, if a ViewGroup, to parentSize. The params are
     * changed in place without setLayoutParams or updateViewLayout, so the new sizes apply at the
     * next layout pass and the window size is left alone.
     */
    public void resetSize(final IconView iconView) {
        final ViewParent parent = iconView.getAnchorView().getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.getLayoutParams().width = this.parentSize;
            viewGroup.getLayoutParams().height = this.parentSize;
        }
        iconView.getAnchorView().getLayoutParams().width = this.iconSize;
        iconView.getAnchorView().getLayoutParams().height = this.iconSize;
    }


    private Animator createCollapseAnimator(final IconView iconView) {
        // Captured when the animator is built. applyPointPosition moves from this point toward
        // lastPosition.
        final int x = this.windowParams.x; // 原始固定值
        final int y = this.windowParams.y; // 记录原始给定值
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{this.bubbleHeight, iconView.getCollapsedHeight()});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Per frame, the anchor goes from iconOffset to iconSize, the parent from
                // bubbleHeight to parentSize, and the window from a bubbleHeight square to a
                // parentSize square. Only the animated fraction drives this, reversing the move
                // animator's sizes.
                ShowBubbleAnimator.this.applyViewSize(iconView.getAnchorView(), valueAnimator, ShowBubbleAnimator.this.iconOffset, ShowBubbleAnimator.this.iconOffset, ShowBubbleAnimator.this.iconSize, ShowBubbleAnimator.this.iconSize);
                if (iconView.getAnchorView().getParent() instanceof View) {
                    ShowBubbleAnimator.this.applyViewSize((View) iconView.getAnchorView().getParent(), valueAnimator, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.parentSize, ShowBubbleAnimator.this.parentSize);
                }
                ShowBubbleAnimator.this.applyBubbleSize(iconView, valueAnimator, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.bubbleHeight, ShowBubbleAnimator.this.parentSize, ShowBubbleAnimator.this.parentSize, ShowBubbleAnimator.this.windowParams);
                ShowBubbleAnimator.this.applyPointPosition(valueAnimator, x, y, ShowBubbleAnimator.this.windowParams);
                ShowBubbleAnimator.this.getWindowManager2().updateViewLayout(iconView.getIconView(), ShowBubbleAnimator.this.windowParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(final Animator animator) {
                // The full bubble size set here lasts only until the first update frame, which
                // sets the window to a bubbleHeight square because applyBubbleSize starts from
                // bubbleHeight in both dimensions.
                ShowBubbleAnimator.this.windowParams.width = ShowBubbleAnimator.this.bubbleWidth;
                ShowBubbleAnimator.this.windowParams.height = ShowBubbleAnimator.this.bubbleHeight;
                ShowBubbleAnimator.this.getWindowManager2().updateViewLayout(iconView.getIconView(), ShowBubbleAnimator.this.windowParams);
                if (ShowBubbleAnimator.this.listener != null) {
                    ShowBubbleAnimator.this.listener.onCollapseStart();
                }
            }
        });
        valueAnimator.setDuration(400L);
        return valueAnimator;
    }
}

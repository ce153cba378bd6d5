/*
 * Declares how an icon view is shown, shown with a hint, resized back and checked for a running
 * animation, plus a listener for start, progress, collapse, expand and hide events.
 */
package app.bubble.view;

public interface BubbleAnimator {

    void setListener(final AnimatorListener listener);

    void show(final IconView iconView);

    void showWithHint(final IconView view, final String hint);

    boolean isAnimating();

    void resetSize(final IconView iconView);

    public interface AnimatorListener {

        void onAnimStart();

        void onProgress(final int progress);

        void onCollapseStart();

        void onCollapsed();

        void onExpanded();

        void onHidden();

    }

}

/*
 * Callbacks for an icon action with an int state and for dismissal.
 */
package app.bubble.view;

public interface BubbleStateCallback {

    void onIconAction(final int state, final IconView entity);

    void onDismissed();

}

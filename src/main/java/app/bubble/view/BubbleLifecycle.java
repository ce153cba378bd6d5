/*
 * Declares onCreate and onDestroy hooks for a component with a create-destroy lifecycle.
 */
package app.bubble.view;

public interface BubbleLifecycle {

    void onCreate();

    void onDestroy();

}

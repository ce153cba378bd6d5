/*
 * Gives each ad view a unique string id and passes the lifecycle, mute and reset calls straight to
 * the controller, which a subclass must assign.
 */
package com.velrovan;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An ad view that shows one creative through its AdController; its id keys it in the
 * ViewManager.
 */
public class BaseAdView extends FrameLayout {
    /**
     * A counter shared by all instances and guarded by the class lock in the constructor. Ids run
     * view_0, view_1 and so on for the life of the process.
     */
    private static int nextId;

    /**
     * Null until a subclass assigns it; every delegating method below throws NullPointerException
     * if that never happens.
     */
    protected AdController controller;
    private final String viewId;

    public BaseAdView(Context context) {
        super(context);
        synchronized (BaseAdView.class) {
            viewId = "view_" + (nextId++);
        }
    }

    public String getViewId() {
        return viewId;
    }

    public void setPosition(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    public void resume() {
        controller.resume();
    }

    public void pause() {
        controller.pause();
    }

    public void setVideoMute(boolean mute) {
        controller.setMuted(mute);
    }

    /**
     * Stops the creative and rewinds it to its beginning.
     */
    public void reset() {
        controller.getWebController().reset();
    }

    /**
     * Releases the creative and leaves the parent.
     */
    public void destroy() {
        controller.destroy();
        removeAllViews();
        // Leaves its parent only when it has one, so calling destroy on a detached view only
        // releases the controller and the children.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

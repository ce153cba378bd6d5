/*
 * Covers a container with an empty full-size layer that consumes every touch until dismiss removes
 * it.
 */
package com.velrovan;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A clear layer over the whole container while a reveal plays, so that touches do not reach what
 * is beneath; dismiss takes it away.
 */
public class FloatingAdView extends FrameLayout {

    public FloatingAdView(Context context, ViewGroup container, String baseUrl) {
        super(context);
        // Added in the constructor, so creating the view is enough to cover the container; there
        // is no separate show call.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event, including ACTION_DOWN, so the views beneath receive
        // none of the gesture.
        return true;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

/*
 * A layout frame that declines touches falling inside the bounds of the view tagged "jump", so
 * they are not handled by this frame or its children, while other touches are dispatched normally.
 * On ACTION_DOWN it looks that view up and caches its bounds in touchRect, and later events of the
 * same gesture are tested against that cached rectangle. loadFromXml reads the attributes, may
 * install a one-shot layout listener that reports "onGlobalLayout" through the context's event
 * handler, and sets a background color or an image drawn beneath the children. applyClickable
 * controls whether the frame accepts touches at all.
 */
package com.media.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import com.u117a.u856.scene.AppContext;
import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.velrovan.UnionBiddingLoader;

/**
 * 点击透传
 */
public class ClickThroughFrame extends BaseFrame {
    /**
     * Set only when the bg attribute does not start with '#'; draw paints it before the frame's
     * own content.
     */
    private ImageSource background;

    public ClickThroughFrame(AppContext c) {
        super(c);
    }

    /**
     * 获取view的位置大小信息
     */
    private Rect getViewBounds(View view) {
        // Only BaseFrame and UnionBiddingLoader views give bounds; any other type, or null, yields
        // null, which makes isTouchInside return false.
        Rect bounds = null;
        if (view instanceof BaseFrame) {
            bounds = ViewUtils.getViewBounds((BaseFrame) view);
        } else if (view instanceof UnionBiddingLoader) {
            bounds = ViewUtils.getViewBounds((UnionBiddingLoader) view);
        }
        return bounds;
    }

    /**
     * Refreshed only on ACTION_DOWN, so the MOVE and UP events of a gesture keep the bounds found
     * at its start.
     */
    private Rect touchRect = null;
    /**
     * Starts true and changes only through applyClickable.
     */
    private boolean clickable = true;

    private boolean isTouchInside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View eye = ViewUtils.findViewByTag("jump");
            touchRect = getViewBounds(eye);
        }
        if (touchRect != null) {
            // Touch coordinates are truncated to int before the containment test.
            return touchRect.contains((int) event.getX(), (int) event.getY());
        } else {
            return false;
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * view布局监听函数
     */
    private void addLayoutListener(String viewlistener) {
        try {
            if (!TextUtils.isEmpty(viewlistener)) {
                // Only the exact value "1" installs the listener; null, empty or any other value
                // leaves layoutListener null.
                if ("1".equals(viewlistener)) {
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                if (context != null && context.eventHandler != null) {
                                    Map<String, Object> param = new HashMap<String, Object>();
                                    if (!TextUtils.isEmpty(frameName)) {
                                        param.put("name", frameName);
                                    }
                                    param.put("type", "onGlobalLayout");
                                    context.eventHandler.dispatch(ClickThroughFrame.this, param);

                                    // Removing the listener after the first dispatch makes the
                                    // event fire once; this happens only when the context and its
                                    // eventHandler exist, so without them the listener runs again
                                    // on each layout pass.
                                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                                    layoutListener = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false here means neither this frame nor its children handle any event while
        // clickable is false.
        if (clickable == false) {
            return false;
        }
        // A touch inside the tagged view's bounds is declined before the children see it.
        if (isTouchInside(event)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas c) {
        if (background != null && background.getBitmap() != null) {
            // The bitmap is drawn unscaled at (0, 0) before super.draw, so children paint over it.
            c.drawBitmap(background.getBitmap(), 0, 0, null);
        }
        super.draw(c);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener and the children on detach drops the references this frame holds
        // to them.
        visibilityListener = null;
        try {
            if (getChildCount() > 0) {
                removeAllViews();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 可见性监听器接口
     */
    public interface VisibilityListener {
        /**
         * 显示变化回调
         */
        public void onVisibilityChanged2(View changedView, int visibility);
    }

    private VisibilityListener visibilityListener;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The frame's own visibility is reported rather than the visibility argument, so a change
        // on an ancestor reports this view's flag.
        int defaultVisibility = getVisibility();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged2(changedView, defaultVisibility);
        }
    }

    public void setFrameVisibilityChanged(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void applyClickable(String value) {
        // A null value throws here; any string other than these three leaves clickable unchanged,
        // and "toggle" twice restores the starting state.
        if (value.equals("true")) {
            clickable = true;
        } else if (value.equals("false")) {
            clickable = false;
        } else if (value.equals("toggle")) {
            clickable = !clickable;
        }
    }

    /**
     * ClickThroughFrame loadFromXml
     */
    public boolean loadFromXml(XmlPullParser parser, String layoutFileName) {
        try {
            // loadAttributes runs first with the parser alone and again later with the layout file
            // name; a false result from the second, or any exception, makes the load return false.
            loadAttributes(parser);
            String viewlistener = parser.getAttributeValue(null, "viewlistener");
            addLayoutListener(viewlistener);

            String imageName = parser.getAttributeValue(null, "bg");
            if (imageName != null) {
                // An empty bg string throws on charAt and an invalid color throws in parseColor;
                // the catch turns both into false.
                if (imageName.charAt(0) == '#') {
                    int bgColor = Color.parseColor(imageName);
                    setBackgroundColor(bgColor);
                } else {
                    background = ViewUtils.createBitmapSource(imageName, this, 3);
                }
            }
            boolean result = loadAttributes(parser, layoutFileName);
            if (result == false) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


}

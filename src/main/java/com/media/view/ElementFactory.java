/*
 * Routes the touches of a scene host, and lays out every child at its own origin. Each event
 * writes its position, divided by the host's scale, into the host's touch variables and goes to
 * the host's engine. The host's touch targets get down, double-tap, press, scroll, tap and fling
 * callbacks. Interception on DOWN decides for each target whether the touch is a fresh press or a
 * double tap. Dispatch on UP collects quick-tap targets, and onTouchEvent then queues main-thread
 * messages that deliver the final position and the deferred taps. The four target collections are
 * shared by these stages and the handler, so their order matters.
 */
package com.media.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.Element;
import com.u117a.u856.scene.contract.GestureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes touches to the host's touch targets: tracks which targets are under the finger, detects
 * double taps (second DOWN within 300 ms) and quick taps (UP within 100 ms of DOWN), and defers
 * the tap callback by 300 ms so a following DOWN can turn it into a double tap.
 */
public class ElementFactory extends ViewGroup {
    private AppContext host;
    private long downTime = 0;

    /**
     * Targets under the finger at the latest DOWN; a target stays here across DOWNs while it keeps
     * being hit, and receives press, scroll and fling callbacks.
     */
    private List<GestureListener> activeTargets;
    /**
     * Uptime in milliseconds of each active target's latest DOWN; entries are added and removed in
     * step with activeTargets.
     */
    private HashMap<GestureListener, Long> lastTouchTimes;
    /**
     * Targets hit twice within 300 ms; rebuilt on every DOWN and emptied by message 1.
     */
    private List<GestureListener> doubleTapTargets;
    /**
     * Targets whose UP came within 100 ms of their DOWN, waiting for message 0 to receive onUp.
     */
    private List<GestureListener> tapTargets;
    /**
     * Mirror of the views added through addChildView; it is updated on the caller's thread, ahead
     * of the real child list.
     */
    private ArrayList<View> childViews;
    /**
     * Called on every event after onTouchEvent's own handling, in the order they were added.
     */
    private ArrayList<OnTouchListener> touchListeners;

    private float lastX = 0f;
    private float lastY = 0f;
    private float touchDownX;
    private float touchDownY;
    /**
     * Pointer id at index 0 of the gesture's ACTION_DOWN; dispatchTouchEvent compares later events
     * against it.
     */
    private int activePointerId;
    private GestureDetector gestureDetector;
    private Handler handler;
    private Scroller scroller;
    private Rect clipRect;
    private boolean longPressed;
    private boolean flinged;

    /**
     * Builds the shared collections, the main-looper handler and a scroller, then creates the
     * gesture detector on the host's UI thread.
     */
    public ElementFactory(AppContext adSession) {
        super(adSession.hostContext);
        this.host = adSession;

        childViews = new ArrayList<View>();
        // Copy-on-write lists because they are iterated from handler messages while touch
        // callbacks may add or remove entries.
        activeTargets = new CopyOnWriteArrayList<GestureListener>();
        lastTouchTimes = new HashMap<GestureListener, Long>();
        doubleTapTargets = new CopyOnWriteArrayList<GestureListener>();
        tapTargets = new CopyOnWriteArrayList<GestureListener>();
        touchListeners = new ArrayList<OnTouchListener>();

        // Message 0 fires delayed tap callbacks, 1 clears tap state and resumes the engine, 2
        // delivers the final move and up to active targets after a touch ends.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        try {
                            // Each collected target gets onUp once, and the list is emptied, so a
                            // second message 0 finds nothing to deliver.
                            if (!tapTargets.isEmpty()) {
                                for (GestureListener target : tapTargets) {
                                    target.onUp();
                                }
                                tapTargets.clear();
                            }
                        } catch (Throwable e) {
                        }
                        break;
                    case 1:
                        // Resets both tap lists, so the next DOWN starts without pending taps or
                        // double taps, then wakes the engine's decoder.
                        if (doubleTapTargets != null) {
                            doubleTapTargets.clear();
                        }
                        if (tapTargets != null) {
                            tapTargets.clear();
                        }
                        if (host != null && host.engine != null) {
                            host.engine.wakeDecoder();
                        }

                        break;
                    case 2:
                        try {
                            // Move/up is skipped only when both double-tap and tap targets exist,
                            // i.e. a tap is pending on top of a double tap.
                            if (doubleTapTargets.isEmpty() || tapTargets.isEmpty()) {
                                for (GestureListener target : activeTargets) {
                                    // The point is the UP position queued by onTouchUp; each
                                    // target gets a last press at it followed by a scroll at the
                                    // same place.
                                    TouchPoint point = (TouchPoint) msg.obj;
                                    target.onPress(point.pointX, point.pointY);
                                    target.onScroll(point.pointX, point.pointY);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        BounceInterpolator interpolator = new BounceInterpolator();
        // computeScroll turns this scroller's current offsets into the view's translation; the
        // bounce interpolator shapes that motion.
        scroller = new Scroller(host.hostContext, interpolator);

        if (host != null) {
            // The gesture detector is built on the host's UI thread, so until a posted init runs,
            // gestureDetector stays null and the touch listener that feeds it is not yet
            // registered.
            if (Thread.currentThread() == host.uiThread) {
                initGestureDetector();
            } else {
                host.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initGestureDetector();
                    }
                });
            }
        }
    }

    /**
     * 从host的触摸目标中收集需要处理UP事件的目标
     */
    private void collectTapTargets(MotionEvent event) {
        // Runs from dispatchTouchEvent on UP, before the UP reaches onTouchEvent. Exceptions are
        // swallowed, so a failing target leaves tapTargets partly filled.
        try {
            // While an earlier message 0 is still queued, its targets are kept so they fire
            // together with this UP's targets; otherwise the list starts empty.
            if (!handler.hasMessages(0)) {
                tapTargets.clear();
            }
            float x = event.getX();
            float y = event.getY();
            long nowTime = SystemClock.uptimeMillis();
            for (final GestureListener target : host.touchTargets) {
                // Only targets that are not dragging, and whose onMove(x, y) returns true for the
                // UP position, are considered.
                if (!target.isDragging()) {
                    if (target.onMove(x, y)) {
                        // lastTouchTimes has an entry for every active target because DOWN adds
                        // both together, so the unboxing here does not meet a missing key for
                        // targets that pass the activeTargets check. A target counts as a tap only
                        // if it was pressed at most 100 ms before this UP and is not already part
                        // of a double tap.
                        if (!doubleTapTargets.contains(target) && !tapTargets.contains(target) && activeTargets.contains(target) && (nowTime - lastTouchTimes.get(target)) <= 100) {
                            // Example: a target pressed at uptime 1000 and released at 1080 gives
                            // 80 ms and is added; released at 1150 it gives 150 ms and is not.
                            tapTargets.add(target);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured against the group's own specs; onLayout then places it at the
        // origin with that size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Targets get no callback here, because interception already handled them on this DOWN. The
     * down point is kept for the move-distance check in onTouchMove.
     */
    private void onTouchDown(MotionEvent event, float x, float y) {
        touchDownX = x;
        touchDownY = y;
        // Example: x = 540 with host.scale 1.5 stores "360.0"; the variables hold unscaled
        // positions as strings.
        host.setVariable("touch_x", "" + (x / host.scale));
        host.setVariable("touch_y", "" + (y / host.scale));
        if (host.engine != null) {
            host.engine.onTouchDown(event, (int) x, (int) y);
        }
        // Pressure is published only when the host enables it, and it is read from the same event.
        if (host.pressureEnabled)
            host.setVariable("touch_pressure", event.getPressure() + "");
    }
    /**
     * Unlike UP, a cancel does not reach the engine, and targets are told at once instead of
     * through message 2.
     */
    private void onTouchCancel(MotionEvent event, float x, float y) {
        host.setVariable("touch_x", "" + (x / host.scale));
        host.setVariable("touch_y", "" + (y / host.scale));
        if (host.pressureEnabled)
            host.setVariable("touch_pressure", event.getPressure() + "");

        // Same guard as message 2: cancel is sent unless a tap is pending together with a double
        // tap.
        if (doubleTapTargets.isEmpty() || tapTargets.isEmpty()) {
            for (GestureListener target : activeTargets) {
                target.onPress(x, y);
                target.onScroll(x, y);
            }
        }
    }

    /**
     * The engine hears the UP at once, while targets receive the final position through message 2
     * on the main looper.
     */
    private void onTouchUp(MotionEvent event, float x, float y) {
        host.setVariable("touch_x", "" + (x / host.scale));
        host.setVariable("touch_y", "" + (y / host.scale));
        if (host.engine != null) {
            host.engine.onTouchUp(event, (int) x, (int) y);
        }
        if (host.pressureEnabled)
            host.setVariable("touch_pressure", event.getPressure() + "");

        // Removing any queued 2 before sending a new one means only the latest UP position is
        // delivered; removing 1 cancels a pending reset.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            Message message = Message.obtain();
            message.what = 2;
            message.obj = new TouchPoint(x, y);
            handler.sendMessage(message);

        }

        // Position of the latest UP, written on every UP.
        lastX = x;
        lastY = y;
        // tapTargets was filled by collectTapTargets during dispatchTouchEvent before this UP
        // reached onTouchEvent; the 300 ms delay leaves room for the second DOWN of a double tap,
        // which removes those targets from tapTargets before the message runs.
        if (!tapTargets.isEmpty()) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    /**
     * Each move updates the touch variables and the engine, and sends each active target a press
     * at the new point.
     */
    private void onTouchMove(MotionEvent event, float x, float y) {
        host.setVariable("touch_x", "" + (x / host.scale));
        host.setVariable("touch_y", "" + (y / host.scale));
        if (host.engine != null) {
            host.engine.onTouchMove(event, (int) x, (int) y);
        }
        if (host.pressureEnabled)
            host.setVariable("touch_pressure", event.getPressure() + "");
        // While a double tap is in progress, move events are not forwarded to targets.
        if (doubleTapTargets.isEmpty()) {
            for (GestureListener target : activeTargets) {
                target.onPress(x, y);
            }
        }

        try {
            // Movement beyond 10 dp from the down point cancels a pending message 1; for example
            // with density 3.0 the threshold is 30 px.
            double distance = Math.sqrt((x - touchDownX) * (x - touchDownX) + (y - touchDownY) * (y - touchDownY));
            float density = host.hostContext.getResources().getDisplayMetrics().density;
            if (distance > density * 10) {
                handler.removeMessages(1);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position as translation and requests
        // another invalidate; once it finishes, the translation stays at the final value.
        if (scroller.computeScrollOffset()) {
            setTranslationY(scroller.getCurrY());
            setTranslationX(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so neither targets nor the engine see any
        // of it.
        if (host.touchDisabled)
            return false;
        // Only the first pointer of a gesture is tracked; events where that pointer is not at
        // index 0 are consumed without dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activePointerId = event.getPointerId(0);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Tap collection runs before the pointer check below, so it also happens for UP events
            // that are then swallowed without dispatch.
            collectTapTargets(event);
        }
        // findPointerIndex gives -1 once the tracked pointer is gone; that case is swallowed as
        // well.
        if (event.findPointerIndex(activePointerId) != 0) {
            return true;
        }
        // A secondary pointer lifting is rewritten to UP so targets see the gesture end; note
        // event.setAction changes the shared event for later handlers.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            event.setAction(MotionEvent.ACTION_UP);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // With a null clipRect, drawing is not clipped.
        if (clipRect != null)
            canvas.clipRect(clipRect);
        super.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // getAction() is compared unmasked, which matches only the first finger's DOWN; later
            // fingers going down do not reset target state.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                float ppXX = x / host.scale;
                float ppYY = y / host.scale;
                host.setVariable("touch_x", ppXX + "");
                host.setVariable("touch_y", ppYY + "");
                host.setVariable("touch_begin_x", ppXX + "");
                host.setVariable("touch_begin_y", ppYY + "");
                // Double-tap detection happens here on DOWN rather than in onTouchEvent because
                // interception runs first for every gesture, even when a child consumes it;
                // returning false keeps children receiving events.
                doubleTapTargets.clear();
                // Example timeline for one target: DOWN at 2000, then DOWN at 2250 gives 250 ms
                // and a double tap; a DOWN at 2400 instead gives 400 ms and a fresh press.
                long evenTime = SystemClock.uptimeMillis();
                if (downTime == 0) {
                    downTime = evenTime;
                }
                for (final GestureListener target : host.touchTargets) {
                    if (!target.isDragging() && target.onMove(x, y)) {
                        // A target hit again within 300 ms of its previous DOWN becomes a
                        // double-tap target and loses any pending single tap.
                        if (activeTargets.contains(target) && (evenTime - lastTouchTimes.get(target)) <= 300) {
                            doubleTapTargets.add(target);
                            tapTargets.remove(target);
                        }
                        // The timestamp is renewed on a double tap too, so DOWNs at 0, 250 and 500
                        // ms make both the second and the third a double tap.
                        lastTouchTimes.put(target, evenTime);
                        if (!activeTargets.contains(target)) {
                            activeTargets.add(target);
                        }
                    } else {
                        // Targets not under the finger lose their active state and timestamp, so
                        // the next hit starts a fresh tap sequence.
                        activeTargets.remove(target);
                        lastTouchTimes.remove(target);
                    }
                }
                // Either all active targets get a normal down or only the double-tapped ones get
                // onDoubleTap, never both.
                if (doubleTapTargets.isEmpty()) {
                    for (GestureListener target : activeTargets) {
                        // The positional onDown is the normal press; the argument-less onDown
                        // below is what double-tapped targets receive instead.
                        target.onDown(x, y);
                    }
                } else {
                    for (GestureListener target : doubleTapTargets) {
                        tapTargets.remove(target);
                        target.onDown();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Every child is laid out at the group's origin with its own measured size;
            // positioning is left to the children.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * 触发触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            // Actions are compared unmasked, so pointer-indexed actions from other fingers reach
            // only the touch listeners below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event, x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onTouchCancel(event, x, y);
                    break;
                default:
                    break;
            }
            // Listeners receive a null view; the gesture detector listener is one of them.
            for (OnTouchListener listener : touchListeners) {
                // Exceptions thrown by the handlers or listeners are swallowed, and the event is
                // still consumed.
                listener.onTouch(null, event);
            }
        } catch (Throwable e) {
        }
        // Always consumes the event so the group keeps receiving the rest of the gesture.
        return true;
    }

    public int getChildViewCount() {
        // childViews is assigned in the constructor, so the fallback to the ViewGroup count
        // applies only if it becomes null.
        return childViews != null ? childViews.size() : super.getChildCount();
    }

    /**
     * A negative index satisfies the size check, goes to childViews.get and throws
     * IndexOutOfBoundsException.
     */
    public View getChildViewAt(int index) {
        // Indexes beyond childViews fall back to the real ViewGroup children.
        return childViews != null && index < childViews.size() ? childViews.get(index) : super.getChildAt(index);
    }

    public void addTouchListener(OnTouchListener listener) {
        // The list is not guarded, so listeners should be added from the thread that delivers
        // touch events.
        touchListeners.add(listener);
    }

    /**
     * childViews is updated immediately on the caller's thread, while the actual addView is posted
     * to the UI thread when needed, so the two can briefly differ.
     */
    public void addChildView(final View view) {
        childViews.add(view);
        if (Thread.currentThread() == host.uiThread) {
            addView(view);
        } else {
            host.handler.post(new Runnable() {
                @Override
                public void run() {
                    addView(view);
                }
            });
        }
    }


    /**
     * Group elements are flattened recursively; only BaseFrame and TextView leaves become child
     * views, other kinds are ignored.
     */
    public void addElement(Element touchTarget) {
        // Leaves are tested before groups, and a nested group is walked depth first, so views are
        // added in document order.
        if (touchTarget instanceof BaseFrame || touchTarget instanceof TextView) {
            addChildView((View) touchTarget);
        } else if (touchTarget instanceof GroupElement) {
            GroupElement group = (GroupElement) touchTarget;
            final ArrayList<Element> sub = group.getChildren();
            for (Element o : sub) {
                addElement(o);
            }
        }
    }

    public void removeChildView(final View view) {
        try {
            // Only the first matching entry leaves the mirror list, and only if present; the real
            // removal may run later on the UI thread.
            childViews.remove(view);
            if (Thread.currentThread() == host.uiThread) {
                removeView(view);
            } else {
                host.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are printed and not rethrown, so callers cannot tell whether the view was
            // removed.
            e.printStackTrace();
        }

    }

    private void initGestureDetector() {
        // The detector is fed only by the touch listener registered below, so it sees only events
        // that reach onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false here only sets the detector's return value, which the listener
                // ignores; fling and long-press detection still run.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    if (host != null && host.engine != null) {
                        // The engine gets the fling with both motion events; targets get only the
                        // velocities, in pixels per second as the detector reports them.
                        host.engine.onFling(e1, e2, velocityX, velocityY);
                        flinged = true;
                    }

                    // The fling reaches the targets under the finger with its velocity.
                    for (GestureListener target : activeTargets) {
                        target.onFling(velocityX, velocityY);
                    }
                } catch (Throwable e) {
                }
                // Returns true so the fling is reported as handled, though the detector's return
                // value is ignored by the listener.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (host != null && host.engine != null) {
                    // A long press only wakes the engine's decoder; targets receive nothing for
                    // it.
                    host.engine.wakeDecoder();
                    longPressed = true;
                }

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // This listener is added last, after any registered earlier, and always reports the event
        // as handled.
        addTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * Carries the UP coordinates from onTouchUp to message 2, where the final press and scroll are
     * delivered.
     */
    private class TouchPoint {
        private float pointX, pointY;

        public TouchPoint(float x, float y) {
            pointX = x;
            pointY = y;
        }
    }


}

/*
 * Turns raw touch events on a floating icon into press, drag and drop callbacks plus a final
 * on-screen position. onTouch stores the current raw point, then a down event arms press and
 * throttle timers on a main-looper handler. Moves more than 12 pixels from the down point shift
 * the icon relative to the window layout params. A release either calls onViewDropped while the
 * press is still active, or computes an edge and clamps the position. Registered interceptors may
 * adjust each computed point and supply the bounds used for the edge calculation.
 */
package app.bubble.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import app.bubble.interceptor.IconInterceptor;
import app.icon.util.IconPositionHelper;
import app.storage.Logger2;
import app.view.ViewUtil;

public class IconTouchStrategy implements BubbleDragHandler {
  private static final long tapTimeout = ViewConfiguration.getTapTimeout();
  /**
   * Static, so one instance's setting applies to every instance; when false, checkNotch skips all
   * interceptors.
   */
  private static boolean dragEnabled;
  private List notchStrategies;
  private Point position;
  private Rect edgeRect;
  private float lastRawX;
  private float lastRawY;
  private float currentRawX;
  private float currentRawY;
  private float downRawX;
  private float downRawY;
  private DragListener listener;
  private Context context;
  private WindowManager.LayoutParams windowParams;
  /**
   * Set on each accepted down and cleared one second later or by the first move; while set, a new
   * down is ignored.
   */
  private boolean throttled;
  private boolean moved;
  /**
   * True from a down until the tap-timeout message arrives or a move consumes it; tryStartDrag
   * uses it to tell a quick release from a drag end.
   */
  private boolean pressing;

  private Handler handler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case 21504:
              pressing = false;
              break;
            case 43008:
              throttled = false;
              break;
          }
        }
      };

  public IconTouchStrategy(Context context, DragListener listener) {
    this.context = context;
    this.position = new Point();
    this.edgeRect = new Rect();
    this.notchStrategies = new ArrayList();
    this.listener = listener;
  }

  /**
   * Keeps the icon on screen for the edge code: code 1 bounds y only, code 3 bounds x only, code 2
   * floors both at zero and falls through to the default, which floors x and bounds y. With edge
   * 1, a screen height of 1920 and a measured height of 120, y of 1900 becomes 1800.
   */
  private void clampPosition(int edge, View view, Point position) {
    final int screenWidth = ViewUtil.getScreenWidth(context);
    final int screenHeight = ViewUtil.getScreenHeight(context);

    switch (edge) {
      case 1:
        if (position.y < 0) {
          position.y = 0;
        } else if (position.y > screenHeight - view.getMeasuredHeight()) {
          position.y = screenHeight - view.getMeasuredHeight();
        }
        break;
      case 3:
        if (position.x > screenWidth - view.getMeasuredWidth()) {
          position.x = screenWidth - view.getMeasuredWidth();
        } else if (position.x < 0) {
          position.x = 0;
        }
        break;
      case 2:
        if (position.x < 0) {
          position.x = 0;
        }
        if (position.y < 0) {
          position.y = 0;
        }
        // fall through to the common clamping
      default:
        if (position.x < 0) {
          position.x = 0;
        }
        if (position.y < 0) {
          position.y = 0;
        } else if (position.y > screenHeight - view.getMeasuredHeight()) {
          position.y = screenHeight - view.getMeasuredHeight();
        }
        break;
    }
  }

  private void onTouchDown(MotionEvent event) {
    pressing = true;
    moved = false;
    throttled = true;
    handler.sendEmptyMessageDelayed(21504, tapTimeout);
    handler.sendEmptyMessageDelayed(43008, 1000L);
    if (listener != null) {
      listener.onDragStart();
    }
    lastRawX = event.getRawX();
    lastRawY = event.getRawY();
    downRawX = event.getRawX();
    downRawY = event.getRawY();
  }

  /**
   * Measured from the down point, not the last move, so jitter within 12 raw pixels on both axes
   * never starts a drag.
   */
  private boolean hasMoved() {
    return Math.abs(currentRawX - downRawX) > 12.0f
        || Math.abs(currentRawY - downRawY) > 12.0f;
  }

  private void moveDrag(View view, MotionEvent event) {
    // The first real move ends the press, so the release goes to finishDrag, and clears the
    // throttle so the next down is accepted at once.
    if (pressing) {
      pressing = false;
      throttled = false;

      handler.removeMessages(21504);
      handler.removeMessages(43008);
    }
    if (listener != null) {
      // Deltas are added to the window params, so updateLayoutParams must run before any move;
      // params x 100, last raw x 50 and current raw x 70 give x 120.
      final int offsetX = (int) (currentRawX - lastRawX);
      final int offsetY = (int) (currentRawY - lastRawY);
      position.x = windowParams.x + offsetX;
      position.y = windowParams.y + offsetY;
      lastRawX = event.getRawX();
      lastRawY = event.getRawY();

      updatePosition(view, position);

      listener.onDragMove(position.x, position.y);
    }
  }

  /**
   * Returns true only while the press is active, which skips finishDrag; moved keeps onViewDropped
   * to once per down.
   */
  private boolean tryStartDrag(View view) {
    if (!pressing) {
      return false;
    }
    if (moved) {
      return true;
    }
    moved = true;

    handler.removeMessages(21504);
    if (listener != null) {
      listener.onViewDropped(view);
    }
    return true;
  }

  private void checkNotch(View view, Point point, boolean handleNotchLocation) {
    if (!dragEnabled) {
      Logger2.info("IconViewCommonTouchStrategy", "app not support notch");
      return;
    }

    // Tried in the order added; the first interceptor that adjusts the point supplies the bounds,
    // otherwise edgeRect keeps its previous value.
    for (Object notchStrategy : notchStrategies) {
      if (((IconInterceptor) notchStrategy)
          .adjustLocation(view, point, handleNotchLocation)) {
        edgeRect = ((IconInterceptor) notchStrategy).getBounds();
        break;
      }
    }
  }

  private void finishDrag(View view) {
    if (listener != null) {
      final int offsetX = (int) (currentRawX - lastRawX);
      final int offsetY = (int) (currentRawY - lastRawY);
      position.x = windowParams.x + offsetX;
      position.y = windowParams.y + offsetY;

      updatePosition(view, position);
      // The edge is computed after the interceptor pass so it sees the adjusted point, and
      // clamping runs last so the reported position stays on screen.
      int edge =
          IconPositionHelper.calcIconEdge(view, position.x, position.y, getBounds());
      Logger2.info("IconViewCommonTouchStrategy", "edge : " + edge);
      clampPosition(edge, view, position);
      listener.onDragTo(position.x, position.y, edge);
    }
  }

  @Override
  public Rect getBounds() {
    return edgeRect;
  }

  public void addNotchStrategy(IconInterceptor interceptor) {
    notchStrategies.add(interceptor);
  }

  @Override
  public void fillPosition(View iconView, Point position) {
    checkNotch(iconView, position, true);
  }

  @Override
  public void onTouch(View view, MotionEvent event) {
    currentRawX = event.getRawX();
    currentRawY = event.getRawY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (throttled) {
          Logger2.info("IconViewCommonTouchStrategy", "isThrottle");
          return;
        }
        onTouchDown(event);
        break;
      case MotionEvent.ACTION_MOVE:
        if (hasMoved()) {
          moveDrag(view, event);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (!tryStartDrag(view)) {
          finishDrag(view);
        }
        break;
      // Only notifies the listener; flags and pending timers are left as they are.
      case MotionEvent.ACTION_CANCEL:
        if (listener != null) {
          listener.onDragEnd();
        }
        break;
    }
  }

  @Override
  public void updateLayoutParams(WindowManager.LayoutParams params) {
    this.windowParams = params;
  }

  @Override
  public void setDragEnabled(boolean enable) {
    dragEnabled = enable;
  }

  @Override
  public void updatePosition(View view, Point position) {
    checkNotch(view, position, false);
  }
}

package app.bubble.interceptor;

import app.bubble.view.IconView;
import app.device.DeviceInfo2;
import app.notch.NotchInfo;
import app.notch.NotchStrategy;
import app.storage.Logger2;
import app.view.ViewUtil;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.d;

/**
 * Keeps the bubble icon out of the screen notch area.
 */
public abstract class AbstractIconInterceptor implements IconInterceptor {
  /**
   * The screen area left beside the notch.
   */
  private Rect bounds = new Rect();

  /**
   * Source of the context used for screen size, notch and orientation lookups.
   */
  private d sdk;

  /**
   * Modifies the icon location so to place it below the notch area
   * when intersection occurs.
   *
   * @param sw
   *          Screen horizontal size in pixels.
   * @param sh
   *          Screen vertical size in pixels.
   * @param np
   *          Notch rect in pixels.
   * @param icon
   *          The icon view instance to place.
   * @param loc
   *          The current location of the icon view.
   */
  private void clampHorizontal(int sw, int sh, Rect np, View icon, Point loc, boolean move) {
    // Constrains the icon bounding box within the screen area.
    bounds.left = 0;
    bounds.top = 0;
    bounds.right = sw;
    int notchHeight = np.bottom - np.top;
    // In portrait the usable area is the screen height less the notch height; e.g. 2340 - 80 =
    // 2260.
    bounds.bottom = sh - notchHeight;
    // While dragging, or when overlap isn't allowed, the icon is always kept below the notch
    // height.
    if (isOverlapAllowed() && !move) {
      // Test if the icon has crossed the notch boundary.
      if (overlapsY(loc, np, icon)) {
        clampTopEdge(sh, icon, loc, notchHeight);
      } else if (loc.y > sh - icon.getHeight()) {
        loc.y = sh - icon.getHeight();
      }
      return;
    }

    clampTopEdge(sh, icon, loc, notchHeight);
  }

  private void clampTopEdge(int sh, View icon, Point loc, int notchHeight) {
    // Equal to the notch height also snaps, so the top is never above the notch line.
    if (loc.y <= notchHeight) {
      loc.y = notchHeight;
    } else if (loc.y > sh - icon.getHeight()) {
      loc.y = sh - icon.getHeight();
    }
  }

  private boolean overlapsY(Point loc, Rect np, View micon) {
    int vw = micon.getMeasuredWidth();
    if (micon instanceof IconView) {
      vw = ((IconView) micon).getIconWidth();
    }
    // True when the icon's horizontal span crosses the notch's; e.g. notch 400..680 and width 100
    // give x in 301..679.
    boolean overlapY = loc.x > np.left - vw && loc.x < np.right;
    return overlapY;
  }

  /**
   * Modifies the icon location so to place it outside the notch area at the
   * side of the screen when intersection occurs.
   *
   * @param sw
   *          Screen horizontal size in pixels.
   * @param sh
   *          Screen vertical size in pixels.
   * @param np
   *          Notch rect in pixels.
   * @param icon
   *          The icon view instance to place.
   * @param loc
   *          The current location of the icon view.
   */
  private void clampVertical(int sw, int sh, Rect np, View icon, Point loc, boolean move) {
    // Constrains the icon bounding box within the screen area.
    int notchWidth = np.right - np.left;
    bounds.left = 0;
    bounds.top = 0;
    // In landscape the usable width is the screen width less the notch width.
    bounds.right = sw - notchWidth;
    bounds.bottom = sh;

    if (isOverlapAllowed() && !move) {
      // Test if the icon has crossed the notch boundary.
      if (np.left == 0) {
        clampRightEdge(sw, np, icon, loc, notchWidth);
      } else {
        clampToRect(np, icon, loc);
      }
    } else {
      clampLeftEdge(sw, icon, loc, notchWidth);
    }
  }

  /**
   * @param rawWidth Notch width in pixels.
   */
  private void clampLeftEdge(int sw, View icon, Point loc, int rawWidth) {
    Logger2.log("AbstractIconViewInterceptor", "modifyLocationX width = " + rawWidth);
    // Keeps the icon a notch width from both sides, since landscape rotation can put the notch at
    // either edge.
    if (loc.x <= rawWidth) {
      loc.x = rawWidth;
    } else if (loc.x > sw - rawWidth - icon.getWidth()) {
      loc.x = sw - rawWidth - icon.getWidth();
    }
  }

  /**
   * @param rawWidth Notch width in pixels.
   */
  private void clampRightEdge(int sw, Rect np, View icon, Point loc, int rawWidth) {
    if (overlapsX(loc, np, icon)) {
      // Inside the notch's vertical band, the icon is pushed right of the notch and kept on
      // screen.
      if (loc.x < rawWidth) {
        loc.x = rawWidth;
      } else if (loc.x > sw - icon.getWidth()) {
        loc.x = sw - icon.getWidth();
      }
      return;
    }
    if (loc.x > sw - icon.getWidth()) {
      loc.x = sw - icon.getWidth();
    }
  }

  private void clampToRect(Rect np, View icon, Point loc) {
    if (overlapsX(loc, np, icon)) {
      // An overlapping icon is placed so its right edge meets the notch's left edge.
      if (loc.x > np.left - icon.getWidth()) {
        loc.x = np.left - icon.getWidth();
      } else if (loc.x <= 0) {
        loc.x = 0;
      }
      return;
    }
    if (loc.x <= 0) {
      loc.x = 0;
    }
  }

  private boolean overlapsX(Point l, Rect np, View micon) {
    int vh = micon.getMeasuredHeight();
    if (micon instanceof IconView) {
      vh = ((IconView) micon).getIconHeight();
    }
    // True when the icon's vertical span crosses the notch's, using the icon height from IconView
    // when available.
    boolean overlapX = l.y > np.top - vh && l.y < np.bottom;
    return overlapX;
  }

  /**
   * Modifies the icon location value so to place it outside the
   * notch area when an intersection is detected.
   *
   * @param o
   *          The current screen orientation.
   * @param iNotch
   *          The notch information of the screen.
   * @param loc
   *          The current location of the icon view.
   */
  private void applyOrientation(View icon, int o, NotchInfo iNotch, Point loc, boolean move
  ) {
    Rect notchArea = iNotch.getRect();
    int sw = ViewUtil.getScreenWidth(sdk.b());
    int sh = ViewUtil.getScreenHeight(sdk.b());
    Logger2.log("AbstractIconViewInterceptor", "ori = " + o);
    // Orientations other than landscape or portrait leave the location unchanged, yet
    // adjustLocation still returns true.
    if (o == Configuration.ORIENTATION_LANDSCAPE) {
      clampVertical(sw, sh, notchArea, icon, loc, move);
    } else if (o == Configuration.ORIENTATION_PORTRAIT) {
      clampHorizontal(sw, sh, notchArea, icon, loc, move);
    }
  }

  /**
   * Gets the notch strategy to query, or null if there is none.
   */
  protected abstract NotchStrategy getNotch();

  public AbstractIconInterceptor(d sdk) {
    this.sdk = sdk;
  }

  /**
   * Returns true if the icon is only moved when it overlaps the notch.
   * Subclasses may override this method to change the default behavior.
   */
  protected boolean isOverlapAllowed() {
    return false;
  }

  /**
   * @see IconInterceptor#adjustLocation(View, Point, boolean)
   */
  @Override
  public boolean adjustLocation(View targetIcon, Point location, boolean move) {
    String hint = null;
    NotchStrategy iNotch = getNotch();
    if (iNotch == null) {
      hint = "iNotch null";
    } else {
      NotchInfo notch = iNotch.getNotch(sdk.b());
      // No notch means no change and no log entry.
      if (!notch.hasNotch()) {
        return false;
      }
      if (targetIcon == null) {
        hint = "target null";
      } else if (location == null) {
        hint = "location null";
      } else {
        int ori = DeviceInfo2.getOrientation(sdk.b());
        applyOrientation(targetIcon, ori, notch, location, move);
        return true;
      }
    }
    // Only null strategy, target or location reach this log.
    Logger2.log("AbstractIconViewInterceptor", hint);
    return false;
  }

  /**
   * Gets the screen area left beside the notch in pixels.
   */
  @Override
  public Rect getBounds() {
    // Returns the shared, mutable rectangle; it reflects only the last adjustment's orientation.
    return bounds;
  }
}

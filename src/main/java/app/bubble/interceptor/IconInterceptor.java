package app.bubble.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Modifies the location value in order to prevent the bubble icon from entering
 * the notch area.
 */
public interface IconInterceptor {
  /**
   * Restricts the icon placement to avoid intersection with the device notch.
   *
   * @param icon
   *          The icon view to be placed.
   * @param location
   *          Placement of the icon window relative the parent window which
   *          covers the whole screen.
   * @param dragging  Whether the icon is being moved.
   * @return Value to indicate if an adjustment has been made.
   */
  boolean adjustLocation(View icon, Point location, boolean dragging);

  /**
   * Gets the screen area left beside the notch.
   *
   * @return Screen rectangle in pixels.
   */
  Rect getBounds();
}

package app.bubble.interceptor;

import app.notch.NotchProviders;
import app.notch.NotchStrategy;

import com.tencent.ysdk.shell.framework.d;

/**
 * Restricts the icon movement when a screen notch is detected.
 */
public class NotchIconInterceptor extends AbstractIconInterceptor {
  /**
   * Constructs an interceptor which only moves the icon when it overlaps the
   * notch area.
   */
  public NotchIconInterceptor(d sdk) {
    super(sdk);
  }

  /**
   * Lets an idle icon sit beside the notch; it is moved only when it actually overlaps. Dragging
   * still clamps fully.
   */
  @Override protected boolean isOverlapAllowed() {
    return true;
  }

  @Override protected NotchStrategy getNotch() {
    // Takes the Android P notch strategy rather than the general one.
    return NotchProviders.getAndroidPStrategy();
  }
}

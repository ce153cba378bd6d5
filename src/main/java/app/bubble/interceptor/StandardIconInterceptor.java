package app.bubble.interceptor;

import app.notch.NotchProviders;
import app.notch.NotchStrategy;

import com.tencent.ysdk.shell.framework.d;

/**
 * Restricts the icon movement when a notch is detected.
 */
public class StandardIconInterceptor extends AbstractIconInterceptor {
  /**
   * Constructs an interceptor which always keeps the icon clear of the notch.
   */
  public StandardIconInterceptor(d sdk) {
    // Uses the default isOverlapAllowed of false, so the icon is always pushed clear of the notch.
    super(sdk);
  }

  @Override protected NotchStrategy getNotch() {
    // Takes the general notch strategy; a null strategy means adjustLocation makes no change.
    return NotchProviders.getStrategy();
  }
}

/*
 * Builds the drag handler for a floating icon: an IconTouchStrategy made from framework.e() and
 * the drag listener, with a notch interceptor added first and a standard interceptor second,
 * returned as a BubbleDragHandler.
 */
package app.bubble.view;

import app.bubble.interceptor.NotchIconInterceptor;
import app.bubble.interceptor.StandardIconInterceptor;

import com.tencent.ysdk.shell.framework.d;

public class BubbleFactory {

    public static BubbleDragHandler create(final d framework, final BubbleDragHandler.DragListener listener) {
        final IconTouchStrategy strategy = new IconTouchStrategy(framework.e(), listener);
        final NotchIconInterceptor ls1 = new NotchIconInterceptor(framework);
        final StandardIconInterceptor ls2 = new StandardIconInterceptor(framework);
        strategy.addNotchStrategy(ls1);
        strategy.addNotchStrategy(ls2);
        return strategy;
    }

}

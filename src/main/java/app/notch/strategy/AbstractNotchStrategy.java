/*
 * Shared base for ROM-specific notch detectors. getNotch first calls hasNotchFeature, then
 * getNotchRect, and keeps the outcome per instance. Subclasses supply these two probes. buildRect
 * turns a notch width and height into a rectangle centred on the top edge in portrait or on the
 * left edge in landscape. Any exception from the probes is logged and treated as no notch, and
 * that answer is kept as well.
 */
package app.notch.strategy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import app.device.DeviceInfo2;
import app.notch.NotchInfo;
import app.notch.NotchStrategy;
import app.storage.Logger2;
import app.view.ViewUtil;

import java.lang.reflect.InvocationTargetException;

public abstract class AbstractNotchStrategy implements NotchStrategy {

    /**
     * Set on the first getNotch call and returned from then on, so a later orientation change does
     * not update the rectangle.
     */
    protected NotchInfo cachedInfo;

    @NonNull
    @Override
    public NotchInfo getNotch(@NonNull Context context) {

        if (cachedInfo != null) {
            return cachedInfo;
        }
        try {
            if (!hasNotchFeature(context)) {
                cachedInfo = new NotchInfo();
                return cachedInfo;
            }

            // A null rect from a subclass yields a NotchInfo whose hasNotch is false.
            Rect rect = getNotchRect(context);
            cachedInfo = new NotchInfo(rect);
        } catch (Exception ex) {
            Logger2.logError("AbstractCommonNotch", ex);

            cachedInfo = new NotchInfo();
            return cachedInfo;
        }

        return cachedInfo;
    }

    protected Rect buildRect(@NonNull Context context, @Dimension int rectWidth, @Dimension int rectHeight) {
        Rect rect = new Rect();
        int orientation = DeviceInfo2.getOrientation(context);
        int screenWidth = ViewUtil.getScreenWidth(context);
        int screenHeight = ViewUtil.getScreenHeight(context);

        // Example: in portrait on a screen 1080 wide, a 200x80 notch gives left (1080-200)/2 =
        // 440, right 640, top 0, bottom 80. Any other orientation value leaves the rect all zero.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (screenWidth - rectWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + rectWidth;
            rect.bottom = rectHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenHeight - rectHeight) / 2;
            rect.right = rectWidth;
            rect.bottom = rect.top + rectHeight;
        }
        return rect;
    }

    protected abstract Rect getNotchRect(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException;

    protected abstract boolean hasNotchFeature(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchFieldException,
            NoSuchMethodException,
            InvocationTargetException;
}

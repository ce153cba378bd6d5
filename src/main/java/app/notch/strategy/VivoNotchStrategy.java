/*
 * Detects the notch on vivo ROMs. A reflective call to isFeatureSupport on a class loaded as
 * VIVO_NOTCH decides whether a notch exists. Its size is a fixed 100 by 27 dp, converted to pixels
 * with the display density and handed to buildRect.
 */
package app.notch.strategy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoNotchStrategy extends AbstractNotchStrategy {

    private int getNotchHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: at density 3.0 the height is 81 px and the width 300 px; the int cast drops any
        // fractional pixels.
        return (int) (27 * dm.density);
    }

    private int getNotchWidth(Context context) {
        float density = getDensity(context);
        int width = (int) (100 * density);
        return width;
    }


    private float getDensity(Context activity) {
        final Resources resources = activity.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        return density;
    }

    @Override
    protected Rect getNotchRect(@NonNull Context context) {
        return buildRect(context, getNotchWidth(context), getNotchHeight(context));
    }

    @Override
    protected boolean hasNotchFeature(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        ClassLoader cl = context.getClassLoader();
        // If the class cannot be loaded, ClassNotFoundException propagates and the base class logs
        // it before reporting no notch.
        Class ftFeature = cl.loadClass("VIVO_NOTCH");
        Method method = ftFeature.getMethod("isFeatureSupport", Integer.TYPE);
        boolean ret = (boolean) method.invoke(ftFeature, 0x00000020);
        return ret;
    }

}

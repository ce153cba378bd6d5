/*
 * Detects the notch on Flyme ROMs. The static boolean IS_FRINGE_DEVICE of
 * flyme.config.FlymeFeature, read by reflection, decides whether a notch exists. The system dimens
 * fringe_width and fringe_height give its size in pixels for buildRect.
 */
package app.notch.strategy;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class MeizuNotchStrategy extends AbstractNotchStrategy {

    private int getFringeHeight(@NonNull Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so a missing dimen gives a
        // size of 0 instead of throwing.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getFringeWidth(@NonNull Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected Rect getNotchRect(@NonNull Context context) {
        return buildRect(context, getFringeWidth(context), getFringeHeight(context));
    }

    @Override
    protected boolean hasNotchFeature(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchFieldException {
        // A missing class or field throws here, and the base class then reports no notch.
        Class FtFeature = Class.forName("flyme.config.FlymeFeature");
        Field field = FtFeature.getDeclaredField("IS_FRINGE_DEVICE");
        boolean result = (boolean) field.get(null);
        return result;
    }
}

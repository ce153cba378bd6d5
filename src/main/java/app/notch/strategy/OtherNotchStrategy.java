/*
 * Decides whether the device has a notch and how big it is. hasNotchFeature reads an integer
 * system property through reflection. getNotchRect passes two system dimensions, in pixels, to the
 * inherited buildRect.
 */
package app.notch.strategy;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Notch of the remaining vendor's devices (see RomUtils.isXiaomi): the system property
 * "ro.miui.notch" is 1 on a notched device, whose notch size is the "notch_width" and
 * "notch_height" dimensions of the system resources.
 */
public class OtherNotchStrategy extends AbstractNotchStrategy {

    /**
     * Looks the dimension up by name in the "android" package. getIdentifier gives 0 for an
     * unknown name, so a missing dimension counts as 0 pixels instead of throwing.
     */
    private int systemDimension(@NonNull Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    protected Rect getNotchRect(@NonNull Context context) {
        return buildRect(context, systemDimension(context, "notch_width"), systemDimension(context, "notch_height"));
    }

    @Override
    protected boolean hasNotchFeature(@NonNull Context context) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // The property class is reached by reflection, and any reflective failure reaches the
        // caller as one of the declared checked exceptions. An absent property reads as the
        // default 0, which counts as no notch.
        Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
        return (int) getInt.invoke(null, "ro.miui.notch", 0) == 1;
    }
}

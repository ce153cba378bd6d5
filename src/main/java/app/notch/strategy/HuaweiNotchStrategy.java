/*
 * Detects the notch through the class com.huawei.android.util.HwNotchSizeUtil, loaded by
 * reflection from the context's class loader. hasNotchFeature calls its static hasNotchInScreen.
 * getNotchRect calls getNotchSize and reads the array as width at index 0 and height at index 1,
 * then passes them to buildRect. If the class or its methods are absent, the reflective exceptions
 * reach the base class, which logs them and reports no notch.
 */
package app.notch.strategy;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotchStrategy extends AbstractNotchStrategy {

    private int[] getNotchSize(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {

        ClassLoader cl = context.getClassLoader();
        Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = hwNotchSizeUtil.getMethod("getNotchSize");
        int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
        return ret;

    }

    @Override
    protected Rect getNotchRect(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {

        int[] widthHeight = getNotchSize(context);

        // A null size array yields a zero-sized rect rather than null, so hasNotch is still true.
        if (widthHeight == null) {
            return buildRect(context, 0, 0);
        }

        return buildRect(context, widthHeight[0], widthHeight[1]);
    }

    @Override
    protected boolean hasNotchFeature(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        ClassLoader cl = context.getClassLoader();
        Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
        boolean ret = (boolean) get.invoke(hwNotchSizeUtil);
        return ret;
    }
}

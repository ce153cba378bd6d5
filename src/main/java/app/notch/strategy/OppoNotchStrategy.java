/*
 * Detects the notch on OPPO ROMs from a PackageManager system feature and a system property. The
 * property ro.oppo.screen.heteromorphism is read reflectively through
 * android.os.SystemProperties.get. It is parsed as two comma-separated points joined by a colon.
 * The parsed coordinates are used directly rather than passed through buildRect.
 */
package app.notch.strategy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.device.DeviceInfo2;
import app.util.ErrorText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoNotchStrategy extends AbstractNotchStrategy {


    private static String readHeteromorphismProperty() throws
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {

        Class SystemProperties = Class.forName("android.os.SystemProperties");
        Method method = SystemProperties.getMethod("get", String.class);
        return (String) method.invoke(null, "ro.oppo.screen.heteromorphism");
    }

    @Override
    protected Rect getNotchRect(@NonNull Context context) throws
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {

        String heteromorphismProperty = readHeteromorphismProperty();

        // An empty or null property returns null, which the base class turns into a no-notch
        // result.
        if (!TextUtils.isEmpty(heteromorphismProperty)) {
            // Example: "10,20:30,40" gives a first point of 10,20 and a second of 30,40. A value
            // without a colon or comma makes the array access throw, which the base class logs and
            // reports as no notch.
            String[] sizes = heteromorphismProperty.split(":");
            String[] rectF = sizes[0].split(",");
            String[] rectS = sizes[1].split(",");

            Rect rect = new Rect();
            int orientation = DeviceInfo2.getOrientation(context);
            // Landscape uses the values in order as left, top, right, bottom. Portrait swaps each
            // pair, so the example becomes left 20, top 10, right 40, bottom 30. Other
            // orientations keep an all-zero rect.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = ErrorText.parseOrDefault(rectF[0], 0);
                rect.top = ErrorText.parseOrDefault(rectF[1], 0);
                rect.right = ErrorText.parseOrDefault(rectS[0], 0);
                rect.bottom = ErrorText.parseOrDefault(rectS[1], 0);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.left = ErrorText.parseOrDefault(rectF[1], 0);
                rect.top = ErrorText.parseOrDefault(rectF[0], 0);
                rect.right = ErrorText.parseOrDefault(rectS[1], 0);
                rect.bottom = ErrorText.parseOrDefault(rectS[0], 0);
            }
            return rect;
        }
        return null;
    }

    @Override
    protected boolean hasNotchFeature(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}

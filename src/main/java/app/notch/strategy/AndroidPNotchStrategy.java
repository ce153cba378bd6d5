/*
 * Reads the notch from the platform DisplayCutout API on Android P and later. It needs an Activity
 * whose decor view has already been laid out. It reads the root window insets and takes only the
 * first bounding rect of the cutout. Before P, when the Activity or layout precondition fails, or
 * when an exception is thrown, it reports no notch.
 */
package app.notch.strategy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.notch.NotchInfo;
import app.notch.NotchStrategy;
import app.storage.Logger2;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.P)
public class AndroidPNotchStrategy implements NotchStrategy {

    /**
     * Filled only on the pre-P path; cutout lookups are not stored here and run again on each
     * call.
     */
    private NotchInfo cachedInfo;

    private NotchInfo getDisplayCutoutNotch(@NonNull Context context) {

        if (!(context instanceof Activity)) {
            return null;
        }

        View rootView = ((Activity) context).getWindow().getDecorView();
        // A width of 0 means the view has not been measured yet. Returning null here lets getNotch
        // hand back a fresh no-notch result.
        if (rootView.getWidth() == 0) {
            return null;
        }

        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if (windowInsets == null) {
            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new NotchInfo();
        }

        List<Rect> rectList = displayCutout.getBoundingRects();
        if (rectList.isEmpty()) {
            return new NotchInfo();
        }

        return new NotchInfo(rectList.get(0));
    }

    @NonNull
    @Override
    public NotchInfo getNotch(@NonNull Context context) {

        if (cachedInfo != null) {
            return cachedInfo;
        }

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P){//安卓P之前的暂时默认为无
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }


        try {
            NotchInfo notchInfo = getDisplayCutoutNotch(context);
            if (notchInfo == null) {
                return new NotchInfo();
            }
            return notchInfo;
        } catch (Exception ex) {
            Logger2.logError("AndroidPNotch", ex);
        }

        return new NotchInfo();
    }

}

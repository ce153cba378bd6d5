/*
 * Measures the screen, activity window and navigation bar in pixels, converts dp, and downloads
 * images. Screen sizes come from the display's real size. Activity sizes prefer the laid-out decor
 * view. loadImage runs the download on ThreadManager and applies the result through the view's own
 * post.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.thread.ThreadManager;

import java.io.InputStream;
import java.net.URL;

/** Sizes of the screen and activity, and images from the network. */
public class ViewUtil {

    /** Receives a downloaded image. */
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onError();
    }

    private static Point screenSize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize covers the whole display, system bars included.
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return screenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return screenSize(context).y;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. density 2.75 turns 10 dp into 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getActivityWidth(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view's width is 0, so the full screen width is used instead.
        return decor.getWidth() > 0 ? decor.getWidth() : getScreenWidth(activity);
    }

    public static int getActivityHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return decor.getHeight() > 0 ? decor.getHeight() : getScreenHeight(activity);
    }

    /** The height of the navigation bar: the screen's height less the usable display's. */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        // getMetrics leaves out space taken by system decorations, so the difference from the real
        // height is taken as the bar. E.g. 2400 real and 2280 usable give 120, and a negative
        // result is clamped to 0.
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        int full = getScreenHeight(activity);
        return Math.max(0, full - usable.heightPixels);
    }

    /** Downloads the image on this thread and hands it to the callback. */
    public static void downloadBitmap(String url, ImageCallback callback) {
        Bitmap bitmap = null;
        // Blocks for the whole download. On Android's main thread the network call throws, which
        // ends in onError.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        // A failed download and data that does not decode as an image both call onError. The
        // callback must not be null.
        if (bitmap == null) {
            callback.onError();
        } else {
            callback.onLoaded(bitmap);
        }
    }

    /** Shows the image of the URL in the view once it is downloaded. */
    public static void loadImage(final ImageView view, final String url) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadBitmap(url, new ImageCallback() {
                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        // The bitmap is set through the view's post, so the view is touched on its
                        // UI thread, not on the worker.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }
}

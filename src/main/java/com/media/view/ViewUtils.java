/*
 * Keeps a static registry of weakly held root views and searches them by tag, wraps getHitRect for
 * two view types, and forwards image loading to a BaseFrame's context.
 */
package com.media.view;

import android.graphics.Rect;
import android.view.View;

import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.velrovan.UnionBiddingLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Finds views by tag in the root views of the engines that have made one, and gives the bounds of
 * views in their parent (where a frame at its root's origin takes its touches).
 */
public class ViewUtils {
    /**
     * Weak references let roots be collected; dead entries are removed only during findViewByTag.
     */
    private static final ArrayList<WeakReference<View>> roots = new ArrayList<WeakReference<View>>();

    public static synchronized void addRoot(View root) {
        roots.add(new WeakReference<View>(root));
    }

    /**
     * The first view tagged so under a live root, or null.
     */
    public static synchronized View findViewByTag(String tag) {
        // Walks from the newest root backwards, so a later root's match wins and remove(i) skips
        // no entry.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i).get();
            if (root == null) {
                roots.remove(i);
            } else {
                View found = root.findViewWithTag(tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Rect getViewBounds(BaseFrame view) {
        return bounds(view);
    }

    public static Rect getViewBounds(UnionBiddingLoader view) {
        return bounds(view);
    }

    private static Rect bounds(View view) {
        Rect rect = new Rect();
        // getHitRect gives the view's rectangle in its parent's coordinates.
        view.getHitRect(rect);
        return rect;
    }

    /**
     * Loads an image of the owner element's creative for it.
     */
    public static ImageSource createBitmapSource(String name, View owner, int loadMode) {
        // Throws ClassCastException when owner is not a BaseFrame.
        return ((BaseFrame) owner).context.loadBitmapSource(name, owner, loadMode);
    }
}

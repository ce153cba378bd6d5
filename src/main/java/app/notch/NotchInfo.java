/*
 * Holds one notch lookup result: a flag saying whether a notch was found, and its bounding
 * rectangle, which stays all zero when there is none.
 */
package app.notch;

import android.graphics.Rect;

public class NotchInfo {

    private boolean hasNotch;
    private Rect rect = new Rect();


    public NotchInfo() {

    }

    /**
     * A null rect keeps the no-notch state; otherwise its coordinates are copied into this
     * object's own Rect.
     */
    public NotchInfo(Rect rect) {
        if (rect == null) return;

        this.hasNotch = true;
        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }


    @Override
    public String toString() {
        return "NotchInfo{" + "mHasNotch=" + hasNotch + ", mRect=" + rect + '}';
    }

    /**
     * Returns the internal Rect itself, not a copy.
     */
    public Rect getRect() {
        return rect;
    }

    public void setHasNotch(boolean hasNotch) {
        this.hasNotch = hasNotch;
    }

    public boolean hasNotch() {
        return hasNotch;
    }
}

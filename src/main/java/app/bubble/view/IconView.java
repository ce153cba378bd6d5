/*
 * Declares a floating icon: its sizes and x side, an anchor view and the icon view, access to its
 * drag handler, image and draggable setters, pairing with another icon, callback setters, and
 * show, dismiss, recycle and attach/detach hooks.
 */
package app.bubble.view;

import android.graphics.Bitmap;
import android.view.View;

public interface IconView {

    int getIconWidth();

    int getIconHeight();

    int getCollapsedHeight();

    void setIconOffset(final int offset);

    int getIconX();

    void beginMove();

    void endMove();

    View getAnchorView();

    void setIconImage(final Bitmap bitmap);

    void setDraggable(boolean draggable);

    void setPairedIcon(final boolean b, final IconView iconView);

    void setStateCallback(final BubbleStateCallback callback);

    void setIconListener(final BubbleEventListener listener);

    void dismiss();

    void show();

    View getIconView();

    void recycle();

    BubbleDragHandler getDragHandler();

    void onAttached();

    void onDetached();
    
}

/*
 * Declares how a floating view is placed and dragged: moving it to a point, touch handling,
 * layout-param updates, filling a point from a view, turning drag on or off and reading bounds.
 * DragListener gets drag start, move, drop, drag-to and end events.
 */
package app.bubble.view;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface BubbleDragHandler {
    
    void updatePosition(final View view, final Point point);

    void onTouch(final View view, final MotionEvent event);

    void updateLayoutParams(final WindowManager.LayoutParams params);

    void fillPosition(final View view, final Point point);

    void setDragEnabled(final boolean b);

    Rect getBounds();

    public interface DragListener {

        void onDragStart();

        void onDragMove(final int x, final int y);

        void onViewDropped(final View view);

        void onDragTo(final int x, final int y, final int i);

        void onDragEnd();

    }

}

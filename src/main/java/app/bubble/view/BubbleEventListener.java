/*
 * Callbacks for a tap, a typed icon event and a content-view click.
 */
package app.bubble.view;

import android.view.View;

public interface BubbleEventListener {
    void onTap();

    void onIconEvent(final int type, final IconView view);

    void onContentClick(final View view);

}

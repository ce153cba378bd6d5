/*
 * Implements the drag-to-remove target. It shows an icon with a label, and `setFocused` swaps the
 * icon drawable and label colour. `getScreenBounds` and `overlapsView` compute on-screen
 * rectangles to test whether a dragged view overlaps the icon. Both reuse the `bounds` and
 * `location` fields, so a returned `Rect` is overwritten by the next call.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.view.ResourceIds;

public class RemoveTargetView extends RelativeLayout
{
    private TextView closeText;
    private int focusedTextColor;
    private boolean focused = false;
    private ImageView icon;
    public boolean hovering;
    private int normalTextColor;

    /**
     * Reused buffers that avoid allocating on every drag move; callers must not keep the returned
     * `Rect` across calls.
     */
    private Rect bounds = new Rect();
    private int location[] = new int[2];

    public RemoveTargetView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_floatmenu_bg"), this);
        this.icon = ((ImageView)findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_movetoremove_icon")));
        this.closeText = ((TextView)findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_close_text")));
        this.focusedTextColor = Color.parseColor("#FFFFFF");
        this.normalTextColor = Color.parseColor("#A6FFFFFF");
    }

    /**
     * Combines the icon's screen position with its measured size, so it is only meaningful after
     * layout. Example: location (100, 200) with a 48×48 icon gives left 100, top 200, right 148,
     * bottom 248.
     */
    public Rect getScreenBounds()
    {
        this.icon.getLocationOnScreen(this.location);
        this.bounds.left = this.location[0];
        this.bounds.top = this.location[1];
        this.bounds.right = (this.bounds.left + this.icon.getMeasuredWidth());
        this.bounds.bottom = (this.bounds.top + this.icon.getMeasuredHeight());
        return this.bounds;
    }

    /**
     * Acts only on a real state change; repeated calls with the same value return without touching
     * the views. Setting the same layout params again makes the icon lay out anew after its
     * drawable changes.
     */
    public void setFocused(boolean isFocused)
    {
        if (isFocused)
        {
            if (this.focused)
            {
                return;
            }
            this.icon.setImageResource(ResourceIds.getDrawableId("com_tencent_ysdk_icon_remove_focus"));
            ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
            this.icon.setLayoutParams(layoutParams);
            this.closeText.setTextColor(this.focusedTextColor);
            this.focused = true;
        } else if (this.focused)
        {
            this.focused = false;
            this.icon.setImageResource(ResourceIds.getDrawableId("com_tencent_ysdk_icon_remove"));
            ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
            this.icon.setLayoutParams(layoutParams);
            this.closeText.setTextColor(this.normalTextColor);
        }
    }

    /**
     * The dragged view's coordinates are copied into locals first, because `getScreenBounds`
     * overwrites the shared `location` array. `Rect.intersects` uses strict comparisons, so
     * rectangles that only touch at an edge do not count as overlapping.
     */
    public boolean overlapsView(View view)
    {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.getLocationOnScreen(this.location);
        int left = this.location[0];
        int top = this.location[1];
        int right = width + left;
        int bottom = top + height;
        Rect screenBounds = getScreenBounds();
        return screenBounds.intersects(left, top, right, bottom);
    }
}

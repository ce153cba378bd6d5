/*
 * Inflates either a landscape or a portrait item layout into itself and keeps references to its
 * tab layout, icon and text views. `MenuItem.applyStyle` reads these references to restyle the
 * entry.
 */
package app.floatmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.view.ResourceIds;

public class MenuItemView extends RelativeLayout
{
    protected ImageView icon;
    private RelativeLayout tabLayout;
    protected TextView word;

    public MenuItemView(Context context, boolean landscape)
    {
        super(context);
        // `initViews` must follow the inflate, because `findViewById` only finds children that
        // were just added to this view.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(landscape ? "com_tencent_ysdk_icon_item_view_landscape" : "com_tencent_ysdk_icon_item_view_portrait"), this);
        initViews();
    }

    private void initViews()
    {
        this.tabLayout = ((RelativeLayout)findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_tab_layout")));
        this.icon = ((ImageView)findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_item_icon")));
        this.word = ((TextView)findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_item_word")));
    }

    public RelativeLayout getTabLayout()
    {
        return this.tabLayout;
    }
}

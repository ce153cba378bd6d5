/*
 * Models one floating-menu entry built from a JSON object and paints it into a `MenuItemView`. The
 * constructor parses the plain fields and an optional `red_point` object. `applyStyle` sets the
 * icon, background and text colour for the selected and edit-mode states. Icons are cached in two
 * `Bitmap` fields. On a cache miss they are downloaded on a `ThreadManager` thread, stored, and
 * posted back to the view's thread. The nested `SimpleMenuItem` reduces entries to title and
 * `picUrlSource` for a compact JSON summary.
 */
package app.floatmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.Logger2;
import app.thread.ThreadManager;
import app.view.ResourceIds;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem
{
    /**
     * Cache for the selected-state icon; `defaultBitmap` below holds the unselected one. Both are
     * cleared whenever the edit mode passed to `applyIcon` changes.
     */
    private Bitmap altBitmap = null;
    private String clickPicUrl = "";
    private Bitmap defaultBitmap = null;
    private String darkClickPicUrl = "";
    private String darkPicUrl = "";
    private String id;
    private boolean show = false;
    private String jumpUrl = "";
    private String lastTs;
    private String lightClickPicUrl = "";
    private String lightPicUrl = "";
    private boolean newItem = false;
    private String picUrl = "";
    private int picUrlSource = 0;
    /**
     * Edit mode that the two cached bitmaps were loaded for.
     */
    private boolean bitmapEditMode = false;
    private String title = "";
    private String uniqId = "";

    /**
     * Without `uniq_id` nothing is parsed, so every string keeps its default and `id` and `lastTs`
     * stay null. If parsing throws, the error is only logged, and fields already assigned before
     * the failure keep their new values.
     */
    public MenuItem(JSONObject item)
    {
        if (!item.has("uniq_id")) {
            Logger2.log("mUniqId is not exist");
            return;
        }

        try
        {
            parseFields(item);
        } catch (Exception e)
        {
            Logger2.logError("MenuItem", e);
        }
    }

    /**
     * Returns at once. A null or empty url does nothing, leaving whatever image the view already
     * shows.
     */
    private void loadImageAsync(ImageView view, boolean useHighlight, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable()
        {
            public void run()
            {
                downloadImage(view, useHighlight, url);
            }
        });
    }

    /**
     * Uses a cached bitmap when one exists for the requested state. Otherwise it picks a url to
     * fetch. Example: edit mode on and selected takes `darkClickPicUrl`. If that is empty it falls
     * back to `clickPicUrl`, and if that is empty too nothing is loaded.
     */
    private void applyIcon(ImageView imageView, boolean isSelected, boolean isEditMode)
    {
        // Switching mode drops both cached pictures so the other theme's picture is fetched
        // instead of reusing the old one.
        if (isEditMode != this.bitmapEditMode)
        {
            this.altBitmap = null;
            this.defaultBitmap = null;
            this.bitmapEditMode = isEditMode;
        }
        Bitmap bitmapToUse;
        if (isSelected)
        {
            bitmapToUse = this.altBitmap;
        } else
        {
            bitmapToUse = this.defaultBitmap;
        }
        // A recycled bitmap cannot be drawn, so it is treated as missing and downloaded again.
        if (bitmapToUse != null && !bitmapToUse.isRecycled())
        {
            imageView.setImageBitmap(bitmapToUse);
            return;
        }
        String normalSrc;
        String selectedSrc;
        String localUrl;
        if (isEditMode) {
            normalSrc = darkPicUrl;
        } else {
            normalSrc = lightPicUrl;
        }

        if (isEditMode) {
            selectedSrc = darkClickPicUrl;
        } else {
            selectedSrc = lightClickPicUrl;
        }

        localUrl = normalSrc;
        if (isSelected) {
            localUrl = selectedSrc;
        }
        if (!TextUtils.isEmpty(localUrl))
        {
            loadImageAsync(imageView, isSelected, localUrl);
            return;
        }
        // fall back to the theme-independent pictures
        if (isSelected)
        {
            localUrl = clickPicUrl;
        } else
        {
            localUrl = picUrl;
        }
        loadImageAsync(imageView, isSelected, localUrl);
    }

    private void applyBackground(RelativeLayout layout, boolean isSelected)
    {
        if (isSelected)
        {
            layout.setBackgroundResource(ResourceIds.getDrawableId("com_tencent_ysdk_float_window_shape_corner"));
        } else
        {
            // Colour 0 is transparent in Android's ARGB int form, so unselected items show no
            // background.
            layout.setBackgroundColor(0);
        }
    }

    /**
     * Selected text uses the same colour in both modes; only unselected text depends on edit mode.
     */
    private void applyTextColor(TextView textView, boolean isSelected, boolean isEditMode)
    {
        String normalColor;
        if (isEditMode) {
            normalColor = "#A6FFFFFF";
        } else {
            normalColor = "#A6000000";
        }
        int colorValue;
        if (isSelected) {
            colorValue = Color.parseColor("#FFFFFF");
        } else {
            colorValue = Color.parseColor(normalColor);
        }
        textView.setTextColor(colorValue);
    }

    /**
     * `optString` returns an empty string for absent keys and `optInt` returns 0, so missing
     * fields end up as `""` or 0 rather than null.
     */
    private void parseFields(JSONObject item)
    {
        this.jumpUrl = item.optString("jmp_url");
        this.picUrl = item.optString("pic_url");
        this.title = item.optString("title");
        this.uniqId = item.optString("uniq_id");
        this.darkPicUrl = item.optString("dark_pic_url");
        this.darkClickPicUrl = item.optString("dark_click_pic_url");
        this.lightPicUrl = item.optString("light_pic_url");
        this.lightClickPicUrl = item.optString("light_click_pic_url");
        this.picUrlSource = item.optInt("pic_url_source");

        if (item.has("click_pic_url"))
        {
            this.clickPicUrl = item.optString("click_pic_url");
        }

        // A `red_point` value that is not a JSON object makes `optJSONObject` return null and is
        // skipped.
        if (item.has("red_point"))
        {
            JSONObject redPointObj = item.optJSONObject("red_point");
            if (redPointObj != null)
            {
                parseRedPoint(redPointObj);
            }
        }
    }

    /**
     * Runs on a worker thread and blocks on the network read. The decoded bitmap goes into the
     * cache slot chosen by `isHighlight`. `setImageBitmap` is then posted to the view because view
     * changes must happen on the UI thread. A null decode returns silently, and any exception is
     * only printed.
     */
    private void downloadImage(ImageView view, boolean isHighlight, String url)
    {
        try
        {
            final Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            if (bitmap == null || bitmap.isRecycled())
            {
                return;
            }

            if (isHighlight)
            {
                this.altBitmap = bitmap;
            } else
            {
                this.defaultBitmap = bitmap;
            }
            view.post(new Runnable()
            {
                public void run()
                {
                    view.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * `show` and `newItem` become true only for values above 0. Each stays unchanged when its key
     * is absent. `id` and `lastTs` are read only when `newItem` ends up true, and empty strings
     * never overwrite them. So `has_red` of 0 leaves both as they were, which is null after
     * construction.
     */
    private void parseRedPoint(JSONObject redPoint)
    {
        boolean hasField = false;
        String tsValue;

        if (redPoint.has("show_me"))
        {
            int showMe = redPoint.optInt("show_me");

            if (showMe > 0)
            {
                hasField = true;
            }

            this.show = hasField;

        }

        if (redPoint.has("has_red")) {
            int hasRedValue = redPoint.optInt("has_red");
            this.newItem = hasRedValue > 0;
        }

        if (!this.newItem)
        {
            return;
        }

        if (redPoint.has("id"))
        {
            tsValue = redPoint.optString("id");

            if (!TextUtils.isEmpty(tsValue))
                this.id = tsValue;
        }

        if (redPoint.has("last_ts"))
        {
            tsValue = redPoint.optString("last_ts");
            if (!TextUtils.isEmpty(tsValue))
                this.lastTs = tsValue;
        }
    }

    public String toString()
    {
        return "MenuItem{mJumpUrl='" + this.jumpUrl + '\'' + ", mPicUrl='" + this.picUrl + '\'' + ", mTitle='" + this.title + '\'' + ", mUniqId='" + this.uniqId + '\'' + ", isNew=" + this.newItem + ", isShow=" + this.show + '}';
    }

    public String getUniqId()
    {
        return this.uniqId;
    }

    /**
     * The view must already have its child views found, because icon, tab layout and text view are
     * each passed straight to a helper.
     */
    public void applyStyle(MenuItemView view, boolean isSelected, boolean isEditMode)
    {
        applyIcon(view.icon, isSelected, isEditMode);
        applyBackground(view.getTabLayout(), isSelected);
        applyTextColor(view.word, isSelected, isEditMode);
    }

    public void setNew(boolean isNew)
    {
        this.newItem = isNew;
    }

    public boolean isShow()
    {
        return this.show;
    }

    public String getJumpUrl()
    {
        return this.jumpUrl;
    }

    public String getPicUrl()
    {
        return this.picUrl;
    }

    public String getId()
    {
        return this.id;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getPicUrlSource()
    {
        return this.picUrlSource;
    }

    public String getLastTs()
    {
        return this.lastTs;
    }

    /**
     * Keeps only the title, as `iconName`, and `picUrlSource`, as `tabSource`. A null item leaves
     * `""` and 0.
     */
    public static class SimpleMenuItem
    {
        private String iconName = "";
        private int tabSource;

        SimpleMenuItem(MenuItem menuItem)
        {
            if (menuItem == null)
            {
                return;
            }
            this.tabSource = menuItem.picUrlSource;
            this.iconName = menuItem.title;
        }

        /**
         * A null or empty list returns an empty string, not JSON. Otherwise it returns an object
         * whose `menuItem` key holds one array element per item. If `put` throws, the exception is
         * ignored and the object is returned without that key.
         */
        public static String toJson(List<MenuItem> menuItems)
        {
            if (menuItems == null || menuItems.isEmpty())
            {
                return "";
            }
            JSONArray simpleMenuItemArray = new JSONArray();
            for (MenuItem item : menuItems)
            {
                // stored as plain objects, serialized through toString()
                simpleMenuItemArray.put(new SimpleMenuItem(item));
            }
            JSONObject rootObj = new JSONObject();
            try
            {
                rootObj.put("menuItem", simpleMenuItemArray);
            } catch (Exception e)
            {
            }
            return rootObj.toString();
        }

        public String toString()
        {
            return "SimpleMenuItem{tabSource=" + this.tabSource + ", iconName='" + this.iconName + '\'' + '}';
        }
    }
}

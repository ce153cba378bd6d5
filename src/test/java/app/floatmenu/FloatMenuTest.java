/*
 * Drives the assistant icon into its float menu and back. One drag moves the icon into place, and
 * a tap at the same point opens the menu. The test then reads the menu's nickname, tabs, sidebar
 * colour and the URL its web view last loaded. Tapping a tab switches the page and records that
 * tab's red-point time in PrefStore, keyed by open id plus tab id. Tapping the empty area closes
 * the menu and brings the icon back, half hidden below the bottom edge.
 */
package app.floatmenu;

import static app.icon.AssistantIconTest.item;
import static app.icon.LoggedInGame.drag;
import static app.icon.LoggedInGame.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.bubble.view.IconView2;
import app.icon.AssistantIconTest;
import app.icon.LoggedInGame;
import app.util.PrefStore;
import app.view.ResourceIds;

import com.tencent.ysdk.shell.framework.c;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * The URL comes from the shadow of the WebView inside FloatWindowWebView, so it is the last
     * one passed to loadUrl, not a page the view may have navigated to since.
     */
    private static String page(FloatMenuView menu) {
        FloatWindowWebView web = menu.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_web_browser_view"));
        return shadowOf((android.webkit.WebView) web.b()).getLastLoadedUrl();
    }

    @Test
    public void theIconOpensTheMenuWithOneTabPerItem() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        c.a().a(game.openId, "Menu User", "");
        IconView2 icon = AssistantIconTest.showIcon(game, new JSONArray().put(item("gift", "Gifts", 100))
                .put(item("news", "News", 200)));
        // Drops the icon at (100, 440) and lets its snap finish before the tap, so the tap lands
        // where the icon now is.
        drag(icon, 10, 150, 100, 440);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Start and end are the same point, so drag sends no move and the icon sees a plain down
        // and up.
        drag(icon, 100, 440, 100, 440);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FloatMenuView menu = window(FloatMenuView.class);
        assertEquals(0f, icon.getAlpha(), 0f);
        assertEquals("Menu User", ((TextView) menu.findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_float_window_nick_name"))).getText().toString());
        ViewGroup tabs = menu.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
        assertEquals(2, tabs.getChildCount());
        assertEquals("News", ((MenuItemView) tabs.getChildAt(1)).word.getText().toString());
        assertEquals(0xFF202127, ((ColorDrawable) menu.findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_icon_sidebar")).getBackground()).getColor());
        // The first item's tab is the one opened on entry; its query begins with the preload flag,
        // id, title and version, and the whole URL is the failure message.
        assertTrue(page(menu), page(menu).startsWith("http://game.example/gift?isPreloadUrl=0&uniq_id=gift&tabName=Gifts&version=YSDK_2&"));
        assertTrue(page(menu).endsWith("&isDarkMode=1"));
        // Opening the gift tab stores its red-point time, 100, so that red point now counts as
        // seen.
        assertEquals("100", PrefStore.getString(game.openId + "gift", "0"));

        tabs.getChildAt(1).performClick();
        // Only the news tab's query start is checked here, up to its title.
        assertTrue(page(menu).startsWith("http://game.example/news?isPreloadUrl=0&uniq_id=news&tabName=News&"));
        assertEquals("200", PrefStore.getString(game.openId + "news", "0"));

        menu.findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_empty_area")).performClick();
        // Two seconds lets the menu's close and the icon's return play out before the window list
        // and alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(menu.getParent());
        // the icon is back, half of it above the bottom edge once it has peeked out
        assertEquals(0.35f, icon.getAlpha(), 0.01f);
        int screenHeight = game.activity.getResources().getDisplayMetrics().heightPixels;
        // For example, on an 800 px high screen with a 100 px icon, y must be 800 - 50 = 750.
        assertEquals(screenHeight - icon.getHeight() / 2, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
    }
}

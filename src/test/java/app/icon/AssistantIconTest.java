/*
 * Puts the assistant icon on screen from the menu the server returns for the game and checks where
 * it sits, where it snaps after a drag and what it stores. The icon starts half past the left
 * edge, 92dp down. A drag ends with the icon snapped to the nearer side edge and its position
 * saved in BubblePrefs per open id. Red points compare an item's last_ts with the time PrefStore
 * keeps under open id plus item id, and that stored time never goes down. An empty menu or a 500
 * answer leaves no icon window.
 */
package app.icon;

import static app.icon.LoggedInGame.drag;
import static app.icon.LoggedInGame.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.bubble.view.BubblePrefs;
import app.bubble.view.IconView2;
import app.icon.impl.RedPointManager;
import app.util.PrefStore;
import app.view.ResourceIds;

import com.weltaria.xyfdc.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class AssistantIconTest {

    /** A menu item as the server sends it, with its red point's time. */
    public static JSONObject item(String id, String title, long redPointTime) throws Exception {
        // The red point's last_ts goes out as a string, and the tests compare it with the string
        // PrefStore keeps.
        return new JSONObject().put("uniq_id", id).put("title", title).put("jmp_url", "http://game.example/" + id)
                .put("pic_url", "http://pic.example/" + id + ".png")
                .put("red_point", new JSONObject().put("show_me", 1).put("has_red", 1).put("id", id)
                        .put("last_ts", String.valueOf(redPointTime)));
    }

    /** Loads the icon from the menu the server holds for the game and returns it once shown. */
    public static IconView2 showIcon(LoggedInGame game, JSONArray items) {
        GameSdkRoutes.setMenu(game.appId(), "http://pic.example/icon.png", items);
        // The menu is fetched in the background, so the icon window is polled for instead of being
        // checked at once.
        IconManager.getInstance().loadIcon();
        Waits.until("the icon", () -> window(IconView2.class) != null);
        // Two seconds lets the icon's entrance settle before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return window(IconView2.class);
    }

    /**
     * The icon is a window of its own, so its place is the x and y of its
     * WindowManager.LayoutParams, not a view offset.
     */
    private static WindowManager.LayoutParams place(View icon) {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    @Test
    public void theIconShowsFromTheMenuAnswerAndSnapsToTheNearerEdge() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        IconView2 icon = showIcon(game, new JSONArray().put(item("gift", "Gifts", 100)));
        int screenWidth = game.activity.getResources().getDisplayMetrics().widthPixels;
        float density = game.activity.getResources().getDisplayMetrics().density;

        // half of it beyond the left edge, 92dp down
        assertEquals(-icon.getCollapsedHeight() / 2, place(icon).x);
        assertEquals(Math.round(92 * density), place(icon).y);

        // A move of 190 right and 50 down keeps the 50 px drop in y, while x snaps to the right
        // edge with half the icon past it.
        drag(icon, 10, 150, 200, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screenWidth - icon.getCollapsedHeight() / 2, place(icon).x);
        assertEquals(Math.round(92 * density) + 50, place(icon).y);
        // The snapped position is what gets saved, per open id.
        assertEquals(place(icon).x, BubblePrefs.getViewX(game.openId));
        assertEquals(place(icon).y, BubblePrefs.getViewY(game.openId));

        // Moving 200 px to the left makes the left edge the nearer one again.
        drag(icon, 300, 200, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-icon.getCollapsedHeight() / 2, place(icon).x);
    }

    @Test
    public void aRedPointNewerThanTheStoredOneShowsOnTheIcon() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        // the float menu's tab marked seen up to 100 before the icon is shown
        RedPointManager.updateRedPointState("gift", "100");
        assertEquals("100", PrefStore.getString(game.openId + "gift", "0"));

        IconView2 icon = showIcon(game, new JSONArray().put(item("gift", "Gifts", 200)));
        View redPoint = icon.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_icon_redr"));
        // 200 is newer than the stored 100, so the red point shows.
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        RedPointManager.updateRedPointState("gift", "200");
        // Marking 200 as seen hides the point at once.
        assertEquals(View.INVISIBLE, redPoint.getVisibility());
        // An older time, 150, leaves the stored 200 in place.
        RedPointManager.updateRedPointState("gift", "150");
        assertEquals("200", PrefStore.getString(game.openId + "gift", "0"));
    }

    @Test
    public void anEmptyMenuShowsNoIcon() {
        LoggedInGame game = LoggedInGame.start();
        GameSdkRoutes.setMenu(game.appId(), "http://pic.example/icon.png", new JSONArray());
        IconManager.getInstance().loadIcon();
        // No window will appear, so there is nothing to poll for; settle waits until the request
        // has been answered and handled before the check.
        LoggedInGame.settle();
        assertNull(window(IconView2.class));
    }

    @Test
    public void aServerErrorShowsNoIcon() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        GameSdkRoutes.setMenu(game.appId(), "http://pic.example/icon.png", new JSONArray().put(item("gift", "Gifts", 1)));
        // The menu itself is valid, so the missing icon can come only from the 500 answer on that
        // path.
        GameSdkRoutes.setOutage("/icon/myapp_game_assist_menu", 500);
        IconManager.getInstance().loadIcon();
        LoggedInGame.settle();
        assertNull(window(IconView2.class));
    }
}

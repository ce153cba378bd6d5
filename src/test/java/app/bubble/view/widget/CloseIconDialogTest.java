/*
 * Tests the dialog shown when the floating icon is dropped on the remove target. Cancel leaves the
 * icon in place. Confirm hides the icon and counts a close per open id in BubblePrefs. From the
 * fourth drop, the dialog offers a no-more-tips row; once that row is chosen, later drops hide the
 * icon with no dialog. Each round uses the dropOnRemoveTarget and showIconAgain helpers, and the
 * main looper is idled so that posted UI work has run before each check.
 */
package app.bubble.view.widget;

import static app.icon.AssistantIconTest.item;
import static app.icon.AssistantIconTest.showIcon;
import static app.icon.LoggedInGame.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.bubble.view.BubblePrefs;
import app.bubble.view.IconView2;
import app.floatmenu.RemoveTargetView;
import app.icon.IconManager;
import app.icon.LoggedInGame;
import app.view.ResourceIds;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CloseIconDialogTest {

    /** Drags the icon onto the remove target at the bottom and lets go; the dialog, if any. */
    private static Dialog dropOnRemoveTarget(IconView2 icon) {
        // Kept so that a new dialog can be told apart from one left over from an earlier round.
        Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A first 20 px move starts the drag; the idle lets the remove target's window appear
        // before its position is read.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int[] target = new int[2];
        window(RemoveTargetView.class).findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_movetoremove_icon"))
                .getLocationOnScreen(target);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) icon.getLayoutParams();
        // Event coordinates are relative to the icon, so the target's screen position minus the
        // icon's window position gives the move. For example, a target at (500, 1800) and an icon
        // at (0, 300) give x 500 and y 20 + 1800 - 300 = 1520.
        int x = target[0] - place.x;
        int y = 20 + target[1] - place.y;
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper by one second, so delayed work after the drop has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no new dialog appeared, or when the new one is not showing.
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceIds.getViewId(id));
    }

    private static IconView2 showIconAgain(LoggedInGame game) throws Exception {
        // Hides the icon first, so showIcon builds a fresh icon view, which replaces the view the
        // test holds.
        IconManager.getInstance().hideIcon();
        shadowOf(Looper.getMainLooper()).idle();
        return showIcon(game, new JSONArray().put(item("gift", "Gifts", 1)));
    }

    @Test
    public void afterThreeClosesTheDialogOffersNoMoreTips() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        IconView2 icon = showIconAgain(game);
        // Keeps the params object so the test can check that cancel leaves x and y unchanged.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) icon.getLayoutParams();
        int x = place.x;
        int y = place.y;

        Dialog dialog = dropOnRemoveTarget(icon);
        // The no-more-tips row stays hidden until three closes have been counted.
        assertEquals(View.GONE, view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips").getVisibility());
        view(dialog, "com_tencent_ysdk_icon_cancel_close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(x, place.x);
        assertEquals(y, place.y);
        // Cancel does not count as a close.
        assertEquals(0, BubblePrefs.getCloseCount(game.openId));

        // Each confirm hides the icon and raises the count by one, from 1 to 3; the icon is then
        // shown anew for the next round.
        for (int close = 1; close <= 3; close++) {
            dialog = dropOnRemoveTarget(icon);
            assertEquals(View.GONE, view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips").getVisibility());
            view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
            assertEquals(View.GONE, icon.getVisibility());
            assertEquals(close, BubblePrefs.getCloseCount(game.openId));
            icon = showIconAgain(game);
        }

        dialog = dropOnRemoveTarget(icon);
        View noMoreTips = view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips");
        // After three counted closes, the fourth dialog shows the row.
        assertEquals(View.VISIBLE, noMoreTips.getVisibility());
        noMoreTips.performClick();
        view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();

        // no more dialogs: the icon goes at once
        icon = showIconAgain(game);
        // No new showing dialog appears, so the helper returns null.
        assertTrue(dropOnRemoveTarget(icon) == null);
        assertEquals(View.GONE, icon.getVisibility());
    }
}

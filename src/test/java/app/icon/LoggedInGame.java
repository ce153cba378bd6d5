/*
 * Shared setup for SDK tests. It builds an activity, removes icon windows left by an earlier case,
 * starts the SDK against a server with the given settings, and logs in a guest whose open id tests
 * use as a key. Static helpers find a view among the windows added through WindowManagerGlobal,
 * wait for the SDK's loopers to drain, and play a touch gesture on a view.
 */
package app.icon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.icon.impl.IconWindowManager;
import app.user.UserApi;

import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** The game's activity over a freshly started game SDK, and its guest once logged in. */
public final class LoggedInGame {
    public final StandInServer server;
    public final Activity activity;
    /**
     * Null until login runs; start always sets it.
     */
    public String openId;

    /** settings: the server's settings, as for FreshGameSdk.start. */
    public LoggedInGame(String settings) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the icon's windows of an earlier test are taken away as the SDK takes them away
        IconWindowManager.getInstance().closeAllView();
        server = FreshGameSdk.start(settings);
    }

    public static LoggedInGame start() {
        LoggedInGame game = new LoggedInGame("{}");
        game.login();
        return game;
    }

    public void login() {
        FreshGameSdk.loginGuest();
        // Read back from the login record so tests can build per-user keys such as open id plus
        // item id.
        openId = UserApi.getInstance().getLoginRecord().open_id;
    }

    public String appId() {
        return d.k().n();
    }

    /**
     * Waits until a request queued on the SDK's looper 1 has been sent (looper 2), its answer
     * handled back on looper 1 and what that posted to the main looper has run.
     */
    public static void settle() {
        // Each marker runs only after everything queued before it on that looper. So once the
        // third marker runs, a request posted on looper 1, sent on looper 2 and answered back on
        // looper 1 has been handled.
        for (int looper : new int[] {1, 2, 1}) {
            AtomicBoolean reached = new AtomicBoolean();
            new Handler(d.k().a(looper)).post(() -> reached.set(true));
            Waits.until("looper " + looper, reached::get);
        }
    }

    /** The window of the given view type over the game, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T window(Class<T> type) {
        // Returns the first match in window order; a second window of the same type is never
        // returned.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    /** A finger down at one point, moved to another (if different) and lifted there. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) {
        // Down, move and up share one timestamp, so the gesture has no duration.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A tap sends no move event, so the view sees down and up at one point.
        if (fromX != toX || fromY != toY) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
            // Runs what the move posted before the finger lifts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

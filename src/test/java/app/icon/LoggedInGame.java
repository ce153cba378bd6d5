package app.icon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.user.UserApi;
import app.util.PrefStore;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/**
 * What the SDK's on-screen parts need in a test: the server stand-in as the SDK's domain, the
 * game's activity and the SDK's modules; then a guest logged in through the user module, with the
 * id the login server gives (the guest login's answer is set here until the user part's routes
 * serve it).
 */
public final class LoggedInGame {
    public final StandInServer server = StandInServer.start();
    public final Activity activity;
    public String openId;

    public LoggedInGame() {
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.init();
    }

    /** A logged-in guest; the assistant icon of an earlier test is taken away first. */
    public static LoggedInGame start(String openId) {
        LoggedInGame game = new LoggedInGame();
        game.login(openId);
        IconManager.getInstance().hideIcon();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    public void login(String openId) {
        this.openId = openId;
        server.route("/auth/guest_verify_login", request -> StandInServer.Answer.json(new JSONObject()
                .put("ret", 0).put("flag", 0).put("msg", "ok").put("first", 0).put("openid", openId)
                .put("openkey", "key-" + openId).put("pf", "guest").put("pfKey", "pf-" + openId)
                .put("regChannel", request.query("channel")).toString()));
        YSDKApi.login(ePlatform.Guest);
        Waits.until("the guest login", () -> openId.equals(UserApi.getInstance().getLoginRecord().open_id));
    }

    public String appId() {
        return d.k().n();
    }

    /**
     * Waits until a request queued on the SDK's looper 1 has been sent (looper 2), its answer
     * handled back on looper 1 and what that posted to the main looper has run.
     */
    public static void settle() {
        for (int looper : new int[] {1, 2, 1}) {
            AtomicBoolean reached = new AtomicBoolean();
            new Handler(d.k().a(looper)).post(() -> reached.set(true));
            Waits.until("looper " + looper, reached::get);
        }
    }

    /** The window of the given view type over the game, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T window(Class<T> type) {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    /** A finger down at one point, moved to another (if different) and lifted there. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        view.dispatchTouchEvent(down);
        if (fromX != toX || fromY != toY) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

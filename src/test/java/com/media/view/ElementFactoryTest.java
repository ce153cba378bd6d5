/*
 * Loads small XML creatives into a view built by AdController and drives them with synthetic
 * touches on Robolectric's paused main looper. open() writes the creative and two 10x10 images to
 * a temp folder, builds the view with a Recorder as the host listener, and keeps the AnimationView
 * so tests can read creative variables by name. Touches go straight to the root's
 * dispatchTouchEvent. idle() advances the looper clock so delayed click and double-tap decisions
 * resolve, while host collects what reaches the listener.
 */
package com.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.u117a.u856.scene.AnimationView;
import com.u117a.u856.scene.Creative;
import com.velrovan.AdController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ElementFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Labels the Recorder adds for touch-downs and flings that reach the host listener.
     */
    private final List<String> host = new ArrayList<String>();
    /**
     * Set when the controller's wakeDecoder runs. The override still calls super, so the real
     * behaviour is kept.
     */
    private boolean woke;
    private AnimationView animation;
    private View root;

    private void open(String layout) throws Exception {
        String dir = Creative.write(folder.newFolder(), layout, "n.png:10:10", "p.png:10:10");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController(activity, 0, 0, 0) {
            @Override
            public void wakeDecoder() {
                woke = true;
                super.wakeDecoder();
            }
        };
        root = controller.createView(dir, new Recorder());
        activity.setContentView(root);
        // The controller is resumed before the animation view is read, and idle(0) runs any posted
        // work so the creative is ready before the first touch.
        controller.resume();
        animation = controller.getWebController();
        idle(0);
    }

    /**
     * Down and up share one timestamp, and the event is recycled right after dispatch, so nothing
     * that receives it may keep it.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves the paused main looper's clock forward and runs the tasks due by then. idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String get(String name) {
        return animation.getProperty(name);
    }

    @Test
    public void buttonTapDoubleTapLongPressAndFling() throws Exception {
        // One 100x100 button with normal and pressed images, plus triggers that count downs,
        // clicks and double taps in creative variables.
        open("<Creative>"
                + "<Button x='0' y='0' w='100' h='100'>"
                + "<Normal><Image name='normal' src='n.png'/></Normal>"
                + "<Pressed><Image name='pressed' src='p.png'/></Pressed>"
                + "<Trigger action='down'><VariableCommand name='downs' expression='#downs+1'/></Trigger>"
                + "<Trigger action='click'><VariableCommand name='clicks' expression='#clicks+1'/></Trigger>"
                + "<Trigger action='double'><VariableCommand name='doubles' expression='#doubles+1'/></Trigger>"
                + "</Button></Creative>");
        View normal = animation.findView("normal");
        View pressed = animation.findView("pressed");
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(View.INVISIBLE, pressed.getVisibility());

        touch(MotionEvent.ACTION_DOWN, 50, 60);
        assertEquals("1.0", get("downs"));
        assertEquals(View.VISIBLE, pressed.getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());
        // The touch position is exposed as a variable, so x 50 reads back as "50.0".
        assertEquals("50.0", get("touch_x"));
        touch(MotionEvent.ACTION_UP, 50, 60);
        idle(0);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(View.INVISIBLE, pressed.getVisibility());
        // No click fires on release. clicks stays null until 300 ms pass with no second tap, and
        // only then becomes "1.0".
        assertEquals(null, get("clicks"));
        idle(300);
        assertEquals("1.0", get("clicks"));
        // The down on the button also reached the host listener, giving it one entry.
        assertEquals(1, host.size());

        // a second touch within 300 ms is a double tap, and the first is no click
        idle(1000);
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_UP, 50, 60);
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_UP, 50, 60);
        idle(1000);
        // Two taps 100 ms apart count as one double, and clicks stays at the earlier "1.0".
        assertEquals("1.0", get("doubles"));
        assertEquals("1.0", get("clicks"));

        // a touch outside the button reaches the host only
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        // Holding past the long-press timeout makes the controller call wakeDecoder.
        assertTrue(woke);
        touch(MotionEvent.ACTION_UP, 200, 300);
        assertEquals("2.0", get("downs"));

        long start = SystemClock.uptimeMillis();
        // A 200-pixel drag over 20 ms, outside the button, is reported to the host as a fling.
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 200, 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 200, 300, 0));
        assertTrue(host.toString(), host.contains("fling"));
    }

    @Test
    public void tapsOnTwoButtonsWithin300MsEachClickOnce() throws Exception {
        // Two buttons 150 pixels apart, each counting its own clicks.
        open("<Creative>"
                + "<Button x='0' y='0' w='100' h='100'><Normal><Image src='n.png'/></Normal>"
                + "<Trigger action='click'><VariableCommand name='clicksA' expression='#clicksA+1'/></Trigger></Button>"
                + "<Button x='150' y='0' w='100' h='100'><Normal><Image src='n.png'/></Normal>"
                + "<Trigger action='click'><VariableCommand name='clicksB' expression='#clicksB+1'/></Trigger></Button>"
                + "</Creative>");
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 200, 50);
        touch(MotionEvent.ACTION_UP, 200, 50);
        // Taps on different buttons 100 ms apart do not pair into a double tap, so each button
        // still clicks once after the wait.
        idle(1000);
        assertEquals("1.0", get("clicksA"));
        assertEquals("1.0", get("clicksB"));
    }

    @Test
    public void clickThroughFramePassesTouchesOnTheJumpView() throws Exception {
        // A Frame covers the whole creative, with a 50x50 image tagged jump at 200,200.
        open("<Creative>"
                + "<Frame x='0' y='0' w='320' h='400'/>"
                + "<Image src='n.png' tag='jump' x='200' y='200' w='50' h='50'/>"
                + "</Creative>");
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        // Touches on the frame outside the jump view stop there, so none reaches the host.
        assertEquals(0, host.size());
        touch(MotionEvent.ACTION_DOWN, 210, 220);
        touch(MotionEvent.ACTION_UP, 210, 220);
        // A tap inside the jump view is passed through, so the host sees exactly one down.
        assertEquals("[down]", host.toString());
    }

    /**
     * Host listener that records only touch-downs and flings; all other callbacks do nothing.
     */
    private class Recorder implements AdInteractionListener {
        public void onTouchDown(MotionEvent ev, int x, int y) {
            host.add("down");
        }

        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            host.add("fling");
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onMessage(String url) {
        }

        public void onEventWithParams(String category, int eventType, int sessionId, int level, Map data) {
        }

        public void onEventWithCount(String category, int actionId, int quantity, Map params) {
        }

        public void onEventLogged(String category, int severity, int sessionId, int subCategoryId, Map info) {
        }

        public void onEventSent(String category, int severity, int sessionId, int subCategoryId, Map info) {
        }

        public void onEventWithValue(String category, int msgCode, String text) {
        }

        public void onTouchMove(MotionEvent ev, int x, int y) {
        }

        public void onViewEvent(View v, Map params) {
        }
    }
}

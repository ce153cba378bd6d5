/*
 * Checks ViewManager's lifecycle calls on ad views and RevealHelper's reveal and overlay modes
 * under Robolectric. setUp writes one creative into the folder "ad", with a logo image and a
 * trigger that sends the event "shown" carrying @greeting, and a second creative in its "close"
 * subfolder whose trigger sends anim_end. Tests advance main-looper time with idle and inspect the
 * activity's decor view; countInDecor counts only its direct children of a given type.
 */
package com.velrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.u117a.u856.scene.AnimationView;
import com.u117a.u856.scene.Creative;
import com.wrapper.ZkViewSDK;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private String dir;

    @Before
    public void setUp() throws Exception {
        // A real Robolectric activity gives the views a window and a decor view to be added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File ad = folder.newFolder("ad");
        dir = Creative.write(ad,
                "<Creative><Image name='logo' src='a.png'/>"
                        + "<Trigger><EventCommand name='shown' value='@greeting'/></Trigger></Creative>", "a.png:10:10");
        Creative.write(new File(ad, "close"),
                "<Creative><Trigger><EventCommand name='anim_end'/></Trigger></Creative>");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private int countInDecor(Class<?> type) {
        int n = 0;
        for (int i = 0; i < decor().getChildCount(); i++) {
            n += type.isInstance(decor().getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void createsPausesResumesMutesAndDestroysViews() {
        ViewManager manager = new ViewManager();
        HashMap<ZkViewSDK.KEY, Object> params = new HashMap<ZkViewSDK.KEY, Object>();
        params.put(ZkViewSDK.KEY.WIDTH, 320);
        final List<String> events = new ArrayList<String>();
        ZkViewSDK.ViewListener listener = (name, values) -> events.add(name + "=" + values.get("value"));
        HashMap<String, String> messages = new HashMap<String, String>();
        messages.put("greeting", "hello");
        // Before setContext, the manager returns no view.
        assertNull(manager.createView(activity, dir, 5, 7, true, params, listener, 10, messages, 0));

        manager.setContext(activity.getApplicationContext());
        // The 5 becomes the view's translationX and the 10 its top padding, as the assertions
        // below check.
        BaseAdView view = (BaseAdView) manager.createView(activity, dir, 5, 7, true, params, listener, 10, messages, 0);
        // idle(0) runs the tasks already posted to the main looper, which is where the creative is
        // resumed and sends its event.
        idle(0);
        assertEquals(5f, view.getTranslationX(), 0f);
        assertEquals(10, view.getPaddingTop());
        assertSame(view, manager.views.get(view.getViewId()));
        // resumed: the creative started and told its event
        assertEquals("[shown=hello]", events.toString());
        AnimationView animation = view.controller.getWebController();
        // A running creative keeps adding frames; a count taken before the idle and compared after
        // it shows whether it is running.
        int frames = animation.getFrameCount();
        idle(200);
        assertTrue(animation.getFrameCount() > frames);

        manager.pauseView(view);
        frames = animation.getFrameCount();
        idle(200);
        // While paused, the frame count does not change.
        assertEquals(frames, animation.getFrameCount());
        manager.resumeView(view);
        idle(200);
        assertTrue(animation.getFrameCount() > frames);

        manager.setMute(view, true);
        // Muting is passed to the creative as the variable mute_external set to "1".
        assertEquals("1", animation.getProperty("mute_external"));

        // The view is put in the decor first, so the test can show that destroyView detaches it as
        // well as removing it from views.
        decor().addView(view);
        manager.destroyView(view);
        assertTrue(manager.views.isEmpty());
        assertNull(view.getParent());
    }

    @Test
    public void revealsAViewOverTheActivityAndResetsIt() {
        // Builds the view directly rather than through ViewManager; resume starts its creative
        // before the reveal.
        BaseAdView view = new UnionBiddingLoader(activity, activity, 0, dir, null, 0, null, null);
        view.resume();
        RevealHelper.RevealConfig config = new RevealHelper.RevealConfig();
        config.baseUrl = dir;
        config.rect = "10,20,300,0,800";
        // The view goes into the decor, visible, together with exactly one FloatingAdView.
        RevealHelper.getInstance().show(view, activity, activity, config);
        assertSame(decor(), view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, countInDecor(FloatingAdView.class));

        // After 1000 ms the view is hidden and the FloatingAdView is gone.
        idle(1000);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(0, countInDecor(FloatingAdView.class));
        // reset: stopped and rewound
        AnimationView animation = view.controller.getWebController();
        int frames = animation.getFrameCount();
        idle(200);
        assertEquals(frames, animation.getFrameCount());
        // After the reset, the logo is back to invisible.
        assertEquals(View.INVISIBLE, animation.findView("logo").getVisibility());
    }

    @Test
    public void overlayRevealsTheClosingCreativeOnAnimEnd() {
        RevealHelper.RevealConfig config = new RevealHelper.RevealConfig();
        config.type = RevealHelper.TYPE_OVERLAY;
        config.baseUrl = dir;
        // The overlay type is shown without a view of its own.
        RevealHelper.getInstance().show(null, activity, activity, config);
        assertEquals(1, countInDecor(CloseableAdView.class));
        idle(1100);
        assertEquals(0, countInDecor(FloatingAdView.class));
        CloseableAdView overlay = null;
        // Scans the decor for the overlay and keeps the last CloseableAdView found.
        for (int i = 0; i < decor().getChildCount(); i++) {
            if (decor().getChildAt(i) instanceof CloseableAdView) {
                overlay = (CloseableAdView) decor().getChildAt(i);
            }
        }
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // taken away, it releases its controller's images
        assertFalse(overlay.config.createBitmapSource(1, 1, Bitmap.Config.ARGB_8888) == null);
        decor().removeView(overlay);
        // Once removed from the decor, its bitmap source gives null.
        assertNull(overlay.config.createBitmapSource(1, 1, Bitmap.Config.ARGB_8888));

        final int[] ends = new int[1];
        CloseableAdView closing = new CloseableAdView(activity, decor(), dir + "/");
        closing.setAnimEndRunable(() -> ends[0]++);
        closing.resumeAd();
        closing.config.getWebController().reset();
        // A second resume after a reset still leaves the anim-end action run only once, as the
        // count of 1 shows.
        closing.resumeAd();
        assertEquals(1, ends[0]);
        assertFalse(closing.contentView == null);
    }
}

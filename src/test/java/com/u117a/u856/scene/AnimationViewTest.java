/*
 * Robolectric tests of AdController rendering a creative folder. The layout is read into an
 * AnimationView whose elements are child views placed by translation, with every design coordinate
 * and size multiplied by the ratio of screen width to design width. The first test writes one
 * element of each kind and checks placement, the missing-image and unknown-tag cases, view caching
 * and drawing. The second checks that a video's play state follows the controller's pause and
 * resume. Creative writes each folder into a TemporaryFolder, so the tests share no files.
 */
package com.u117a.u856.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.media.view.ImageElement;
import com.media.view.VideoContainerView;
import com.velrovan.AdController;
import com.weltaria.xyfdc.Waits;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AnimationViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rendersACreativeFolderIntoAnActivity() throws Exception {
        // Image sizes follow the names: bg.png is 40x30 and scales to 80x60. num_0 to num_3 are 6
        // wide but num_4 is only 5, so the width of "42" shows which digit images were used.
        String dir = Creative.write(folder.newFolder("ad"),
                "<Creative width='160' title='Sale'>"
                        + "<Var name='score' expression='40+2'/>"
                        + "<Image name='bg' src='bg.png' x='10' y='20'/>"
                        + "<Text name='label' x='5' y='6' text='hi' color='#FF0000' size='20'/>"
                        + "<Frame name='frame' x='30' y='40' w='50' h='60' bg='#00FF00'/>"
                        + "<Group x='100' y='1.5.0'><Image name='icon' src='icon.png' x='1' y='2'/></Group>"
                        + "<ImageNumber name='num' src='num.png' number='#score' x='7' y='8'/>"
                        + "<Image name='gone' src='missing.png'/>"
                        + "<Image name='masked' src='bg.png' w='20' h='20'><Mask src='icon.png' align='absolute'/></Image>"
                        + "<Particle name='sparks' w='50' h='50' count='5' color='#FFFF00'/>"
                        + "<Video src='clip.mp4' image='bg.png' y='300' w='40' h='30'/>"
                        + "<Unknown><Image name='inner' src='icon.png'/></Unknown>"
                        + "</Creative>",
                "bg.png:40:30", "icon.png:8:8", "num_0.png:6:10", "num_1.png:6:10", "num_2.png:6:10",
                "num_3.png:6:10", "num_4.png:5:10");
        // setup drives the activity through create, start and resume before the creative view is
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController(activity, 0, 0, 0);
        View root = controller.createView(dir, null);
        activity.setContentView(root);
        controller.resume();
        AnimationView animation = controller.getWebController();

        // the screen is 320 wide, the design 160: everything is twice its size
        assertEquals(2f, animation.getScale(), 0f);
        assertEquals("Sale", animation.getTitle());
        ImageElement bg = (ImageElement) animation.findView("bg");
        // The wait allows for the bitmap being set after createView returns, and sizes are checked
        // only once it is there.
        Waits.until("images decoded", () -> bg.getBitmap() != null);
        assertEquals(80, bg.getBitmap().getWidth());
        assertAt(bg, 20, 40, 80, 60);
        // frame: x 30, y 40, w 50 and h 60, each times 2, give 60, 80, 100 and 120.
        assertAt(animation.findView("frame"), 60, 80, 100, 120);
        // the bad number is 0; the group moves its image
        assertAt(animation.findView("icon"), 202, 4, 16, 16);
        // "42": the digit images side by side
        assertAt(animation.findView("num"), 14, 16, 22, 20);
        View label = animation.findView("label");
        // The label's x of 5 doubles to 10.
        assertEquals(10f, label.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, label.getVisibility());
        // a missing image leaves its element out; an unknown tag's children are still read
        assertNull(animation.findView("gone"));
        assertNotNull(animation.findView("inner"));
        // A second createView for the same folder returns the view already built rather than a new
        // one.
        assertSame(root, controller.createView(dir, null));
        // every element draws
        root.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        assertNotNull(animation.findView("masked"));
        View video = null;
        // The video container is a direct child of root; the loop keeps the last one it finds.
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (((ViewGroup) root).getChildAt(i) instanceof VideoContainerView) {
                video = ((ViewGroup) root).getChildAt(i);
            }
        }
        // y 300 doubles to 600, and w 40 doubles to 80.
        assertEquals(600f, video.getTranslationY(), 0f);
        assertEquals(80, video.getWidth());
    }

    /**
     * The player is paused while it is still preparing, so finishing preparation must not start
     * playback; only the next resume may.
     */
    @Test
    public void aVideoPausedBeforeItIsPreparedPlaysOnlyOnResume() throws Exception {
        String dir = Creative.write(folder.newFolder("ad"), "<Creative><Video src='clip.mp4' w='40' h='30'/></Creative>");
        // Registers the file with ShadowMediaPlayer as 5000 ms long with a 100 ms preparation
        // delay, so preparation completes within the 500 ms idle after the pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/clip.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController(activity, 0, 0, 0);
        ViewGroup root = (ViewGroup) controller.createView(dir, null);
        activity.setContentView(root);
        controller.resume();
        // The container is root's first child and the SurfaceView is its first child, because this
        // creative holds only the video.
        VideoContainerView video = (VideoContainerView) root.getChildAt(0);
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        // the window hands the player its surface; the file is prepared 100 ms later
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // This pause falls within the 100 ms before preparation ends.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(video.getCurMediaplay().isPlaying());
        controller.resume();
        assertTrue(video.getCurMediaplay().isPlaying());
        // a playing video paused with the creative plays again on resume
        controller.pause();
        assertFalse(video.getCurMediaplay().isPlaying());
        controller.resume();
        assertTrue(video.getCurMediaplay().isPlaying());
    }

    /**
     * Waits for layout to settle before comparing. Position is read from the translations and size
     * from the laid-out width and height, e.g. bg at 20,40 with 80x60.
     */
    private static void assertAt(View view, float x, float y, int width, int height) {
        Waits.until("layout", () -> !view.isLayoutRequested());
        assertEquals(x, view.getTranslationX(), 0f);
        assertEquals(y, view.getTranslationY(), 0f);
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
    }
}

/*
 * Checks the creative variable engine under Robolectric. Each test writes a creative XML into a
 * temporary folder with Creative.write, builds it through AdController.createView and gets the
 * AnimationView from getWebController. It then sets variables with setProperty and reads derived
 * values with getProperty, advances the main looper for animations, and delivers sensor events or
 * content changes. Scores is a content provider whose single row feeds the content binder test.
 */
package com.elbelix.engine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.u117a.u856.scene.AnimationView;
import com.u117a.u856.scene.Creative;
import com.velrovan.AdController;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class VariableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void expressionsThresholdTriggersAndAnimations() throws Exception {
        String dir = Creative.write(folder.newFolder(),
                "<Creative>"
                        + "<Var name='speed' expression='#base*2'/>"
                        + "<Var name='level' threshold='5' thresholdtype='1'>"
                        + "<Trigger><VariableCommand name='hits' expression='#hits+1'/></Trigger></Var>"
                        + "<Var name='label' type='string' expression=\"'level:'+ifelse(gt(#level,10),'high','low')\"/>"
                        + "<Var name='slide'><VariableAnimation loop='false'>"
                        + "<Item value='0' time='0'/><Item value='100' time='1000'/></VariableAnimation></Var>"
                        + "<Image name='mover' src='a.png' x='#slide' y='#speed'/>"
                        + "<VariableBinders><SensorBinder type='accelerometer'>"
                        + "<Variable index='1' name='tilt'/></SensorBinder></VariableBinders>"
                        + "</Creative>",
                "a.png:4:4");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow SensorManager so the creative's SensorBinder
        // has a sensor to listen to when the view is created.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), 0, 0, 0);
        controller.createView(dir, null);
        AnimationView animation = controller.getWebController();

        // speed is #base*2, so base 3 gives "6.0", and mover's y, bound to #speed, becomes a
        // translationY of 6.
        animation.setProperty("base", "3");
        assertEquals("6.0", animation.getProperty("speed"));
        assertEquals(6f, animation.findView("mover").getTranslationY(), 0f);

        // only a rise of at least 5 fires the trigger
        animation.setProperty("level", "2");
        // 2 to 8 is a rise of 6 and fires the trigger (hits becomes 1). 8 to 3 is a fall, and 3 to
        // 7 is a rise of only 4, so hits stays at 1.
        animation.setProperty("level", "8");
        animation.setProperty("level", "3");
        animation.setProperty("level", "7");
        assertEquals("1.0", animation.getProperty("hits"));
        assertEquals("level:low", animation.getProperty("label"));
        // 7 to 12 is a rise of 5, which fires again (hits becomes 2). 12 is above 10, so label
        // switches to "level:high".
        animation.setProperty("level", "12");
        assertEquals("level:high", animation.getProperty("label"));
        assertEquals("2.0", animation.getProperty("hits"));

        // Resuming starts the slide animation, which runs from 0 to 100 over 1000 ms.
        controller.resume();
        View mover = animation.findView("mover");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Halfway through, at 500 ms, slide is about 50; the tolerance of 4 allows for where the
        // frames land.
        assertEquals(50f, mover.getTranslationX(), 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1500 ms in, the animation is past its end; with loop false it stays at 100.
        assertEquals(100f, mover.getTranslationX(), 0f);
        assertEquals(100f, animation.getValue("slide"), 0f);

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The event's values are {0, 9.5, 0}, and the binder maps index 1 to tilt, so tilt reads
        // "9.5".
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.5f, 0}).build());
        assertEquals("9.5", animation.getProperty("tilt"));
    }

    @Test
    public void ifelseResultJoiningALiteralWithAVariableIsComputedAndALiteralKeepsItsPlus() throws Exception {
        String dir = Creative.write(folder.newFolder(),
                "<Creative>"
                        + "<Var name='badge' type='string' expression=\"ifelse(gt(#level,10),'top:'+@who,'none')\"/>"
                        + "<Var name='bonus' type='string' expression=\"'+10 coins'\"/>"
                        + "</Creative>");
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), 0, 0, 0);
        controller.createView(dir, null);
        AnimationView animation = controller.getWebController();

        // who is set first so that badge's 'top:'+@who has a value when level passes 10.
        animation.setProperty("who", "ann");
        animation.setProperty("level", "12");
        // Level 12 makes gt true, so the joined branch is computed as "top:" + "ann".
        assertEquals("top:ann", animation.getProperty("badge"));
        animation.setProperty("level", "3");
        assertEquals("none", animation.getProperty("badge"));
        // The plus inside the quoted literal stays text and is not taken as an operator.
        assertEquals("+10 coins", animation.getProperty("bonus"));
    }

    /** A provider of one row whose score column holds best. */
    public static class Scores extends ContentProvider {
        /**
         * Static so the test can change the value that query returns, since the provider instance
         * itself is created by Robolectric.
         */
        static String best;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Ignores the uri, columns, filter and order and always returns one row with the
            // current best value in its score column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"score"});
            cursor.addRow(new Object[]{best});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContentBinderFollowsItsColumnWhileTheCreativeRunsAndStopsWatchingWhenItStops() throws Exception {
        Robolectric.setupContentProvider(Scores.class, "scores.example");
        Uri uri = Uri.parse("content://scores.example/best");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Scores.best = "7";
        String dir = Creative.write(folder.newFolder(),
                "<Creative><VariableBinders><ContentProviderBinder uri='content://scores.example/best'>"
                        + "<Variable name='best' column='score'/></ContentProviderBinder></VariableBinders></Creative>");
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), 0, 0, 0);
        controller.createView(dir, null);
        AnimationView animation = controller.getWebController();
        // The column is read when the view is created, before any resume.
        assertEquals("7", animation.getProperty("best"));

        controller.resume();
        Scores.best = "9";
        // Only a running creative observes the uri, so this change must come after resume; idle()
        // then delivers the notification on the main looper.
        resolver.notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", animation.getProperty("best"));

        // stopped, it watches no more; started again, it reads the column anew
        controller.pause();
        // After pause, no observer is left on the uri.
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
        Scores.best = "11";
        // Resuming reads the column right away, with no notifyChange, so 11 is seen at once.
        controller.resume();
        assertEquals("11", animation.getProperty("best"));
    }
}

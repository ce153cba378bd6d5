/*
 * Checks the controller's bitmap loading, reuse and teardown against a 30x20 image written to a
 * temp folder. A scaled load returns an ImageSource whose size is known at once, while decoding
 * runs on another thread and the finished image is queued on the controller's request queue.
 * Loading the same path with the same arguments returns the same source. destroy() recycles
 * decoded bitmaps and drops buffer bitmaps, and any load after it returns null.
 */
package com.obrenix.adengine.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.u117a.u856.scene.Creative;
import com.velrovan.AdController;
import com.weltaria.xyfdc.Waits;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoolingBitmapManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decodesCachesAndRecyclesTheCreativesImages() throws Exception {
        String dir = Creative.write(folder.newFolder(), "<Creative/>", "a.png:30:20");
        String path = new File(dir, "a.png").getPath();
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), 0, 200, 100);

        // decoded on the loader thread, then queued for the engine to redraw
        ImageSource image = controller.loadBitmap(path, 0.5f, 3);
        // The width is known before decoding: 30 times 0.5 is 15. The height, 20 times 0.5, reads
        // as 10 once decoding is done.
        assertEquals(15, image.getWidth());
        Waits.until("decoded", () -> !controller.getRequestQueue().isEmpty());
        assertEquals(10, image.getBitmap().getHeight());
        assertSame(image, controller.getRequestQueue().poll());
        // The same path, scale and last argument return the cached source rather than starting a
        // new load.
        assertSame(image, controller.loadBitmap(path, 0.5f, 3));
        // scale -1 fits the target size, decoded at once
        assertEquals(200, controller.loadBitmap(path, -1, 4).getBitmap().getWidth());
        // An empty ARGB_8888 buffer of exactly the requested size.
        ImageSource buffer = controller.createBitmapSource(30, 10, Bitmap.Config.ARGB_8888);
        assertEquals(30, buffer.getWidth());
        assertEquals(10, buffer.getHeight());

        Bitmap decoded = image.getBitmap();
        controller.destroy();
        assertTrue(decoded.isRecycled());
        assertTrue(buffer.getBitmap() == null);
        // After destroy the loader returns null, even for a path it had cached.
        assertNull(controller.loadBitmap(path, 0.5f, 3));
    }
}

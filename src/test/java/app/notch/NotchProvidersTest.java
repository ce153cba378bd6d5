/*
 * Checks how a screen notch is found. NotchProviders picks a strategy by device brand and asks it
 * for the notch. RomUtils, NotchProviders and DeviceInfo2 keep what they found in static fields,
 * so each case, and each device change within a case, first clears them by reflection.
 */
package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;

import app.device.DeviceInfo2;
import app.device.RomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotchProvidersTest {
    /** The brand, the vendor and each strategy's answer are found once and kept; each case starts afresh. */
    @Before
    @After
    public void forgetTheDevice() {
        // A null romName makes the ROM be detected again on next use.
        ReflectionHelpers.setStaticField(RomUtils.class, "romName", null);
        ((Map) ReflectionHelpers.getStaticField(NotchProviders.class, "cache")).clear();
        ((Map) ReflectionHelpers.getStaticField(DeviceInfo2.class, "cache")).clear();
        ((Map) ReflectionHelpers.getStaticField(DeviceInfo2.class, "counterCache")).clear();
    }

    @Test
    public void aVendorsNotchIsFoundOnlyWhereTheDeviceHasOne() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Xiaomi");
        // This brand's strategy reads the property: 1 means a notch, 0 means none.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        NotchInfo notched = NotchProviders.getStrategy().getNotch(context);
        assertTrue(notched.hasNotch());
        // Top 0 puts the notch against the screen's top edge.
        assertEquals(0, notched.getRect().top);

        // Without clearing, the cached answer for property 1 would come back again.
        forgetTheDevice();
        ShadowSystemProperties.override("ro.miui.notch", "0");
        assertFalse(NotchProviders.getStrategy().getNotch(context).hasNotch());

        forgetTheDevice();
        ShadowBuild.setBrand("OPPO");
        // This brand needs both the system feature and a property holding two x,y corners.
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The pairs 10,20 and 30,40 become left 20, top 10, right 40 and bottom 30 in the
        // assertion below.
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "10,20:30,40");
        // portrait: the numbers of each pair swap
        assertEquals(new Rect(20, 10, 40, 30), NotchProviders.getStrategy().getNotch(context).getRect());
    }

    @Test
    public void aLaidOutScreenWithoutACutoutHasNoNotch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling lets layout run so the decor view has a size, which the next line proves.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, activity.getWindow().getDecorView().getWidth());
        // A laid-out window with no display cutout gives the Android P strategy no notch.
        assertFalse(NotchProviders.getAndroidPStrategy().getNotch(activity).hasNotch());
    }
}

package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.device.RomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotchProvidersTest {
    /** The vendor and each strategy's answer are found once and kept; each case starts afresh. */
    @Before
    @After
    public void forgetTheDevice() {
        ReflectionHelpers.setStaticField(RomUtils.class, "romName", null);
        ((Map) ReflectionHelpers.getStaticField(NotchProviders.class, "cache")).clear();
    }

    @Test
    public void aVendorsNotchIsFoundOnlyWhereTheDeviceHasOne() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        NotchInfo notched = NotchProviders.getStrategy().getNotch(context);
        assertTrue(notched.hasNotch());
        assertEquals(0, notched.getRect().top);

        forgetTheDevice();
        ShadowSystemProperties.override("ro.miui.notch", "0");
        assertFalse(NotchProviders.getStrategy().getNotch(context).hasNotch());
    }
}

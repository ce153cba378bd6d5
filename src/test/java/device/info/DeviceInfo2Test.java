/*
 * Tests DeviceInfo2 and ImeiEncoder. The device uuid must survive a second collection and be
 * stored in the d_data preferences. Building an instance with no context must throw. The encoded
 * IMEI is empty until the shadow TelephonyManager has one, and otherwise it is Base64 of the
 * digits.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.g.is.AConfig;

import device.util.ContextHolder;
import device.util.ImeiEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    private static DeviceInfo2 collect(Context context) {
        DeviceInfo2.appContext = context;
        // Clearing initialized makes each new DeviceInfo2 run its collection again, so the equal
        // uuids below show the value is kept between collections, not just held from the first.
        DeviceInfo2.initialized = false;
        return new DeviceInfo2();
    }

    @Test
    public void theDeviceUuidIsKeptAcrossCollections() {
        Application app = RuntimeEnvironment.getApplication();
        AConfig.init(app);
        ContextHolder.context = null;
        DeviceInfo2 first = collect(app);
        DeviceInfo2 second = collect(app);

        assertNotNull(first.deviceUuid);
        assertEquals(first.deviceUuid, second.deviceUuid);
        // The stored form is the uuid's toString() under key_device_id, read here in private mode
        // (0).
        assertEquals(first.deviceUuid.toString(), app.getSharedPreferences("d_data", 0).getString("key_device_id", null));
        assertEquals("1.0", first.versionName);
        // unknow is spelled as the code's fallback; a different value shows that the resolution
        // was actually read.
        assertNotEquals("unknow", first.screenResolution);
    }

    @Test
    public void withoutAContextThereIsNoInstance() {
        DeviceInfo2.appContext = null;
        assertThrows(RuntimeException.class, DeviceInfo2::getInstance);
    }

    @Test
    public void theImeiIsGivenInBase64OnlyWhenTheSystemGivesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AConfig.init(app);
        // Empty while Robolectric's TelephonyManager has no IMEI set.
        assertEquals("", ImeiEncoder.getEncodedImei());

        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
        // Decoding with flag 0 (Base64.DEFAULT) must give back the exact 15 digits that were set.
        assertEquals("861234567890123", new String(Base64.decode(ImeiEncoder.getEncodedImei(), 0)));
    }
}

/*
 * Checks how ClientIdManager picks a client id from system ids and a local id from files,
 * preferences or a newly made value. freshManager builds each instance through the private
 * constructor, so no id cached by an earlier call hides the source under test. setUp grants
 * storage permissions and clears the stored preference id. Each test changes one source at a time
 * and reads the id again from a fresh manager.
 */
package com.heytap.clientid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ClientIdManagerTest {
    private Application app;

    /** A manager as the process gets it at start, with no id in memory yet. */
    private static ClientIdManager freshManager() throws Exception {
        // The constructor is not public, so reflection opens it.
        Constructor<ClientIdManager> constructor = ClientIdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the preference id so no test starts with one left over.
        ClientIdStore.saveClientId(app, null);
    }

    @Test
    public void theSystemIdsAreTriedInOrder() throws Exception {
        // With only an Android id available, the client id is that id run through
        // StorageUtils.buildClientId, not the raw value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String fromAndroidId = freshManager().getClientId(app);
        assertEquals(StorageUtils.buildClientId("a1b2c3d4e5f60718"), fromAndroidId);

        // With phone-state permission granted, the IMEI wins over the Android id, and a device id
        // then wins over the IMEI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
        assertEquals("861234567890123", freshManager().getClientId(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("990000000000001");
        assertEquals("990000000000001", freshManager().getClientId(app));
    }

    @Test
    public void theLocalIdFallsBackFromTheFilesToThePreferencesToANewId() throws Exception {
        ClientIdManager manager = freshManager();
        // Making the directory lets the manager write its files; with no source set, it makes an
        // id starting with G0 and stores it both in the preferences and in the XOR device file.
        new File(manager.sdcardDir).mkdirs();
        String generated = manager.getClientInfoMap(app).get("localId");
        assertTrue(generated, generated.startsWith("G0"));
        assertEquals(generated, ClientIdStore.getClientId(app));
        assertEquals(generated, StorageUtils.readXorFile(new File(manager.deviceIniPath)));

        ClientIdStore.saveClientId(app, "stored-id");
        // The device file outranks the preferences, so stored-id is ignored while that file
        // exists.
        assertEquals(generated, freshManager().getClientInfoMap(app).get("localId"));
        new File(manager.deviceIniPath).delete();
        // Once the device file is gone, the clientId field of the message ini JSON is used.
        try (FileWriter writer = new FileWriter(manager.msgIniPath)) {
            writer.write("{\"clientId\":\"ini-id\"}");
        }
        assertEquals("ini-id", freshManager().getClientInfoMap(app).get("localId"));
        new File(manager.msgIniPath).delete();
        // With both files gone, the preference id is used before any new one is made.
        assertEquals("stored-id", freshManager().getClientInfoMap(app).get("localId"));

        // An id of zeros in the preferences is not taken: a new one is made.
        ClientIdStore.saveClientId(app, "000000000000000");
        String replaced = freshManager().getClientInfoMap(app).get("localId");
        assertTrue(replaced, replaced.startsWith("G0"));
        assertNotEquals(generated, replaced);
    }

    @Test
    public void anIdInTheDeviceFileLongerThanABase64LineIsReadBackWhole() throws Exception {
        ClientIdManager manager = freshManager();
        new File(manager.sdcardDir).mkdirs();
        String id = "G0" + "0123456789abcdef".repeat(5); // 82 bytes: its Base64 text wraps onto a second line
        // Written in the same XOR format the manager reads, so reading it back checks that the
        // wrapped lines are joined again.
        StorageUtils.writeXorFile(id.getBytes(), new File(manager.deviceIniPath));
        assertEquals(id, manager.getClientInfoMap(app).get("localId"));
    }

    @Test
    public void aTvOfTheSecondBrandTakesTheSerialFallback() throws Exception {
        // secondBrand is a private static field, read by reflection so the test sets exactly the
        // brand the checker compares against.
        Field brand = DeviceTypeChecker.class.getDeclaredField("secondBrand");
        brand.setAccessible(true);
        ShadowBuild.setBrand((String) brand.get(null));
        ShadowBuild.setSerial("SN0042");
        // On that brand outside TV mode, the serial comes back raw.
        assertEquals("SN0042", freshManager().getClientId(app));

        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // In TV mode, the same serial is passed through buildClientId instead.
        assertEquals(StorageUtils.buildClientId("SN0042"), freshManager().getClientId(app));
    }
}

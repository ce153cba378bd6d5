/*
 * Checks the device-id sources: the vendor AIDL proxies that read an id over a Binder,
 * DeviceIdProvider reading from a ub5f source, and UuidProvider's per-process UUID. VendorService
 * answers each transaction with its code and the strings it read. Each assertion therefore shows
 * which transaction code and argument order a proxy uses.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Parcel;

import com.bytedance.bdinstall.ub5f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class IdSourcesTest {

    /** A vendor's id service, as bound in this process: it answers each call from its arguments. */
    static class VendorService extends Binder {
        private final String descriptor;

        VendorService(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface rejects a call whose parcel carries a different descriptor, so each
            // passing call also shows the proxy wrote the right one.
            data.enforceInterface(descriptor);
            StringBuilder answer = new StringBuilder("code" + code);
            // Reads strings until the parcel is used up; getOpenId("pkg", "sign", "OUID") gives
            // "code1/pkg/sign/OUID".
            while (data.dataAvail() > 0) {
                answer.append('/').append(data.readString());
            }
            // The no-exception header comes before the result, in the order a proxy reads the
            // reply.
            reply.writeNoException();
            reply.writeString(answer.toString());
            return true;
        }
    }

    @Test
    public void eachVendorProxyIsAnsweredThroughItsBinder() throws Exception {
        // getDeviceId is sent as transaction 1 and getSupplementaryDid as transaction 3.
        assertEquals("code1", DeviceIdInterface.Stub.asInterface(new VendorService("com.zui.deviceidservice.IDeviceidInterface")).getDeviceId());
        assertEquals("code1/pkg/sign/OUID", OpenIdInterface.Stub.asInterface(new VendorService("com.heytap.openid.IOpenID")).getOpenId("pkg", "sign", "OUID"));
        assertEquals("code3", SupplementaryDidInterface.Stub.asInterface(new VendorService("com.asus.msa.SupplementaryDID.IDidAidlInterface")).getSupplementaryDid());
        // A null binder gives a null proxy.
        assertNull(DeviceIdInterface.Stub.asInterface(null));
    }

    /**
     * A ub5f source with fixed values and a brand id that starts as null and can be set.
     */
    static class Source implements ub5f {
        String brandId;

        @Override public long ᤗ() { return 11; }
        @Override public String Ἧ() { return brandId; }
        @Override public String ᶲ() { return "did-1"; }
        @Override public long ڊ() { return 22; }
        @Override public String ഐ() { return "session"; }
        @Override public String ᅘ() { return "serial"; }
        @Override public long ᘾ() { return 33; }
        @Override public int ࡖ() { return 4; }
    }

    @Test
    public void theDeviceIdComesFromTheBrandIdElseTheSourcesOwn() {
        Source source = new Source();
        DeviceIdProvider provider = new DeviceIdProvider(source);
        // While brandId is null the provider uses the source's own "did-1"; once it is set, the
        // brand id wins.
        assertEquals("did-1", provider.getDeviceId());
        source.brandId = "brand-1";
        assertEquals("brand-1", provider.getDeviceId());
        // The version is the source's only int value, 4, widened to long.
        assertEquals(4L, provider.getVersion());
        // A provider with a null source answers a null device id and an install time of 0.
        assertNull(new DeviceIdProvider(null).getDeviceId());
        assertEquals(0, new DeviceIdProvider(null).getInstallTime());
    }

    @Test
    public void theUuidIsMadeOncePerProcess() {
        String uuid = UuidProvider.getUuid();
        // The round trip through UUID.fromString shows the value is a canonical UUID, and the
        // second call returns the same one.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, UuidProvider.getUuid());
    }
}

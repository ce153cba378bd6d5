/*
 * Checks how NetworkUtil turns the active connection, the operator code and the radio type into a
 * NetworkType, a numeric code, an operator name and a radio name. Every case goes through
 * classify, which sets the shadow connectivity and telephony state and reads the type back. The
 * code and name calls after it read the same state. A system http proxy changes the result, so
 * setup clears http.proxyHost and teardown restores it. The phone-state permission is granted up
 * front and denied in the tests that cover its absence.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private Application context;
    /**
     * The proxy host found before the test, kept so teardown can put it back.
     */
    private String proxyHost;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        proxyHost = System.getProperty("http.proxyHost");
        // Cleared so a proxy configured on the machine cannot turn a result into a WAP variant.
        System.clearProperty("http.proxyHost");
    }

    @After
    public void tearDown() {
        // Restored only if one was set; otherwise the property stays cleared.
        if (proxyHost != null) {
            System.setProperty("http.proxyHost", proxyHost);
        }
    }

    /**
     * The same radio type goes into both the NetworkInfo subtype and the telephony manager, so the
     * two sources agree.
     */
    private NetworkType classify(int connection, String operator, int radio) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, connection,
                radio, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator(operator);
        shadowOf(telephony).setNetworkType(radio);
        return NetworkUtil.getNetworkStateType(context);
    }

    @Test
    public void operatorCodeAndRadioTypeGiveTheNetworkType() {
        assertEquals(NetworkType.WIFI, classify(ConnectivityManager.TYPE_WIFI, "", 0));
        // Each code call reads the state left by the classify before it: WIFI gives 3, LTE on
        // 46000 gives 5, EDGE on 46002 gives 1 and UMTS on 46001 gives 2.
        assertEquals(3, NetworkUtil.getNetworkTypeCode(context));
        assertEquals(NetworkType.NET4G, classify(ConnectivityManager.TYPE_MOBILE, "46000", TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(5, NetworkUtil.getNetworkTypeCode(context));
        assertEquals(NetworkType.CMNET, classify(ConnectivityManager.TYPE_MOBILE, "46002", TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(1, NetworkUtil.getNetworkTypeCode(context));
        assertEquals(NetworkType.NET3G, classify(ConnectivityManager.TYPE_MOBILE, "46001", TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(2, NetworkUtil.getNetworkTypeCode(context));
        // The name comes from the operator code 46001 left by the previous classify.
        assertEquals("中国联通", NetworkUtil.getOperatorName(context));
        assertEquals(NetworkType.CTNET, classify(ConnectivityManager.TYPE_MOBILE, "46003", TelephonyManager.NETWORK_TYPE_CDMA));
        // An operator code outside the known ones gives UNKNOWN even on LTE, and then code 4.
        assertEquals(NetworkType.UNKNOWN, classify(ConnectivityManager.TYPE_MOBILE, "31026", TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(4, NetworkUtil.getNetworkTypeCode(context));
    }

    @Test
    public void aProxyMakesItTheWapVariant() {
        // With any proxy host set, GPRS on 46001 becomes UNIWAP.
        System.setProperty("http.proxyHost", "proxy.example");
        try {
            assertEquals(NetworkType.UNIWAP, classify(ConnectivityManager.TYPE_MOBILE, "46001", TelephonyManager.NETWORK_TYPE_GPRS));
        } finally {
            // Cleared in finally, so the property is gone even when the assertion fails; teardown
            // then restores the original.
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void withoutThePhonePermissionTheTypeIsNotDetected() {
        shadowOf(context).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the type is UN_DETECT and the operator name is empty.
        assertEquals(NetworkType.UN_DETECT, classify(ConnectivityManager.TYPE_MOBILE, "46000", TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("", NetworkUtil.getOperatorName(context));
    }

    @Test
    public void withoutThePhonePermissionTheMobileRadioNameIsUnknown() {
        // With both permissions granted, the radio name for LTE is "LTE".
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        classify(ConnectivityManager.TYPE_MOBILE, "46000", TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("LTE", NetworkUtil.getNetworkTypeName(context));
        shadowOf(context).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setReadPhoneStatePermission(false); // as on a device: reading the radio type now throws
        // Once reading the radio type throws, the name falls back to "unknown" and the exception
        // does not reach the caller.
        assertEquals("unknown", NetworkUtil.getNetworkTypeName(context));
    }
}

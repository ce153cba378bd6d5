/*
 * Tests the launch gift, where each launch is faked as a plain Activity set up with a referrer
 * package. It checks that a launch from com.tencent.android.qqdownloader, with
 * YSDK_IMMERSIVE_ICON_SWITCH pulled as true, has a gift until showLaunchGiftView() is called. A
 * launch from another package has none.
 */
package sdk.launchgift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.cloud.CloudSettingsApi;

import com.tencent.ysdk.shell.framework.g.a_2;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.launchgift.data.LaunchGiftProviderImpl;
import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class LaunchGiftApiTest {

    private static void launchedBy(String packageName) {
        // EXTRA_REFERRER given as an android-app URI is what Activity.getReferrer() returns as the
        // launching package.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + packageName));
        Robolectric.buildActivity(Activity.class, launch).setup();
    }

    @Test
    public void aLaunchFromTheAppStoreHasItsGiftUntilTheGiftIsShown() {
        GameSdkLogin.start();
        GameSdkRoutes.putSetting("YSDK_IMMERSIVE_ICON_SWITCH", "true");
        CloudSettingsApi.getInstance().pullCloudSettings(0);
        // The setting must be pulled and read back as true before the launch happens; a_2.a is
        // given false as its default.
        Waits.until("the settings", () -> a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false));
        launchedBy("com.tencent.android.qqdownloader");

        assertTrue(LaunchGiftApi.getInstance().checkLaunchGift());
        LaunchGiftApi.getInstance().showLaunchGiftView();
        // Showing the gift uses it up, so the next check is false.
        assertFalse(LaunchGiftApi.getInstance().checkLaunchGift());
    }

    @Test
    public void aLaunchByAnotherAppHasNoGift() {
        GameSdkLogin.start();
        launchedBy("com.android.launcher");

        LaunchGiftProviderImpl provider = new LaunchGiftProviderImpl();
        // onLoad() runs before checkLaunchGift(), on a fresh provider, and no cloud setting is
        // pulled.
        provider.onLoad();
        assertFalse(provider.checkLaunchGift());
    }
}

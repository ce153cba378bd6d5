package app.share;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.cloud.CloudSettingsApi;
import app.module.ModuleManager;
import app.share.bridge.JsbShareManager;
import app.share.bridge.StubShareProvider;

import com.tencent.ysdk.shell.framework.g.a_2;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void aShareFromTheGameReachesTheProviderAndOneFromAPageWithTheSwitchOffStops() {
        GameSdkLogin.start();
        GameSdkRoutes.putSetting("YSDK_H5SHARE_SWITCH", "false");
        CloudSettingsApi.getInstance().pullCloudSettings(0);
        Waits.until("the settings", () -> !a_2.a("YSDK_H5SHARE_SWITCH", true));

        ShareManager.getInstance().shareURLToWXFriend("http://pic.example/t.png", "http://game.example", "Play", "Join", "ext");
        assertTrue(ModuleManager.getInstance().getModule("share") instanceof StubShareProvider);

        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView page = new WebView(activity);
        activity.setContentView(page);
        JsbShareManager.getInstance().shareUrlToQQFriend(new com.tencent.ysdk.shell.framework.web.jsbridge.a_2(page),
                Uri.parse("ysdk://share?pageURL=http%3A%2F%2Fgame.example&title=Play"), 0, "onShare", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }
}

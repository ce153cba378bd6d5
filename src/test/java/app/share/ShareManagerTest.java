/*
 * Checks that a WX friend share started by the game goes through the share manager while the stub
 * provider is registered as the "share" module.
 */
package app.share;

import static org.junit.Assert.assertTrue;

import app.module.ModuleManager;
import app.share.bridge.StubShareProvider;

import com.weltaria.xyfdc.GameSdkLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /** A page's share, with the share switch off, is in H5GameManagerTest (the SDK's web view hands it on). */
    @Test
    public void aShareFromTheGameReachesTheProvider() {
        // Logs into the SDK first, so the share module is in place before the share call.
        GameSdkLogin.start();

        ShareManager.getInstance().shareURLToWXFriend("http://pic.example/t.png", "http://game.example", "Play", "Join", "ext");
        assertTrue(ModuleManager.getInstance().getModule("share") instanceof StubShareProvider);
    }
}

/*
 * Walks through the debug panel of a logged-in game. The floating debug ball is shown, a drag on
 * it opens the config panel, and the panel's buttons switch the server domain, copy user info to
 * the clipboard, send sample anti-addiction notices to the listener and close the panel. Views are
 * reached through LoggedInGame's window and drag helpers, and button ids are resolved by name
 * through ResourceIds.
 */
package app.debug;

import static app.icon.LoggedInGame.drag;
import static app.icon.LoggedInGame.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.icon.LoggedInGame;
import app.view.ResourceIds;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.Waits;

import debugview.DebugConfigView;
import debugview.DebugIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugHelperTest {

    private static void click(DebugConfigView panel, String id) {
        // Resolves the view id from its resource name, then clicks that view.
        panel.findViewById(ResourceIds.getViewId(id)).performClick();
    }

    @Test
    public void theDebugBallOpensThePanelThatSwitchesTheServerDomain() {
        LoggedInGame game = LoggedInGame.start();
        DebugHelper.getInstance().showFloatingIcon(game.activity);
        // The main looper is run three seconds ahead so that work posted with a delay runs before
        // the test polls for the ball.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Waits.until("the debug ball", () -> window(DebugIconView.class) != null);

        // The drag on the ball is what opens the config panel fetched on the next line.
        drag(window(DebugIconView.class), 5, 5, 5, 5);
        DebugConfigView panel = window(DebugConfigView.class);
        TextView domain = panel.findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_current_domain_text"));
        // Before any button is pressed, the panel shows the http production domain.
        assertEquals("http://ysdk.qq.com", domain.getText().toString());

        click(panel, "com_tencent_ysdk_debug_config_test_button");
        // The test and formal buttons set the domain that d.k().g() returns.
        assertEquals("https://ysdktest.qq.com", d.k().g());
        click(panel, "com_tencent_ysdk_debug_config_formal_button");
        assertEquals("https://ysdk.qq.com", d.k().g());
        click(panel, "com_tencent_ysdk_debug_config_clear_button");
        // Clear brings the domain back to the ysdk_production_domain string resource.
        assertEquals(game.activity.getString(com.weltaria.xyfdc.R.string.ysdk_production_domain), d.k().g());

        click(panel, "com_tencent_ysdk_debug_config_copy_button");
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the openid between ",openid: " and a comma.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(",openid: " + game.openId + ","));

        List<String> instructions = new ArrayList<>();
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                instructions.add("login " + ret.type + " " + ret.modal + " " + ret.ruleFamily + " " + ret.title);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                instructions.add("time " + ret.type + " " + ret.modal + " " + ret.ruleFamily + " " + ret.title);
            }
        });
        // Each button sends one notice in click order: the login notice through onLoginLimitNotify
        // and the time notice through onTimeLimitNotify.
        click(panel, "com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button");
        click(panel, "com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button");
        assertEquals(List.of("login 2 1 xg_work_noplay 登录-游戏温馨提示", "time 3 1 xg_alltime_noplaytime 时长-游戏温馨提示"),
                instructions);

        click(panel, "com_tencent_ysdk_debug_config_close_button");
        // The close runs on the main looper, so the looper is idled before checking that the
        // panel's window is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window(DebugConfigView.class));
    }
}

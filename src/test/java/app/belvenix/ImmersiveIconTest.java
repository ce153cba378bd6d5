package app.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.icon.LoggedInGame;

import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.weltaria.xyfdc.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {

    private static void serveLaunchGift(LoggedInGame game) throws Exception {
        // One feature whose red point is set (has_red 1), so performing it has a red point to
        // clear.
        GameSdkRoutes.setFeatures(game.appId(), new JSONArray().put(new JSONObject().put("desc", "launchGift")
                .put("jmp_url", "http://game.example/launch-gift")
                .put("red_point", new JSONObject().put("has_red", 1).put("id", "lg").put("last_ts", "300"))));
    }

    @Test
    public void aPerformedFeatureOpensItsPageClearsItsRedPointAndTellsTheListener() throws Exception {
        LoggedInGame game = new LoggedInGame("{\"YSDK_IMMERSIVE_ICON_SWITCH\":true}");
        serveLaunchGift(game);
        List<String> heard = new ArrayList<>();
        // Records each state change as tag=hasNew.
        IconManager.getInstance().regOnStateChangeListener((tag, hasNew) -> heard.add(tag + "=" + hasNew));
        game.login();

        HashMap<String, String> extras = new HashMap<>();
        extras.put("from", "game");
        IconManager.getInstance().performFeature("launchGift", extras);
        // The page opens asynchronously, so the test waits until a dialog exists.
        Waits.until("the feature's page", () -> ShadowDialog.getLatestDialog() != null);
        Dialog page = ShadowDialog.getLatestDialog();
        // The content root's first child is the FloatWindowWebView; its b() is cast to WebView to
        // read the last loaded URL.
        FloatWindowWebView holder = (FloatWindowWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Extras are appended to jmp_url as a query, so from=game gives ?from=game.
        assertEquals("http://game.example/launch-gift?from=game", shadowOf((WebView) holder.b()).getLastLoadedUrl());
        assertEquals(List.of("launchGift=false"), heard);

        // A listener registered later is told the current state at once: it adds "again
        // launchGift=false" without any new feature call.
        IconManager.getInstance().regOnStateChangeListener((tag, hasNew) -> heard.add("again " + tag + "=" + hasNew));
        assertEquals(List.of("launchGift=false", "again launchGift=false"), heard);
    }

    @Test
    public void featuresAreOffByDefault() throws Exception {
        LoggedInGame game = LoggedInGame.start();
        serveLaunchGift(game);
        Dialog before = ShadowDialog.getLatestDialog();
        // The config lacks YSDK_IMMERSIVE_ICON_SWITCH, so this call must open no dialog.
        IconManager.getInstance().performFeature("launchGift");
        // Runs any pending main-thread work, so a dialog posted there would already be showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // No request with cmd get_game_menu may have reached the server.
        assertFalse(game.server.requests().stream().anyMatch(r -> "get_game_menu".equals(r.query("cmd"))));
    }
}

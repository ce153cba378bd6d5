/*
 * Robolectric tests of the privacy dialog that UnityPlayerActivity shows on first launch. Events
 * reported through ReportUtils before consent are held in the preference key_tracker_cache.
 * Agreeing dismisses the dialog, sets is_first_enter to false, and sends and removes the cached
 * events. Refusing finishes the activity and leaves is_first_enter true, so the next launch asks
 * again.
 */
package com.weltaria.xyfdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.utils.ReportUtils;
import com.appbox.baseutils.PrefsUtils;
import com.g.is.AppReportEngine;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * Returns the first event with this name among those AppReportEngine holds as sent, or null if
     * there is none.
     */
    private static AppReportEngine.Event sent(String name) {
        for (AppReportEngine.Event event : AppReportEngine.getAppReportEngine().getEvents()) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void agreeingDismissesTheDialogAndSendsTheCachedEvents() {
        // Reported before any consent, the event lands in the cache and is not sent.
        ReportUtils.onEvent("u_before_consent", Collections.singletonMap("step", "1"));
        Waits.until("the cached event", () -> PrefsUtils.getString("key_tracker_cache", "").contains("u_before_consent"));
        assertEquals(null, sent("u_before_consent"));

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The agree button is clicked directly; idling the main looper then runs the work the
        // click posted.
        privacy.findViewById(R.id.txt_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(privacy.isShowing());
        assertFalse(PrefsUtils.getBoolean("is_first_enter", true));
        // The cached event is sent with its parameters unchanged and then removed from the cache.
        assertEquals("1", sent("u_before_consent").params.get("step"));
        assertFalse(PrefsUtils.getString("key_tracker_cache", "").contains("u_before_consent"));
    }

    @Test
    public void refusingFinishesTheActivity() {
        // Refusing leaves the consent flag at its default of true.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(PrefsUtils.getBoolean("is_first_enter", true));

        // Launched again after a refusal, the activity asks again on its own window.
        Dialog first = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondLaunchAfterAgreeingShowsNoDialog() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the dialogs shown so far, so the check can show that the second launch adds none.
        int shown = ShadowDialog.getShownDialogs().size();

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // b_launch_app has been sent by this point.
        assertTrue(sent("b_launch_app") != null);
    }
}

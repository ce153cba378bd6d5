/*
 * Raises one tracker event before is_first_enter is set false and one after, with a user id set.
 * It checks that the first lands in the key_tracker_cache preference. The second must reach
 * AppReportEngine carrying the user and device ids, and stay out of that cache.
 */
package com.weltaria.xyfdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.UnityInteractHelper;
import com.android.utils.MultiProcessBoxTracker;
import com.appbox.baseutils.PrefsUtils;
import com.g.is.AppReportEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void eventsAreCachedBeforeConsentAndSentAfterIt() {
        MultiProcessBoxTracker.onEvent("u_tap_before", new HashMap<>());
        // The cache is written off the test thread, so the test polls for it.
        Waits.until("the cached event", () -> PrefsUtils.getString("key_tracker_cache", "").contains("u_tap_before"));

        // Both values are set before the second event, so that event is sent rather than cached
        // and carries user-7 in its params.
        PrefsUtils.putBoolean("is_first_enter", false);
        UnityInteractHelper.mUserId = "user-7";
        MultiProcessBoxTracker.onEvent("u_tap_after", new HashMap<>());

        List<AppReportEngine.Event> events = AppReportEngine.getAppReportEngine().getEvents();
        // Only the last recorded event is checked; whatever the engine recorded before it does not
        // affect the test.
        AppReportEngine.Event last = events.get(events.size() - 1);
        assertEquals("u_tap_after", last.name);
        assertEquals("user-7", last.params.get("user_id"));
        assertTrue(last.params.get("device_id") != null);
        assertTrue(!PrefsUtils.getString("key_tracker_cache", "").contains("u_tap_after"));
    }
}

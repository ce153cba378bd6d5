/*
 * Reads the activities declared for the installed package, takes each one in the six listed
 * subpackages through Robolectric's full setup, checks that it has a content view, and fails
 * unless exactly 42 were opened.
 */
package com.weltaria.xyfdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.weltaria.xyfdc", PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : activities) {
            // The trailing dot means only classes inside these subpackages match, so every other
            // declared activity is skipped and left out of the count.
            if (info.name.matches("com\\.weltaria\\.xyfdc\\.(filler|padding|pages|panels|screens|spare)\\..*")) {
                Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name)).setup().get();
                assertNotNull(activity.findViewById(android.R.id.content));
                screens++;
            }
        }
        // Adding or removing a declared screen in those packages means changing this total.
        assertEquals(42, screens);
    }
}

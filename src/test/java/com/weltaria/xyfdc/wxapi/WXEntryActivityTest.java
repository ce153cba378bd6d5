/*
 * Builds WXEntryActivity from an intent carrying a response of command type 1, with a chosen error
 * code and the auth code auth-123. It listens for wx_login local broadcasts, checking that error
 * code 0 broadcasts the code and -2 broadcasts nothing. In both cases the activity must finish.
 */
package com.weltaria.xyfdc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Filled by the receiver that answer() registers; as an instance field it starts empty in each
     * test.
     */
    private final List<String> codes = new ArrayList<>();

    private WXEntryActivity answer(int errCode) {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so a broadcast sent while it is being created
        // is still caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
        Intent intent = new Intent(context, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "auth-123");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Local broadcasts are posted to the main looper, so this idle delivers them before the
        // test reads codes.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anAuthResponseBroadcastsTheCode() {
        WXEntryActivity activity = answer(0);
        // Exactly one code must arrive; a second broadcast of the same code would fail this
        // equality.
        assertEquals(List.of("auth-123"), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorResponseOnlyFinishes() {
        WXEntryActivity activity = answer(-2);
        // With error code -2 no broadcast is sent, but the activity still finishes.
        assertTrue(codes.isEmpty());
        assertTrue(activity.isFinishing());
    }
}

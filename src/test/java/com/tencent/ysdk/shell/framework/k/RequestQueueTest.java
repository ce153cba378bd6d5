/*
 * Tests that an AdInfoRequest put on the queue from k.a() reaches the HTTP server of
 * StandInServer, and that its parsed AdInfoResponse comes back on the main looper. The
 * debug-domain preference decides where requests go, and GameSdkRoutes sets the ad the server
 * answers with.
 */
package com.tencent.ysdk.shell.framework.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import app.ad.model.AdInfoRequest;
import app.ad.model.AdInfoResponse;
import app.util.PrefStore;

import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /**
     * Enqueues one request and blocks in Waits.until until the callback has stored a response. The
     * callback also records the looper it ran on.
     */
    private AdInfoResponse send(AtomicReference<Looper> answeredOn) {
        AtomicReference<AdInfoResponse> answer = new AtomicReference<>();
        k.a().a(new AdInfoRequest(response -> {
            answeredOn.set(Looper.myLooper());
            answer.set((AdInfoResponse) response);
        }));
        Waits.until("the answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theServersAnswerIsParsedAndHandedBackOnTheCallersLooper() {
        StandInServer server = StandInServer.start();
        // Requests then go to host ysdk.qq.com, which the server records.
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        GameSdkRoutes.setAd(d.k().n(), "http://pic.example/ad.png", "open_gift", 100, 200);

        AtomicReference<Looper> answeredOn = new AtomicReference<>();
        AdInfoResponse response = send(answeredOn);

        assertSame(Looper.getMainLooper(), answeredOn.get());
        assertEquals(0, response.a_5);
        assertEquals("http://pic.example/ad.png", response.adInfo.getPicUrl());
        assertEquals("open_gift", response.adInfo.getAction());
        List<StandInServer.Request> requests = server.requests();
        // The server keeps every request it has seen, so the last entry is this test's.
        StandInServer.Request request = requests.get(requests.size() - 1);
        assertEquals("ysdk.qq.com", request.host);
        assertEquals(d.k().f(), request.query("channel"));
    }

    @Test
    public void anHttpErrorReachesTheErrorPath() {
        StandInServer.start();
        // An unknown path under the domain makes the server answer 404, which shows up as a_5 with
        // no adInfo.
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com/no-such-service");

        AdInfoResponse response = send(new AtomicReference<>());

        assertEquals(404, response.a_5);
        assertNull(response.adInfo);
    }
}

// Stand-in for the cloud-gaming SDK's client: once started it takes the events that a run hands
// it for the game (clientEvent) to the game's CgSdkEvent, and records what the game sends out.
package com.tencent.gamematrixsdk;

import java.util.ArrayList;
import java.util.List;

public class CgSdk {
    private static volatile boolean cloudEnv;
    private static volatile CgSdk started;
    private static final List<String> sent = new ArrayList<>();

    private final CgSdkEvent listener;

    public CgSdk(CgSdkEvent listener) {
        this.listener = listener;
    }

    public void init() {
        started = this;
    }

    /** True when the game runs in a cloud-game environment, as a run set it. */
    public boolean isZennoRioEnv() {
        return cloudEnv;
    }

    public void sendGameEvent(String event) {
        synchronized (sent) {
            sent.add(event);
        }
    }

    /** A run puts the game in (or out of) a cloud-game environment. */
    public static void setCloudEnv(boolean inCloud) {
        cloudEnv = inCloud;
    }

    /** A run hands the started SDK an event from the cloud client; false when none is started. */
    public static boolean clientEvent(String event) {
        CgSdk sdk = started;
        if (sdk == null) {
            return false;
        }
        sdk.listener.onClientEvent(event);
        return true;
    }

    /** The events the game sent out, oldest first. */
    public static List<String> sentEvents() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}

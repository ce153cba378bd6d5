// Stand-in for the device-security SDK's configuration (obfuscated names kept as the app calls
// them): app id, user id and token callback, built by u856_3 (license and channel are not
// checked). The SDK hands the configuration of an app id back as that app's reporter: ࡖ(event)
// records a reported event.
package com.volcengine.mobsecBiz.metasec.ml;

import java.util.ArrayList;
import java.util.List;

public class u856_2 {
    final String appId;
    final String uid;
    final com.volcengine.mobsecBiz.metasec.u856.u856_2 callback;
    private final List<String> events = new ArrayList<>();

    u856_2(u856_3 builder) {
        appId = builder.appId;
        uid = builder.uid;
        callback = builder.callback;
    }

    /** Reports one event of the app. */
    public void ࡖ(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** The events reported so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class u856_3 {
        final String appId;
        String uid;
        com.volcengine.mobsecBiz.metasec.u856.u856_2 callback;

        public u856_3(String appId, String license, int channel) {
            this.appId = appId;
        }

        /** The user the device token is bound to. */
        public u856_3 ࡖ(String uid) {
            this.uid = uid;
            return this;
        }

        public u856_3 ࡖ(com.volcengine.mobsecBiz.metasec.u856.u856_2 callback) {
            this.callback = callback;
            return this;
        }

        public u856_2 ࡖ() {
            return new u856_2(this);
        }
    }
}

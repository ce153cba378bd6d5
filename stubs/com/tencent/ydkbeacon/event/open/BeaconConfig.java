// Stand-in for the analytics SDK's start settings (none are used).
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
    private BeaconConfig() {
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}

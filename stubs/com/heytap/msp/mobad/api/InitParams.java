// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.InitParams: the SDK start settings.
package com.heytap.msp.mobad.api;

public class InitParams {

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}

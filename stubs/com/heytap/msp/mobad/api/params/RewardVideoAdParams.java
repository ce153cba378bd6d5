// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.params.RewardVideoAdParams: a reward request's settings.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {

    public static class Builder {

        /**
         * The timeout is ignored here, unlike the SDK.
         */
        public Builder setFetchTimeout(long timeout) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}

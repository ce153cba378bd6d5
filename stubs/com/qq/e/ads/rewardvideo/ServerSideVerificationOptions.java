// Stand-in for the ad network SDK class com.qq.e.ads.rewardvideo.ServerSideVerificationOptions: the server-side reward check data.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {

        /**
         * Both values are dropped here, while the SDK passes them on with its server-side reward
         * check.
         */
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String data) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}

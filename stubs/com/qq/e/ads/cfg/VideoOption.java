// Stand-in for the ad network SDK class com.qq.e.ads.cfg.VideoOption: how an ad's video plays.
package com.qq.e.ads.cfg;

public class VideoOption {

    /**
     * Settings are dropped here; the real builder keeps them.
     */
    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}

// Stand-in for the ad network SDK class com.vivo.mobilead.unified.base.AdParams: a request's description.
package com.vivo.mobilead.unified.base;

public class AdParams {

    public static class Builder {

        /**
         * Every setting, the unit id included, is dropped here.
         */
        public Builder(String unitId) {
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            return this;
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}

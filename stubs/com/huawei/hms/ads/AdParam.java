// Stand-in for the ad network SDK class com.huawei.hms.ads.AdParam: a request's settings.
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}

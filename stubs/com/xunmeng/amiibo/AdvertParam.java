// Stand-in for the ad network SDK class com.xunmeng.amiibo.AdvertParam: a request's description.
package com.xunmeng.amiibo;

public class AdvertParam {

    public AdvertParam(String unitId, int width, int height, int orientation) {
    }
}

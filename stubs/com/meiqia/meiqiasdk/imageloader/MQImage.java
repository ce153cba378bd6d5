// Stand-in for the customer-chat SDK's image front: the loader its screens show images with.
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    private static MQGlideImageLoader4 loader;

    public static void setImageLoader(MQGlideImageLoader4 imageLoader) {
        loader = imageLoader;
    }

    public static MQGlideImageLoader4 getImageLoader() {
        return loader;
    }
}

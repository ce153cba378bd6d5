// Stand-in for the customer-chat SDK's image loader over the image library: shows an image URL
// in a view.
package com.meiqia.meiqiasdk.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MQGlideImageLoader4 {

    public void displayImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}

// Stand-in for the image loader's entry point (an Android library, not a plain jar): it fetches
// nothing; an image request shows its placeholder.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /**
     * A new manager on every call, unlike Glide's lifecycle-bound one.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}

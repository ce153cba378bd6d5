// Stand-in for the image loader's request: nothing is fetched; the target view shows the
// placeholder drawable the request was given, or a plain grey one when it has none.
package com.bumptech.glide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class RequestBuilder {
    private int placeholder;

    public RequestBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public RequestBuilder error(int error) {
        return this;
    }

    /**
     * Shows only the placeholder, whereas Glide then shows the fetched image or the error
     * drawable.
     */
    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}

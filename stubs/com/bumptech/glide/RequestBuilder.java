// Stand-in for the image loader's request: nothing is fetched; the target view shows the
// placeholder drawable the request was given (ङ), or a plain grey one when it has none. ᅺ, ࡖ
// and ङ are the names the project's code calls.
package com.bumptech.glide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class RequestBuilder {
    private int placeholder;

    public RequestBuilder ङ(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public RequestBuilder ᅺ(int error) {
        return this;
    }

    public void ࡖ(ImageView view) {
        into(view);
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}

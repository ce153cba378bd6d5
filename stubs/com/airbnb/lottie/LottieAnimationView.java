// Stand-in for the animation library's view (an Android library, not a plain jar): it keeps the
// animation it is given and whether it plays; it draws nothing.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private String imageAssetsFolder;
    private String animation;
    private boolean playing;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setAnimation(String assetName) {
        animation = assetName;
    }

    /**
     * Only records that it plays when an animation name was set, and draws nothing, unlike Lottie,
     * which loads the asset and renders its frames.
     */
    public void playAnimation() {
        playing = animation != null;
    }

    public boolean isAnimating() {
        return playing;
    }
}

/*
 * Draws a bitmap over its frame. Parsing resolves the src name into an ImageSource, which sets the
 * frame size, then reads the remaining attributes and the Mask children. At draw time a bitmap set
 * through setImage takes precedence over the source's. When masks exist, each one renders its own
 * masked bitmap and the plain image is not drawn.
 */
package com.media.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * An Image element: draws the image file named by src over its frame (the image's own size
 * unless w and h are given), through its Mask children when it has any. An image whose file is
 * missing fails to parse.
 */
public class ImageElement extends BaseFrame {
    private ImageSource source;
    private Bitmap image;
    private String imageName;
    private ArrayList<MaskedBitmapView> masks = new ArrayList<MaskedBitmapView>();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageElement(AppContext context) {
        super(context);
    }

    @Override
    public boolean parseUntilEnd(XmlPullParser parser, String endTag) {
        try {
            imageName = parser.getAttributeValue(null, "src");
            // Any exception, including the one setSource throws when the returned source is null,
            // ends parsing with false.
            setSource(context.loadBitmapSource(imageName, this, 3));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return loadAttributes(parser, endTag);
    }

    @Override
    protected void parseChild(XmlPullParser parser) {
        if ("Mask".equals(parser.getName())) {
            MaskedBitmapView mask = new MaskedBitmapView(context, this);
            if (mask.parse(parser, "Mask")) {
                masks.add(mask);
            }
        }
    }

    public void setSource(ImageSource source) {
        this.source = source;
        // Clearing the explicit bitmap makes getBitmap fall back to the new source.
        this.image = null;
        setSize(source.getWidth(), source.getHeight());
    }

    /**
     * Replaces the image by a bitmap of the host's, under the given name.
     */
    public void setImage(String name, Bitmap bitmap) {
        imageName = name;
        image = bitmap;
        // A null bitmap keeps the previous frame size, and getBitmap then falls back to the
        // source.
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        if (image != null) {
            return image;
        }
        return source == null ? null : source.getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!masks.isEmpty()) {
            for (MaskedBitmapView mask : masks) {
                mask.renderMaskedBitmap();
                Bitmap masked = mask.getMaskedBitmap();
                if (masked != null) {
                    // Masked bitmaps are drawn unscaled at the view's origin, not fitted into
                    // destRect.
                    canvas.drawBitmap(masked, 0, 0, paint);
                }
            }
            return;
        }
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle draws the whole bitmap scaled into destRect; a recycled
            // bitmap is skipped.
            canvas.drawBitmap(bitmap, null, destRect, paint);
        }
    }
}

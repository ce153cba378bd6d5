/*
 * Masks a host image element into an offscreen ARGB_8888 buffer. parse reads the src, xfermode and
 * align attributes, loads the mask, builds an anti-aliased paint with the chosen xfermode and
 * allocates the buffer at the host's size. renderMaskedBitmap uses all three, so parse must have
 * succeeded first. Each render clears the buffer, draws the host bitmap, then draws the mask
 * through the xfermode at this view's position and rotation, and getMaskedBitmap exposes the
 * result.
 */
package com.media.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.u117a.u856.scene.AppContext;
import com.media.core.graphics.XfermodeFactory;
import com.obrenix.adengine.lk_interfaces.ImageSource;

import org.xmlpull.v1.XmlPullParser;

public class MaskedBitmapView extends BaseFrame {
    // 1: absolute, offset by the host's translation; 0: relative to the host
    private int maskAlign;
    private String maskSrc;
    private ImageSource targetImage;
    private ImageSource maskImage;
    private Canvas bufferCanvas;
    private Bitmap maskedBitmap;
    private Paint maskPaint;
    private ImageElement hostView;

    public MaskedBitmapView(AppContext context, ImageElement hostView) {
        super(context);
        this.hostView = hostView;
    }

    private boolean loadMaskImage() {
        try {
            maskImage = context.loadBitmapSource(maskSrc, hostView, 3);
            // The mask's own size is used only when width or height was left at 0.
            if (widthValue.getValue() == 0 || heightValue.getValue() == 0) setSize(maskImage.getWidth(), maskImage
                    .getHeight());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getMaskAlign() {
        return maskAlign;
    }

    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }

    public void renderMaskedBitmap() {
        Bitmap bitmap = targetImage.getBitmap();
        if (bitmap == null) return;
        // The canvas is rebuilt only when the buffer bitmap object changes, so a stable buffer
        // reuses one canvas across frames.
        if (bitmap != maskedBitmap) {
            maskedBitmap = bitmap;
            bufferCanvas = new Canvas(maskedBitmap);
        }
        // Clearing to transparent stops earlier frames from showing through.
        maskedBitmap.eraseColor(0);

        Bitmap hostBitmap = hostView.getBitmap();
        if (hostBitmap != null) bufferCanvas.drawBitmap(hostBitmap, null, hostView.destRect, null);
        bufferCanvas.save();
        // Absolute mode subtracts the host's translation, so with x 100 and host translationX 30
        // the mask sits at 70 inside the buffer.
        if (maskAlign == 1)
            bufferCanvas.translate(xValue.getValue() - hostView.getTranslationX(), yValue.getValue()
                    - hostView.getTranslationY());
        else bufferCanvas.translate(xValue.getValue(), yValue.getValue());
        bufferCanvas.rotate(rotation.getValue(), pivotX.getValue(), pivotY.getValue());
        bitmap = maskImage.getBitmap();
        if (bitmap != null) bufferCanvas.drawBitmap(bitmap, null, destRect, maskPaint);
        // Restoring undoes the translate and rotate so they do not pile up on the next render.
        bufferCanvas.restore();
    }

    @Override
    public void setProperty(String name, float value) {
        super.setProperty(name, value);
        // In absolute mode any property change redraws the host, because the mask's place depends
        // on the host's offset.
        if (maskAlign == 1 || name.equals("width")
                || name.equals("height")) hostView.invalidate();
    }

    public boolean parse(XmlPullParser parser, String endTag) {
        loadAttributes(parser);
        maskSrc = parser.getAttributeValue(null, "src");
        String xfermodeStr = parser.getAttributeValue(null, "xfermode");
        String align = parser.getAttributeValue(null, "align");
        if (align != null && align.equals("absolute")) maskAlign = 1;
        else maskAlign = 0;
        if (loadMaskImage() == false) return false;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(XfermodeFactory.createXfermode(xfermodeStr));
        // buffer image
        targetImage = context.bitmapFactory.createBitmap((int) hostView.widthValue.getValue(),
                (int) hostView.heightValue.getValue(), Bitmap.Config.ARGB_8888);
        return true;
    }
}

/*
 * Shows the integer part of a bound value as a row of digit images. parse splits src at its last
 * dot and loads one image per digit, so "num.png" yields "num_0.png" through "num_9.png", then
 * binds the "number" attribute to this view. Each "number" change calls measureDigits, which sizes
 * the view to the summed digit widths and the tallest digit height, and draw lays the same digits
 * out from left to right.
 */
package com.media.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.u117a.u856.scene.AppContext;
import com.elbelix.engine.expression.Attribute;
import com.obrenix.adengine.lk_interfaces.ImageSource;

import org.xmlpull.v1.XmlPullParser;

/**
 * 数字显示控件 <br>
 * 根据传入的数字显示相应的图片
 */
public class NumberView extends BaseFrame {
    /**
     * 当前显示的数值
     */
    private Attribute numberSource;
    private ImageSource[] digits = new ImageSource[10];

    /**
     * 图片资源路径(不含扩展名)
     */
    private String baseName;

    private String extension;
    private Paint paint = null;

    public NumberView(AppContext context) {
        super(context);
    }

    private void measureDigits() {
        try {
            String numStr = "" + (int) numberSource.getValue();
            int w = 0;
            int h = 0;
            // A character outside 0 to 9, or a digit whose image did not load, throws, and the
            // catch leaves the size unchanged.
            for (int i = 0; i < numStr.length(); i++) {
                int num = numStr.charAt(i) - '0';
                ImageSource resource = digits[num];
                w += resource.getWidth();
                if (h < resource.getHeight()) h = resource.getHeight();
            }
            setSize(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            String numStr = "" + (int) numberSource.getValue();
            int w = 0;
            for (int i = 0; i < numStr.length(); i++) {
                int num = numStr.charAt(i) - '0';
                Bitmap digit = digits[num].getBitmap();
                // A digit without a bitmap is skipped and takes up no width.
                if (digit != null) {
                    canvas.drawBitmap(digit, w, 0, paint);
                    w += digit.getWidth();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // At API 19 and below this returns false, so the framework applies the alpha instead of
        // this paint.
        boolean isSupport = Build.VERSION.SDK_INT > 19;
        if (isSupport == false) return false;
        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;

        paint.setAlpha(alpha);
        return isSupport;
    }

    @Override
    public void setProperty(String name, float value) {
        // The number value is not passed to the superclass; it only triggers a re-measure.
        if (name.equals("number")) measureDigits();
        else super.setProperty(name, value);
    }

    public boolean parse(XmlPullParser parser, String endTag) {
        loadAttributes(parser);
        try {
            String srcName = parser.getAttributeValue(null, "src");
            int pos = srcName.lastIndexOf('.');
            baseName = srcName.substring(0, pos);
            extension = srcName.substring(pos);
            numberSource = new Attribute(context, "number", parser.getAttributeValue(null, "number"), 0, null, false);
            for (int i = 0; i < 10; i++)
                try {
                    // Loading stops at the first digit that fails, leaving that slot and all
                    // higher ones null.
                    digits[i] = context.loadBitmapSource(baseName + "_" + i + extension, this, 3);
                } catch (Exception e) {
                    break;
                }
            numberSource.bindTo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadAttributes(parser, endTag);
    }
}

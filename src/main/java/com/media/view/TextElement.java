/*
 * Reads color and size into one Paint, then either binds textExp, whose setString updates the
 * text, or sets the fixed text; setText measures with that same Paint and redraws.
 */
package com.media.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elbelix.engine.expression.ScriptExpression;
import com.u117a.u856.scene.AppContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Text element: draws text (or the string expression textExp, kept up to date) in color and
 * size (scaled), sized to the text unless w and h are given.
 */
public class TextElement extends BaseFrame implements ScriptExpression.ExpressionListener {
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextElement(AppContext context) {
        super(context);
    }

    @Override
    public boolean parseUntilEnd(XmlPullParser parser, String endTag) {
        String color = parser.getAttributeValue(null, "color");
        String size = parser.getAttributeValue(null, "size");
        // Float.parseFloat's NumberFormatException is an IllegalArgumentException, so a bad size
        // or an unknown color returns false before loadAttributes reads the rest.
        try {
            paint.setColor(color == null ? Color.BLACK : Color.parseColor(color));
            // The size defaults to 24 and is then scaled, e.g. a scale of 2 gives 48.
            paint.setTextSize((size == null ? 24 : Float.parseFloat(size)) * context.scale);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        String value = parser.getAttributeValue(null, "text");
        String expression = parser.getAttributeValue(null, "textExp");
        boolean parsed = loadAttributes(parser, endTag);
        if (expression != null) {
            new ScriptExpression(context, expression, this);
        } else if (value != null) {
            setText(value);
        }
        return parsed;
    }

    @Override
    public void setString(String value) {
        setText(value);
    }

    public void setText(String value) {
        text = value == null ? "" : value;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height: an ascent of -38.2 and
        // a descent of 9.7 give a height of 48.
        setSize((int) Math.ceil(paint.measureText(text)), (int) Math.ceil(metrics.descent - metrics.ascent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline sits at -ascent, so the top of the text touches y = 0.
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}

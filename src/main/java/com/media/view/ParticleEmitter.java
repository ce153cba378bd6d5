/*
 * Draws a pool of oval particles that the particle engine moves on every frame. Parsing reads
 * count, duration, size and color at once, so a malformed number or color fails the parse, and it
 * keeps rate, speed and decay as expressions. onDraw tops the pool up to count, has the engine
 * update every particle against this emitter, and draws each particle's bounds with the engine's
 * paint. It then requests the next frame while the view is visible.
 */
package com.media.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Particle element: keeps count particles of size (scaled) and color rising from the centre
 * of its frame along random curves; duration is their life in steps, and rate, speed and decay
 * (expressions) set how wide they spread, how fast they move and how fast they shrink.
 */
public class ParticleEmitter extends BaseFrame {
    float duration = 100;
    Attribute rate, speed, decay;
    private int count = 20;
    private float size = 6;
    private ArrayList<FrameMetrics> particles = new ArrayList<FrameMetrics>();
    private ParticleEngine particleEngine = new ParticleEngine();
    private Paint paint;

    public ParticleEmitter(AppContext context) {
        super(context);
        // The paint is the engine's own object, so the color set while parsing is the one used
        // when drawing.
        paint = particleEngine.getPaint();
    }

    @Override
    public boolean parseUntilEnd(XmlPullParser parser, String endTag) {
        try {
            String value = parser.getAttributeValue(null, "count");
            // NumberFormatException is an IllegalArgumentException, so a bad count or duration is
            // caught below and fails the parse.
            count = value == null ? count : Integer.parseInt(value);
            value = parser.getAttributeValue(null, "duration");
            // Duration is floored at 16; for example "10" becomes 16.
            duration = value == null ? duration : Math.max(16, Float.parseFloat(value));
            value = parser.getAttributeValue(null, "size");
            // The default size is scaled too: 6 with a scale of 2 gives 12.
            size = (value == null ? size : Float.parseFloat(value)) * context.scale;
            value = parser.getAttributeValue(null, "color");
            paint.setColor(value == null ? Color.WHITE : Color.parseColor(value));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        rate = new Attribute(context, "rate", parser.getAttributeValue(null, "rate"), 1, null, false);
        speed = new Attribute(context, "speed", parser.getAttributeValue(null, "speed"), 1, null, false);
        decay = new Attribute(context, "decay", parser.getAttributeValue(null, "decay"), 0.05f, null, false);
        return loadAttributes(parser, endTag);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The pool only grows; each new particle starts at the frame centre, with both size
            // fields set to size and empty bounds.
            while (particles.size() < count) {
                FrameMetrics particle = new FrameMetrics();
                particle.xValue = getFrameWidth() / 2f;
                particle.originY = getFrameHeight() / 2f;
                particle.heightValue = size;
                particle.yValue = size;
                particle.bounds = new Rect();
                particles.add(particle);
            }
            particleEngine.updateParticles(particles, this);
            for (FrameMetrics particle : particles) {
                canvas.drawOval(particle.bounds.left, particle.bounds.top, particle.bounds.right, particle.bounds.bottom, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drawing reschedules itself on every animation frame while the view is visible.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}

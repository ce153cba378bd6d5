/*
 * Moves particles along random cubic Bezier paths and shrinks them until they are dropped.
 * updateParticles runs once per frame over the list. It gives each particle a lifetime in
 * widthValue and builds its path while curProcess is 0. It then advances curProcess by the
 * emitter's speed, takes the curve point at progress over lifetime, lowers size and yValue by the
 * decay, writes the bounds, and removes the particle once either value reaches 0. getPaint
 * supplies a solid-blur fill paint for drawing.
 */
package com.media.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 用于模拟粒子效果,
 */
public class ParticleEngine {

    // 粒子画笔, 用于确定粒子的外观
    private Paint paint;
    private Random random = new Random();

    public ParticleEngine() {
        init();
    }

    private int randomSign(int value) {
        if (random.nextBoolean()) return value;
        return -value;
    }

    private int randomOffset(int maxOffset, int multi) {
        // A nonzero multi narrows the range to a quarter, so maxOffset must then be at least 4 or
        // nextInt throws.
        if (multi != 0) return random.nextInt(maxOffset / 4);
        return random.nextInt(maxOffset);
    }

    // cubic bezier point at t
    private Point bezierPoint(float t, Point start, Point cp0, Point cp1, Point target) {
        float t_ = 1 - t;
        float tt = t * t, ttt = tt * t;
        float _t = t_ * t_, _tt = _t * t_;
        // These are the Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3; at t 0.5 they
        // are 0.125, 0.375, 0.375 and 0.125. Each add truncates to int.
        Point p = new Point((int) (start.x * _tt), (int) (start.y * _tt));
        p.x += cp0.x * (_t * 3 * t);
        p.y += cp0.y * (_t * 3 * t);
        p.x += cp1.x * (t_ * 3 * tt);
        p.y += cp1.y * (t_ * 3 * tt);
        p.x += target.x * ttt;
        p.y += target.y * ttt;
        return p;
    }

    private Point randomPointOnCircle(int baseX, int baseY, int radius) {
        if (radius <= 0) radius = 1;
        int offsetX = random.nextInt(radius);
        // Taking offsetY as the root keeps the point on the circle, e.g. radius 5 and offsetX 3
        // give offsetY 4, and the random signs pick the quadrant.
        int offsetY = (int) Math.sqrt(radius * radius - offsetX * offsetX);
        int x = baseX + randomSign(offsetX);
        int y = baseY + randomSign(offsetY);
        return new Point(x, y);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        BlurMaskFilter filter = new BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(filter);
    }

    public Paint getPaint() {
        return paint;
    }

    public void updateParticles(List<FrameMetrics> particles, ParticleEmitter emitter) {
        if (emitter == null) return;
        Iterator<FrameMetrics> iter = particles.iterator();
        while (iter.hasNext()) {
            FrameMetrics particle = iter.next();

            // set life duration
            if (particle.widthValue == 0) particle.widthValue = 1 + randomOffset(
                    (int) (emitter.duration / 4), random.nextInt(15));
            // initialize random path
            if (particle.curProcess == 0) {
                // steps must be at least 1 for the nextInt calls below, so duration must be no
                // less than the rate.
                int steps = (int) (emitter.duration / emitter.rate.getValue());
                particle.endPoint = new Point((int) particle.xValue, (int) particle.originY);
                particle.startPoint = randomPointOnCircle(particle.endPoint.x, particle.endPoint.y,
                        (int) particle.widthValue);
                particle.centerPoint = randomPointOnCircle(particle.endPoint.x, particle.endPoint.y, random
                        .nextInt(steps));
                particle.touchPoint = randomPointOnCircle(particle.startPoint.x, particle.startPoint.y, random
                        .nextInt(steps));
            }

            // The path runs from endPoint at t 0 toward startPoint at t 1.
            Point pos = bezierPoint((float) (particle.curProcess += emitter.speed.getValue()) / particle.widthValue,
                    particle.endPoint, particle.centerPoint, particle.touchPoint, particle.startPoint);

            if (particle.curProcess <= particle.widthValue) {
                float decay = emitter.decay.getValue();
                particle.heightValue -= decay;
                particle.yValue -= decay;
            } // should start new life cycle
            else if (particle.curProcess >= particle.widthValue) {
                // Zeroing size and yValue here means the check below removes the particle in this
                // same pass.
                particle.curProcess = 0;
                particle.widthValue = 0;
                particle.heightValue = 0;
                particle.yValue = 0;
            }
            particle.bounds.left = pos.x;
            particle.bounds.top = pos.y;
            particle.bounds.right = pos.x + (int) particle.heightValue;
            particle.bounds.bottom = pos.y + (int) particle.heightValue;
            if (particle.heightValue <= 0 || particle.yValue <= 0) iter.remove();
        }
    }
}

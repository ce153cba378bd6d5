/*
 * parse collects the Item expressions into two parallel lists. step is then called each frame with
 * the current time: it takes the time elapsed since its first call, subtracts the delay, and
 * passes the interpolated value to apply, which subclasses override. The times are read from their
 * expressions on every step, so keyframes follow variable changes.
 */
package com.elbelix.engine.animation;

import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A value animated over time through Item children (value and time in ms, both expressions),
 * linearly between them; it loops unless loop="false", and starts delay ms after its first step.
 */
public class AnimationSet {
    protected AppContext host;
    /**
     * values and times are parallel lists, where index i belongs to the i-th Item. Times are
     * expected to increase.
     */
    private ArrayList<Attribute> values = new ArrayList<Attribute>();
    private ArrayList<Attribute> times = new ArrayList<Attribute>();
    private boolean loop = true;
    private long delay;
    private long startTime = -1;
    private boolean finished;

    public AnimationSet(AppContext host) {
        this.host = host;
    }

    /**
     * Reads the attributes and the Items up to the end tag; false when there is no Item.
     */
    protected boolean parse(XmlPullParser parser, String endTag) {
        // Any value other than the exact text "false" keeps the animation looping.
        loop = !"false".equals(parser.getAttributeValue(null, "loop"));
        String d = parser.getAttributeValue(null, "delay");
        try {
            // A non-numeric delay throws NumberFormatException, which is caught below, and parse
            // then returns false.
            delay = d == null ? 0 : Long.parseLong(d);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Item")) {
                    values.add(new Attribute(host, null, parser.getAttributeValue(null, "value"), 0, null, false));
                    times.add(new Attribute(host, null, parser.getAttributeValue(null, "time"), 0, null, false));
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(endTag)) {
                    // The parser is left positioned on the end tag.
                    return !values.isEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves the animation to the time now (uptime ms) and applies its value.
     */
    public void step(long now) {
        if (finished) {
            return;
        }
        // The first step fixes the clock, so the delay counts from the first frame rather than
        // from parsing.
        if (startTime < 0) {
            startTime = now;
        }
        long t = now - startTime - delay;
        if (t < 0) {
            return;
        }
        // step assumes parse found at least one Item. The last Item's time is the length of one
        // cycle.
        float total = times.get(times.size() - 1).getValue();
        if (t >= total) {
            if (loop && total > 0) {
                // With times 0, 500, 1000 and values 0, 10, 0, t = 1250 wraps to 250, which
                // interpolates to 5.
                t = (long) (t % total);
            } else {
                // Without looping, or when the cycle length is zero or less, the animation settles
                // on the last value and later steps return at once.
                finished = true;
                apply(values.get(values.size() - 1).getValue());
                return;
            }
        }
        apply(valueAt(t));
    }

    private float valueAt(long t) {
        for (int i = 1; i < times.size(); i++) {
            float t0 = times.get(i - 1).getValue();
            float t1 = times.get(i).getValue();
            if (t < t1) {
                float v0 = values.get(i - 1).getValue();
                float v1 = values.get(i).getValue();
                // Equal times jump straight to the later value, which avoids dividing by zero.
                return t1 <= t0 ? v1 : v0 + (v1 - v0) * (t - t0) / (t1 - t0);
            }
        }
        // Falls back to the last value when no time is later than t.
        return values.get(values.size() - 1).getValue();
    }

    /**
     * Plays again from the beginning at the next step.
     */
    public void rewind() {
        // Clearing startTime makes the next step restart the clock, so the delay applies again.
        startTime = -1;
        finished = false;
    }

    protected void apply(float value) {
    }
}

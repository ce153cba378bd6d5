/*
 * Holds one named string value of the engine and reacts when it changes. parse reads a Var
 * element's attributes, hooks the variable to a numeric Expression or to an ExpressionWatcher,
 * then collects VariableAnimation and Trigger children until the closing Var tag. Every value that
 * reaches setValue, including those from the expression callbacks, is pushed to the registered
 * VariableListeners. It may then fire the triggers when the numeric change passes the threshold.
 */
package com.obrenix.adengine.lk_variable;

import android.text.TextUtils;

import com.obrenix.adengine.lk_animation.Animation2;
import com.obrenix.adengine.lk_animation.VariableAnimation;
import com.obrenix.adengine.lk_command.Trigger;
import com.obrenix.adengine.lk_expression.Expression;
import com.obrenix.adengine.lk_expression.ExpressionWatcher;
import com.obrenix.adengine.lk_sdk.Engine;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Variable implements Expression.ValueListener, ExpressionWatcher.ChangeListener {
    private String name;
    private String value;
    private Engine engine;
    public String type;

    private float threshold;
    private ArrayList<Trigger> triggers;

    private ArrayList<VariableListener> listeners;
    private ArrayList<Animation2> animations;

    /**
     * With 0 the triggers fire on any change of at least threshold, with 1 only on a rise, and
     * with 2 only on a fall; any other value never fires them.
     */
    private float thresholdType = 0;

    public Variable(Engine engine, String name) {
        this.engine = engine;
        this.name = name;
        this.listeners = new ArrayList<>();
        this.animations = new ArrayList<>();

        if (name != null && name.equals("point_count")){
        }
    }

    @Override
    public void onResult(String name) {
        setValue(name);
    }

    public void addListener(VariableListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }


    /**
     * Numbers are stored as float text, so 3 arrives as "3.0"; the threshold check in setValue
     * parses that text back.
     */
    @Override
    public void onFloatValue(String expression, float value) {
        setValue("" + value);
    }

    /**
     * A missing type attribute counts as numeric.
     */
    public boolean isNumeric() {
        return this.type == null || this.type.equals("number");
    }

    public boolean parse(XmlPullParser parser) {
        type = parser.getAttributeValue(null, "type");

        // A malformed threshold leaves triggers null. A malformed thresholdtype keeps the
        // threshold that was already parsed and leaves the type at 0.
        String tempStr = parser.getAttributeValue(null, "threshold");
        if (tempStr != null) {
            try {
                this.threshold = Float.parseFloat(tempStr);
                triggers = new ArrayList<Trigger>();
                tempStr = parser.getAttributeValue(null, "thresholdtype");
                if (tempStr != null) {
                    thresholdType = Float.parseFloat(tempStr);
                }
            } catch (Throwable e) { /* Do nothing */ }
        }

        String expressStr = parser.getAttributeValue(null, "expression");
        String persistStr = parser.getAttributeValue(null, "persist");

        if (expressStr != null) {
            // A numeric expression reports back through this listener only when the engine says
            // the name is watched. A non-numeric expression is followed by a watcher that uses
            // this object as its change listener.
            if (isNumeric()) {
                Expression exp = new Expression(engine, name, expressStr, 0.0F, null, false);
                if (name != null && engine.isWatched(name, exp.value))
                    exp.addListener(this);
            } else
                new ExpressionWatcher(engine, expressStr, this);
        }

        if (expressStr != null && expressStr.indexOf("rand") == -1 && expressStr.indexOf("screen_width") == -1 && expressStr.indexOf("screen_height") == -1 && !"true".equals(persistStr))
            ;

        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        parseChild(parser);
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // The walk returns true at the first Var end tag; reaching the end of the
                        // document or an exception gives false.
                        if (name.equals("Var")) {
                            return true;
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    private void parseChild(XmlPullParser parser) {
        String tagName = parser.getName();
        if (tagName.equals("VariableAnimation")) {
            VariableAnimation va = new VariableAnimation(engine, this);
            if (va.parse(parser)) {
                // A successfully parsed animation is registered both with the engine and in this
                // variable's own list.
                engine.animations.add(va);
                animations.add(va);
            }
        } else if (tagName.equals("Trigger")) {

            final Trigger t = new Trigger(engine);
            if (t.parse(parser, "Trigger")) {
                // Triggers may appear without a threshold attribute. Then threshold stays 0, and
                // with type 0 every numeric change fires them.
                if (triggers == null) triggers = new ArrayList<Trigger>();
                triggers.add(t);
            }
        }
    }

    public void setValue(String value) {
        // Setting the same non-null value returns without notifying listeners or firing triggers.
        if (this.value!=null&&this.value.equals(value))
            return;
        String old = this.value;
        this.value = value;
        for (int i = 0; i < listeners.size(); i++) {
            VariableListener listener = listeners.get(i);
            listener.onValueChanged(name, value);
        }
        try {
            // The check is skipped for the first value, for an empty value, or when there are no
            // triggers. Text that is not a number makes parseFloat throw; this is caught after the
            // listeners have already been told.
            if (triggers != null && !TextUtils.isEmpty(old) && !TextUtils.isEmpty(value)) {
                // Example: with threshold 5, old "10" and new "16", the gap of 6 passes, so types
                // 0 and 1 fire and type 2 does not; with new "4", only types 0 and 2 fire.
                if (Math.abs(Float.parseFloat(old) - Float.parseFloat(value)) >= threshold) {
                    boolean isFire = (thresholdType == 1 && (Float.parseFloat(value) - Float.parseFloat(old) >= threshold))
                            || (thresholdType == 2 && (Float.parseFloat(old) - Float.parseFloat(value) >= threshold))
                            || (thresholdType == 0); // 默认任意变化
                    if (isFire) {
                        for (Trigger trigger : triggers) {
                            trigger.perform();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

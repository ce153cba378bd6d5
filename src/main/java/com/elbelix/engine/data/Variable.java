/*
 * Holds one named string value that a numeric expression or a script expression can drive. Each
 * change is pushed to registered listeners, and child triggers fire when a numeric change reaches
 * a threshold. parseVariable reads a Var element's attributes and children and passes itself as
 * the listener of the expression it builds; setString or onPropertyChanged then feed updateValue.
 * Child VariableAnimation elements are also registered with the host's animator.
 */
package com.elbelix.engine.data;

import android.text.TextUtils;

import com.u117a.u856.scene.AppContext;
import com.elbelix.engine.animation.AnimationSet;
import com.elbelix.engine.animation.VariableAnimation;
import com.elbelix.engine.expression.Attribute;
import com.elbelix.engine.expression.ScriptExpression;
import com.widget.xml.Trigger;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Variable implements Attribute.TouchListener,
        ScriptExpression.ExpressionListener {

    private String name;
    private String value;
    private AppContext host;
    private ArrayList<ValueListener> listeners;
    private ArrayList<AnimationSet> animations;
    // 变量类型，number或string
    public String type;
    // 超出多少阈值后，触发器才会被触发
    private float threshold;
    // 变化的类型，在本变量的值加大到某个值或者减小到某个值时才触发本变量上的触发器
    private float thresholdType = 0;
    /**
     * Stays null until a threshold attribute or a Trigger child is parsed, and updateValue skips
     * trigger checks while it is null.
     */
    private ArrayList<Trigger> triggers;

    public Variable(AppContext host, String name) {
        this.host = host;
        this.name = name;
        this.listeners = new ArrayList<ValueListener>();
        this.animations = new ArrayList<AnimationSet>();

        if (name != null) {
            name.equals("point_count");
        }
    }

    /**
     * Called for each start tag inside a Var; a child whose own parse fails is dropped and never
     * registered.
     */
    private void parseChild(XmlPullParser parser) {
        String name = parser.getName();
        if (name.equals("VariableAnimation")) {
            VariableAnimation variableAnimation = new VariableAnimation(host, this);
            if (!variableAnimation.parseVariable(parser)) {
                return;
            }
            host.animator.addAnimation(variableAnimation);
            animations.add(variableAnimation);
        } else if (name.equals("Trigger")) {
            Trigger trigger = new Trigger(host);
            if (!trigger.parseElement(parser, "Trigger")) {
                return;
            }
            if (triggers == null) {
                triggers = new ArrayList<Trigger>();
            }
            triggers.add(trigger);
        }
    }

    public void addListener(ValueListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setString(String value) {
        updateValue(value);
    }

    @Override
    public void onPropertyChanged(String tag, float value) {
        // The float is turned into text, so 3 becomes "3.0", which updateValue then compares as a
        // string.
        updateValue(value + "");
    }

    /**
     * A missing type counts as numeric, so only an explicit non-number type sends the expression
     * to ScriptExpression.
     */
    public boolean isNumeric() {
        if (type == null || type.equals("number"))
            return true;
        return false;
    }

    /**
     * Must be called with the parser on the Var start tag. Returns true at a Var end tag, and
     * false at document end or after a caught error.
     */
    public boolean parseVariable(XmlPullParser parser) {
        type = parser.getAttributeValue(null, "type");
        String t = parser.getAttributeValue(null, "threshold");
        if (t != null) {
            // A non-numeric threshold or thresholdtype is silently ignored, and the fields keep
            // the values they already had.
            try {
                threshold = Float.parseFloat(t);
                triggers = new ArrayList<Trigger>(); // 新建一个空的触发器列表
                String thresholdTypeString = parser.getAttributeValue(null, "thresholdtype");
                if (thresholdTypeString != null) {
                    thresholdType = Float.parseFloat(thresholdTypeString);
                }
            } catch (Throwable e) {

            }
        }

        String expression = parser.getAttributeValue(null, "expression");
        if (expression != null) {
            if (isNumeric()) {
                // 是可计算的算式
                Attribute attr = new Attribute(host, name, expression, 0, null, false);
                if (name == null) {
                    // nothing to do
                } else if (host.bindVariable(name, attr.target)) {
                    attr.setListener(this);
                }
            } else {
                // 包含字符串的脚本表达式
                new ScriptExpression(host, expression, this);
            }
        }
        // persist 属性被读取，但目前未被使用
        parser.getAttributeValue(null, "persist");
        // 以下检查目前没有任何效果
        if (expression == null)
            ;
        else if (expression.indexOf("rand") != -1)
            ;
        else if (expression.indexOf("screen_width") != -1) ;
        else if (expression.indexOf("screen_height") != -1) ;

        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    parseChild(parser);
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("Var"))
                        return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Equal values return early, so listeners and triggers see only real changes. A first value
     * (old value null) notifies listeners but never fires triggers.
     */
    public void updateValue(String newValue) {
        if (value != null && value.equals(newValue))
            return;
        String oldValue = value;
        value = newValue;
        // 通知对本变量感兴趣的对象
        for (int i = 0; i < listeners.size(); i++) {
            ValueListener valueListener = listeners.get(i);
            valueListener.onValueChanged(name, newValue);
        }

        // 检测所有的 trigger 是否被触发，只有当新值与旧值之差达到既定的阈值时才触发
        try {
            // Both values must parse as floats. A non-numeric value throws here after listeners
            // were already notified, and the catch only prints it.
            if (triggers != null && ! TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(newValue)) {

                // 差值使用绝对值与阈值比较
                if (Math.abs(Float.parseFloat(oldValue) - Float.parseFloat(newValue)) >= threshold) {
                    // Type 0 fires on a change in either direction, type 1 only on a rise, and
                    // type 2 only on a fall; any other type never fires. With threshold 2, a
                    // change from 5 to 8 fires types 0 and 1 but not type 2.
                    boolean flag = ((thresholdType == 0) || (thresholdType == 1 && (Float.parseFloat(newValue) - Float.parseFloat(oldValue)) >= threshold)
                            || (thresholdType == 2 && (Float.parseFloat(oldValue) - Float.parseFloat(newValue)) >= threshold));
                    if (flag) {
                        for (Trigger t : triggers) {
                            t.fire();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses an expression string once in the constructor into one of five kinds and keeps its string
 * value current. Sub-parts become child expressions or Attributes. A change in a child, an
 * Attribute or a watched store variable runs update, which recomputes value and hands it to the
 * ExpressionListener, so changes in nested expressions flow upward to the top listener.
 */
package com.elbelix.engine.expression;

import com.elbelix.engine.data.ValueListener;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

public class ScriptExpression implements Attribute.TouchListener, ValueListener {
    private AppContext sdk;

    // 0 = variable reference, 1 = literal, 2 = ifelse, 3 = numeric expression, 4 = concatenation
    private int type;
    private String expression;
    private Attribute operand;
    private ArrayList<ScriptExpression> parts;
    private ExpressionListener listener;
    private String value;
    
    /**
     * For ifelse, ck holds one condition per pair, and rt holds the matching results plus a final
     * fallback; each result is a String literal or a child expression.
     */
    private ArrayList<Attribute> ck;
    private ArrayList<Object> rt;

    /**
     * Stays false while the constructor builds children, so their callbacks into update return
     * early; the constructor then sets it and runs update once.
     */
    private boolean ready;

    public ScriptExpression(AppContext sdk, String exp, ExpressionListener l) {
        this.sdk = sdk;
        this.expression = exp;
        this.listener = l;

        if (exp.isEmpty()) {
            value = "";
        } else {
            char firstChar = exp.charAt(0);
            if (exp.startsWith("ifelse")) {
                // The arguments are the text between the first '(' and the last character, e.g.
                // ifelse(#a,'x','y') gives #a,'x','y'.
                int start = exp.indexOf('(');
                String method = exp.substring(0, start);
                String inside = exp.substring(start + 1, exp.length() - 1);
                
                ArrayList<String> values = Attribute.splitArguments(inside);
                
                if (method.equals("ifelse")) {
                    type = 2;
                    ck = new ArrayList<Attribute>();
                    rt = new ArrayList<Object>();
                    int limit = values.size();
                    // Arguments pair as condition and result; with a,b,c,d,e the loop builds (a,b)
                    // and (c,d), leaving e as the fallback below.
                    for (int i = 0; i < limit - 1; i += 2) {
                        ck.add(new Attribute(sdk, null, values.get(i), 0.0f, this, false));
                        String r = values.get(i + 1);
                        // A single quoted argument is a literal, and its first and last
                        // characters are stripped as the quotes.
                        if (r.startsWith("'") && r.indexOf('\'', 1) == r.length() - 1) {
                            rt.add(r.substring(1, r.length() - 1));
                        } else {
                            rt.add(new ScriptExpression(sdk, r, childListener));
                        }
                    }
                    String r = values.get(values.size() - 1);
                    if (r.startsWith("'") && r.indexOf('\'', 1) == r.length() - 1) {
                        rt.add(r.substring(1, r.length() - 1));
                    } else {
                        rt.add(new ScriptExpression(sdk, r, childListener));
                    }
                }
            } else if (exp.contains("+") && !(firstChar == '\'' && exp.indexOf('\'', 1) == exp.length() - 1)) {
                // A single quoted literal keeps its "+" and is not split.
                type = 4;
                // Spaces are removed everywhere, also inside quoted parts, before splitting, so #a
                // + ' b' becomes the parts #a and 'b'.
                exp = exp.replace(" ", "");
                exp = exp.replace("+", "~");
                parts = parseParts(exp);
            } else if (firstChar == '\'') {
                type = 1;
                value = exp.substring(1, exp.length() - 1);
            } else if (firstChar == '#' || firstChar == '@') {
                type = 0;
                // The # or @ prefix is dropped and the name is watched in the variable store.
                expression = exp.substring(1);
                sdk.variableStore.addListener(expression, this);
            } else if (exp.contains("#")) {
                // A # that is not first marks a numeric expression, which the Attribute evaluates.
                type = 3;
                operand = new Attribute(sdk, null, exp, 0.0f, this, false);
            } else {
                type = 1;
                value = exp;
            }
        }
        ready = true;
        update();
    }

    public interface ExpressionListener {
        void setString(String value);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when children
     * are built; any child change recomputes the whole value.
     */
    private ExpressionListener childListener = new ExpressionListener() {
        @Override
        public void setString(String value) {
            update();
        }
    };

    private ArrayList<ScriptExpression> parseParts(String rawExp) {
        ArrayList<ScriptExpression> parts = new ArrayList<ScriptExpression>();
        String[] splits = rawExp.split("~");
        for (int i = 0; i < splits.length; i++) {
            parts.add(new ScriptExpression(sdk, splits[i], childListener));
        }
        return parts;
    }

    private void evaluateIfElse() {
        int count = ck.size();
        // the last result is the fallback when no condition holds
        Object d = rt.get(rt.size() - 1);
        // The fallback is set first so value holds something when no condition is nonzero; with
        // conditions 0 and 1, the second result replaces it.
        value = d instanceof String ? (String) d : ((ScriptExpression) d).getValue();
        for (int i = 0; i < count; i++) {
            if (ck.get(i).getValue() != 0) {
                d = rt.get(i);
                value = d instanceof String ? (String) d : ((ScriptExpression) d).getValue();
                break;
            }
        }
    }

    private void update() {
        if (!ready) {
            return;
        }
        // Literals (type 1) have no case and keep the value set in the constructor, but the
        // listener is still called.
        switch (type) {
            case 2:
                evaluateIfElse();
                break;
            case 0:
                value = sdk.variableStore.getValue(expression);
                break;
            case 3:
                // The cast to int truncates, so 2.7 becomes "2".
                value = (int) operand.getValue() + "";
                break;
            case 4:
                value = "";
                for (ScriptExpression ew : parts) {
                    value += ew.getValue();
                }
                break;
        }
        if (value == null) {
            value = "";
        }
        if (listener != null) {
            listener.setString(value);
        }
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    @Override
    public void onPropertyChanged(String variable, float newValue) {
        update();
    }

    @Override
    public void onValueChanged(String variable, String newValue) {
        update();
    }
}

/*
 * The constructor parses the expression once into a tree of Node lambdas, records the variable
 * names it reads and subscribes to each in the variable store. evaluate walks the tree, reading
 * variables at that moment, and falls back to the default on a parse error, NaN or infinity before
 * scaling. Parsing is recursive descent: parseSum handles + and -, parseProduct handles * / %, and
 * parseUnary handles signs, parentheses, numbers, variables and calls, which fixes the precedence.
 * A change in the store re-runs evaluate, and the listener hears about it only if the result
 * differs.
 */
package com.elbelix.engine.expression;

import android.view.View;

import com.elbelix.engine.data.ValueListener;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * A numeric expression of a layout attribute: numbers, #name (a variable's value as a number),
 * + - * / %, parentheses and the functions eq, ne, gt, ge, lt, le, and, or, not, ifelse, min,
 * max, abs, int, round, sqrt, sin, cos and rand. It is re-evaluated whenever a variable it reads
 * changes, and reports each new value to its listener under its name. An empty or unreadable
 * expression keeps the default value; a scaled attribute (positions, sizes) is multiplied by the
 * engine's scale.
 */
public class Attribute implements ValueListener {

    public interface TouchListener {
        void onPropertyChanged(String name, float value);
    }

    /**
     * One node per operator, constant, variable or call. eval is called afresh on every
     * evaluation.
     */
    private interface Node {
        float eval();
    }

    private static final Random RANDOM = new Random();

    /** The name that changes are reported under. */
    public String value;
    /** The expression's text. */
    public String target;

    private AppContext context;
    private TouchListener listener;
    private boolean scaled;
    private float defaultValue;
    private float result;
    private Node root;
    /**
     * The variable names the expression reads, each of which gets a store listener. A failed parse
     * empties the set, so nothing is subscribed.
     */
    private HashSet<String> names = new HashSet<String>();
    // parse position in target
    private int pos;

    /**
     * context and listener may be null. Without a context, variables read as 0 and no scaling
     * applies.
     */
    public Attribute(AppContext context, String name, String expression, float def, TouchListener listener, boolean scaled) {
        this.context = context;
        this.value = name;
        this.target = expression;
        this.defaultValue = def;
        this.scaled = scaled;
        if (expression != null && expression.trim().length() > 0) {
            try {
                pos = 0;
                root = parseSum();
                skipSpaces();
                // Leftover text is an error: "1 2" parses 1, stops before the 2 and fails here, so
                // the whole attribute uses the default.
                if (pos != expression.length()) {
                    throw new IllegalArgumentException("unexpected '" + expression.charAt(pos) + "' in " + expression);
                }
            } catch (RuntimeException e) {
                root = null;
                names.clear();
            }
        }
        if (context != null && context.variableStore != null) {
            for (String n : names) {
                context.variableStore.addListener(n, this);
            }
        }
        // Evaluated before the listener is set, so setListener reports a value that is already
        // computed.
        result = evaluate();
        setListener(listener);
    }

    public float getValue() {
        return result;
    }

    /**
     * The listener is told the current value at once, then each change.
     */
    public void setListener(TouchListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onPropertyChanged(value, result);
        }
    }

    /**
     * Binds to a view that listens for the value under this attribute's name.
     */
    public void bindTo(View view) {
        // The view must implement TouchListener, or the cast throws ClassCastException.
        setListener((TouchListener) view);
    }

    @Override
    public void onValueChanged(String name, String newValue) {
        // Any change of any variable that is read re-runs the whole tree. The name and new text
        // passed in are not used directly.
        float old = result;
        result = evaluate();
        // Compares exact floats, so the listener is not called when a change leaves the result the
        // same. For example, min(#a, 0) stays 0 while a rises from 5 to 6.
        if (listener != null && old != result) {
            listener.onPropertyChanged(value, result);
        }
    }

    private float evaluate() {
        float v = defaultValue;
        if (root != null) {
            v = root.eval();
            // Float division by zero gives infinity (1/0), and 0/0 gives NaN; both fall back to
            // the default.
            if (Float.isNaN(v) || Float.isInfinite(v)) {
                v = defaultValue;
            }
        }
        if (scaled && context != null) {
            // Scaling applies after the fallback, so a default of 5 with scale 2 yields 10.
            v *= context.scale;
        }
        return v;
    }

    /**
     * Splits a function's argument list at the commas that are outside parentheses and quotes.
     */
    public static ArrayList<String> splitArguments(String args) {
        ArrayList<String> out = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            // A quote mark toggles quoting, and parentheses and commas inside quotes are ignored.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                // For example, "a, (b,c), 'x,y'" gives a, (b,c) and 'x,y', each trimmed.
                out.add(args.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The last piece is always added, so an empty input gives a list holding one empty string.
        out.add(args.substring(start).trim());
        return out;
    }

    private void skipSpaces() {
        // Only the space character is skipped. A tab or newline counts as an unexpected character
        // and fails the parse.
        while (pos < target.length() && target.charAt(pos) == ' ') {
            pos++;
        }
    }

    private boolean take(char c) {
        skipSpaces();
        if (pos < target.length() && target.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private Node parseSum() {
        Node left = parseProduct();
        while (true) {
            final Node l = left;
            if (take('+')) {
                final Node r = parseProduct();
                // The loop builds left-associative trees: 10 - 4 - 3 becomes (10 - 4) - 3 = 3.
                left = () -> l.eval() + r.eval();
            } else if (take('-')) {
                final Node r = parseProduct();
                left = () -> l.eval() - r.eval();
            } else {
                return left;
            }
        }
    }

    private Node parseProduct() {
        Node left = parseUnary();
        while (true) {
            final Node l = left;
            if (take('*')) {
                final Node r = parseUnary();
                left = () -> l.eval() * r.eval();
            } else if (take('/')) {
                final Node r = parseUnary();
                left = () -> l.eval() / r.eval();
            } else if (take('%')) {
                final Node r = parseUnary();
                // Float remainder keeps the sign of the left operand, so -7 % 3 is -1.
                left = () -> l.eval() % r.eval();
            } else {
                return left;
            }
        }
    }

    private Node parseUnary() {
        // Minus applies recursively, so --3 evaluates to 3 and -2*3 is (-2)*3.
        if (take('-')) {
            final Node n = parseUnary();
            return () -> -n.eval();
        }
        if (take('(')) {
            Node n = parseSum();
            expect(')');
            return n;
        }
        skipSpaces();
        if (pos >= target.length()) {
            throw new IllegalArgumentException("missing operand in " + target);
        }
        char c = target.charAt(pos);
        // Both '#' and '@' introduce a variable name.
        if (c == '#' || c == '@') {
            pos++;
            final String name = readName();
            // Recorded so the constructor can subscribe to this variable.
            names.add(name);
            // The value is looked up on every eval, not captured at parse time.
            return () -> variable(name);
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < target.length() && (Character.isDigit(target.charAt(pos)) || target.charAt(pos) == '.')) {
                pos++;
            }
            // Digits and dots are taken greedily, so "1.2.3" reaches parseFloat whole and throws
            // NumberFormatException.
            final float number = Float.parseFloat(target.substring(start, pos));
            return () -> number;
        }
        // Any other name must be followed by parentheses, so a bare word like "abc" fails at
        // expect.
        String function = readName();
        ArrayList<Node> args = new ArrayList<Node>();
        expect('(');
        // An empty argument list gives zero arguments, as rand() needs.
        if (!take(')')) {
            do {
                args.add(parseSum());
            } while (take(','));
            expect(')');
        }
        // An unknown name or a wrong argument count throws here, during parsing. Such an attribute
        // falls back to the default instead of failing at evaluation.
        return function(function, args.toArray(new Node[0]));
    }

    private void expect(char c) {
        if (!take(c)) {
            throw new IllegalArgumentException("expected '" + c + "' in " + target);
        }
    }

    private String readName() {
        int start = pos;
        // Names may contain letters, digits, underscores and dots.
        while (pos < target.length() && (Character.isLetterOrDigit(target.charAt(pos)) || target.charAt(pos) == '_' || target.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("name expected in " + target);
        }
        return target.substring(start, pos);
    }

    private float variable(String name) {
        String v = context != null && context.variableStore != null ? context.variableStore.getValue(name) : null;
        try {
            // A variable that is unset, or whose text is not a number, counts as 0.
            return v == null ? 0 : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float bool(boolean b) {
        return b ? 1 : 0;
    }

    private static Node function(String name, final Node[] a) {
        // The key joins the name and the argument count, so max(#a, 3) looks up "max/2" and max(1,
        // 2, 3) is unknown.
        switch (name + "/" + a.length) {
            case "eq/2": return () -> bool(a[0].eval() == a[1].eval());
            case "ne/2": return () -> bool(a[0].eval() != a[1].eval());
            case "gt/2": return () -> bool(a[0].eval() > a[1].eval());
            case "ge/2": return () -> bool(a[0].eval() >= a[1].eval());
            case "lt/2": return () -> bool(a[0].eval() < a[1].eval());
            case "le/2": return () -> bool(a[0].eval() <= a[1].eval());
            // && and || short-circuit, so the second argument is not evaluated when the first one
            // decides the result.
            case "and/2": return () -> bool(a[0].eval() != 0 && a[1].eval() != 0);
            case "or/2": return () -> bool(a[0].eval() != 0 || a[1].eval() != 0);
            case "not/1": return () -> bool(a[0].eval() == 0);
            case "min/2": return () -> Math.min(a[0].eval(), a[1].eval());
            case "max/2": return () -> Math.max(a[0].eval(), a[1].eval());
            case "abs/1": return () -> Math.abs(a[0].eval());
            // The cast truncates toward zero, so int(-2.7) is -2. By contrast, round(-2.5) is also
            // -2, because Math.round rounds halves upward.
            case "int/1": return () -> (int) a[0].eval();
            case "round/1": return () -> Math.round(a[0].eval());
            // The square root of a negative number is NaN, which evaluate replaces with the
            // default.
            case "sqrt/1": return () -> (float) Math.sqrt(a[0].eval());
            case "sin/1": return () -> (float) Math.sin(a[0].eval());
            case "cos/1": return () -> (float) Math.cos(a[0].eval());
            // Gives a new value in [0, 1) at each evaluation, so the value changes only when some
            // variable that is read triggers re-evaluation.
            case "rand/0": return () -> RANDOM.nextFloat();
            default:
                // ifelse takes an odd number of arguments, and the conditions are tested in order
                // with the first nonzero one winning. ifelse(gt(#x,5), 1, 2) returns 1 when x = 7
                // and 2 when x = 3.
                if (name.equals("ifelse") && a.length % 2 == 1) {
                    // condition/result pairs, then the fallback
                    return () -> {
                        for (int i = 0; i + 1 < a.length; i += 2) {
                            if (a[i].eval() != 0) {
                                return a[i + 1].eval();
                            }
                        }
                        // The last argument is the fallback, so ifelse(v) just returns v.
                        return a[a.length - 1].eval();
                    };
                }
                throw new IllegalArgumentException("unknown function " + name + "/" + a.length);
        }
    }
}

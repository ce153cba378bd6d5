/*
 * Ties an AnimationSet to one variable. Parsing stops at the VariableAnimation end tag, and each
 * applied value is written back to the variable as text.
 */
package com.elbelix.engine.animation;

import com.elbelix.engine.data.Variable;
import com.u117a.u856.scene.AppContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * A VariableAnimation of a Var: sets the variable to the animated value on each frame.
 */
public class VariableAnimation extends AnimationSet {
    private Variable variable;

    public VariableAnimation(AppContext host, Variable variable) {
        super(host);
        this.variable = variable;
    }

    public boolean parseVariable(XmlPullParser parser) {
        return parse(parser, "VariableAnimation");
    }

    @Override
    protected void apply(float value) {
        // The float becomes text such as "12.5", so readers of the variable see a decimal string,
        // including "3.0" for whole numbers.
        variable.updateValue(String.valueOf(value));
    }
}

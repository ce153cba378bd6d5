/*
 * Evaluates expression strings through Attribute with a default of -1 and checks operator
 * precedence, built-in functions, the unset-variable rule and the fallback on bad input, plus how
 * arguments are split.
 */
package com.elbelix.engine.expression;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AttributeTest {
    private static float eval(String expression) {
        // No context is given and the default is -1, which getValue returns whenever the
        // expression cannot be evaluated.
        return new Attribute(null, null, expression, -1, null, false).getValue();
    }

    @Test
    public void evaluatesOperatorsFunctionsAndFallsBackOnBadInput() {
        assertEquals(7f, eval("1 + 2 * 3"), 0f);
        assertEquals(9f, eval("(1+2)*3"), 0f);
        assertEquals(-1f, eval("-(3-2)"), 0f);
        assertEquals(1f, eval("7 % 3"), 0f);
        // ifelse takes condition-value pairs and then a default: lt(5,3) is false, gt(5,3) is
        // true, so the result is 20.
        assertEquals(20f, eval("ifelse(lt(5,3),10,gt(5,3),20,30)"), 0f);
        // int(2.7) is 2 and abs(-4) is 4, so min(3,4) is 3 and max(2,3) is 3.
        assertEquals(3f, eval("max(int(2.7),min(3,abs(-4)))"), 0f);
        assertEquals(1f, eval("and(eq(2,2),not(ne(1,1)))"), 0f);
        // an unset variable counts as 0
        assertEquals(0f, eval("#nothing"), 0f);
        // bad numbers, unknown functions, division by zero and trailing junk keep the default
        assertEquals(-1f, eval("1.2.3"), 0f);
        assertEquals(-1f, eval("foo(1)"), 0f);
        assertEquals(-1f, eval("1/0"), 0f);
        assertEquals(-1f, eval("2 3"), 0f);
        assertEquals(-1f, eval(""), 0f);
        assertEquals(-1f, eval("max(1,"), 0f);
    }

    @Test
    public void splitsArgumentsOutsideParenthesesAndQuotes() {
        // Commas inside parentheses or quotes do not split, and each part is trimmed.
        assertEquals("[gt(#a,1), 'x,y', b]", Attribute.splitArguments("gt(#a,1), 'x,y',b").toString());
    }
}

/*
 * Base item whose type comes from the constructor and is returned unchanged by a().
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

/** A floating-window item of a given type. */
public abstract class a_2 extends d {
    private final int type;

    public a_2(int type) {
        this.type = type;
    }

    @Override
    public int a() {
        return type;
    }
}

/*
 * f() is the work done each period; b keys tasks by name, so same-named tasks replace each other.
 */
package com.tencent.ysdk.shell.framework.m;

/** A task that runs every {@link #a()} minutes once it is added to {@link b}. */
public abstract class a_2 {
    final String name;

    public a_2(String name) {
        this.name = name;
    }

    /** The period, in minutes. */
    public abstract int a();

    public abstract void f();
}

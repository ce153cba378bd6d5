/*
 * Abstract base that only reports its item type through a().
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

/** An item of the floating window, by type: 1 the assistant icon, 2 a message, 3 an ad. */
public abstract class d {
    public abstract int a();
}

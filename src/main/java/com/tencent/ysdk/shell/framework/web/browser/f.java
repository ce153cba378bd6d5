/*
 * Creates a controller bound to the holder; the id only labels it.
 */
package com.tencent.ysdk.shell.framework.web.browser;

/** Makes the controller of a web holder. */
public class f {
    public static e a(int id, FloatWindowWebView holder) {
        return new e(id, holder);
    }
}

/*
 * Passes the name to System.loadLibrary unchanged, so "foo" loads libfoo.so.
 */
package com.tencent.ysdk.shell.framework.i;

/** Loads a native library by name; throws UnsatisfiedLinkError when it is missing. */
public class e {
    public static void b(String libName) {
        System.loadLibrary(libName);
    }
}

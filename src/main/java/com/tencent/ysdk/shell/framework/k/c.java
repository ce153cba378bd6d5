/*
 * Two callbacks: a for a failure with its code and error text, b for the code and body.
 */
package com.tencent.ysdk.shell.framework.k;

/** Receives a request's raw answer: its HTTP status and body, or the failure. */
public abstract class c {
    public abstract void a(int code, String error);

    public abstract void b(int code, String content);
}

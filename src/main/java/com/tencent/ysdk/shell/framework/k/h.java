/*
 * One method, so a lambda or anonymous class can serve as receiver.
 */
package com.tencent.ysdk.shell.framework.k;

/** Receives a request's answer (a {@link g}). */
public interface h {
    void a(Object response);
}

/*
 * Single-method contract that takes any Object as its report target.
 */
package com.tencent.ysdk.shell.framework.j;

/** Takes the object that it reports to (the message display's listener). */
public interface b {
    void a(Object target);
}

/*
 * Single callback with no arguments and no result.
 */
package com.tencent.ysdk.shell.framework.j;

/** Told by the message display that its item is done with. */
public interface a_2 {
    void a();
}

/*
 * Each callback returns one part of the game's crash data: a byte array and a string.
 */
package com.tencent.ysdk.module.bugly;

/** The game's data attached to a crash report. */
public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}

/*
 * Polls a condition every 10 ms for up to 20 seconds, idling Robolectric's main looper before each
 * sleep so that posted callbacks can run, and fails the test with the given description on
 * timeout.
 */
package com.weltaria.xyfdc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app runs on its own threads, running the main looper meanwhile. */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // A condition that is already true returns at once, after one idle.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle, so main-looper work posted just before the condition turned true has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

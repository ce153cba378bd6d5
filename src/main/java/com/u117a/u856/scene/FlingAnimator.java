/*
 * Runs a fling on the main thread, with a handler tick every 16 ms. While distance remains under
 * the given start velocity and deceleration, each tick reports the remaining distance. Once none
 * remains, the motion keeps sliding with a shrinking step and walks a list of stop points,
 * clamping at each one. onFinish fires on the tick that schedules no further tick. The counters
 * are fields shared with the handler, and each fling call resets them after removing the previous
 * handler's pending ticks.
 */
package com.u117a.u856.scene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class FlingAnimator {
    /**
     * Default stops, used when no list has ever been given. With two equal zeros, the first tick
     * at or below zero clamps to 0 and ends the fling.
     */
    private static float[] ZERO_PAIR = {0.0f, 0.0f};
    private float decay;
    private float distance;
    private float friction;
    private int index;

    private float[] points;
    private float velocity;
    private Handler activeHandler;

    public interface Listener {
        void onFinish();
        void onUpdate(float f);
    }


    public void fling(final float startVelocity, final float startFriction, final float totalDistance, final Listener listener, float[] stops) {
        if (this.activeHandler != null) {
            this.activeHandler.removeCallbacksAndMessages(null);
            this.activeHandler = null;
        }
        if (stops != null) {
            // Copied, so later changes to the caller's array do not move the stops. A null
            // argument keeps the previous fling's stops. At least two values are needed because
            // walking starts at index 1.
            this.points = (float[]) stops.clone();
        }
        if (this.points == null) {
            this.points = ZERO_PAIR;
        }
        this.index = 1;
        this.distance = 0.0f;
        this.velocity = 0.0f;
        this.decay = 0.036f;
        this.friction = 6.0E-4f;
        final long startTime = SystemClock.uptimeMillis();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Elapsed time counts from the fling call, not from the first tick. The fraction
                // below divides by totalDistance, so totalDistance must be nonzero.
                float elapsedSeconds = ((float) (SystemClock.uptimeMillis() - startTime)) / 1000.0f;
                // Remaining fraction of the distance under constant deceleration
                float position = (totalDistance - ((startVelocity * elapsedSeconds) + (((startFriction * elapsedSeconds) * elapsedSeconds) / 2.0f))) / totalDistance;
                if (position < 0.0f) {
                    // Past the end, velocity drops by decay each tick and decay shrinks by
                    // friction, floored at 0.01. The first positions are −0.036, −0.0714 and
                    // −0.1062. Decay hits the floor on the 44th tick, since 0.036 − 44 × 0.0006 =
                    // 0.0096.
                    velocity -= decay;
                    decay -= friction;
                    if (decay < 0.01f) {
                        decay = 0.01f;
                    }
                    position = velocity;
                }
                // Walk through the stop points, clamping at each one reached
                if (position > 0.0f) {
                    sendEmptyMessageDelayed(0, 16);
                } else if (points[index] >= points[index - 1]) {
                    position = (points[index - 1] - position) - distance;
                    if (position >= points[index]) {
                        position = points[index];
                        // Reaching a stop clamps to it and adds both stops' magnitudes to
                        // distance; stops 0 and 1 add 1. Ticking ends once index passes the last
                        // stop.
                        distance += Math.abs(points[index]) + Math.abs(points[index - 1]);
                        index++;
                        if (index < points.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    } else {
                        sendEmptyMessageDelayed(0, 16);
                    }
                } else {
                    // Descending segment mirrors the ascending one: position falls from the
                    // earlier stop and clamps when it reaches the next.
                    position = (points[index - 1] + position) + distance;
                    if (position <= points[index]) {
                        position = points[index];
                        distance += Math.abs(points[index]) + Math.abs(points[index - 1]);
                        index++;
                        if (index < points.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    } else {
                        sendEmptyMessageDelayed(0, 16);
                    }
                }
                // Before the end, this is the remaining distance. Afterwards it is the stop-walk
                // position scaled by totalDistance.
                listener.onUpdate(position * totalDistance);
                // No pending tick means this tick scheduled none, which happens only when the last
                // stop is reached.
                if (!hasMessages(0)) {
                    listener.onFinish();
                }
            }
        };
        this.activeHandler = handler;
        handler.sendEmptyMessageDelayed(0, 16);
    }
}

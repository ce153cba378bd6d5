/*
 * Runs a fling animation on the main thread by posting a message every 16 ms to a Handler and
 * reporting distance times a scale to a listener. The scale first follows v·t + a·t²/2 against the
 * target distance. After passing the target, it walks a list of stops until the last one is
 * reached, and then onAnimationEnd fires. startFling cancels any pending frames first, and all
 * state lives in fields, so one instance runs one fling at a time.
 */
package com.obrenix.adengine.lk_sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class FlingAnimator {
    private static float[] defaultStops = new float[] {0, 0};

    private float[] stops;
    private int stopIndex;
    private float offset;
    private float position;
    private float velocity;
    private float friction;

    private Handler handler;

    public void startFling(final float initialVelocity, final float acceleration, final float distance, final AnimationListener listener, float[] stops) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A null stops argument reuses the previous call's stops, or {0,0} on the first call; a
        // given array is cloned so later caller changes do not affect it.
        if (stops != null) {
            this.stops = stops.clone();
        }
        if (this.stops == null) {
            this.stops = defaultStops;
        }
        stopIndex = 1;
        offset = 0;
        position = 0;
        // The overshoot step starts at 0.036 per frame and shrinks by 0.0006 each frame, so
        // position goes -0.036, -0.0714, and after about 43 frames the step stays at 0.01.
        velocity = 0.036f;
        friction = 0.0006f;

        final long startTime = SystemClock.uptimeMillis();
        // A new handler is made per call; pending frames of an earlier fling were removed above.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                float time = (SystemClock.uptimeMillis() - startTime) / 1000f;
                float result = initialVelocity * time + acceleration * time * time / 2;
                // Starts at 1 and falls toward 0 as result nears distance, e.g. distance 200 and
                // result 50 give 0.75, reported as 150.
                float scale = (distance - result) / distance;
                if (scale < 0) {
                    // past the target: keep moving with a decaying step
                    position -= velocity;
                    velocity -= friction;
                    if (velocity < 0.01f) {
                        velocity = 0.01f;
                    }
                    scale = position;
                }
                if (scale > 0) {
                    sendEmptyMessageDelayed(0, 16);
                } else {
                    // bounce between consecutive stops until the last one is reached
                    if (FlingAnimator.this.stops[stopIndex] >= FlingAnimator.this.stops[stopIndex - 1]) {
                        // The overshoot is mirrored and shifted by offset. With stops {0, 0.2},
                        // the scale rises from 0.036 until it reaches 0.2, which is clamped;
                        // stopIndex becomes 2, which equals the length, so no frame is posted.
                        // With the default {0,0}, the animation ends on the first overshoot frame.
                        scale = FlingAnimator.this.stops[stopIndex - 1] - scale - offset;
                        if (scale >= FlingAnimator.this.stops[stopIndex]) {
                            scale = FlingAnimator.this.stops[stopIndex];
                            offset += Math.abs(FlingAnimator.this.stops[stopIndex]) + Math.abs(FlingAnimator.this.stops[stopIndex - 1]);
                            stopIndex++;
                        }
                        if (stopIndex < FlingAnimator.this.stops.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    } else {
                        // For a falling pair, the overshoot is added instead, and the scale is
                        // clamped once it drops to the next stop.
                        scale = scale + FlingAnimator.this.stops[stopIndex - 1] + offset;
                        if (scale <= FlingAnimator.this.stops[stopIndex]) {
                            scale = FlingAnimator.this.stops[stopIndex];
                            offset += Math.abs(FlingAnimator.this.stops[stopIndex]) + Math.abs(FlingAnimator.this.stops[stopIndex - 1]);
                            stopIndex++;
                        }
                        if (stopIndex < FlingAnimator.this.stops.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    }
                }
                // Every frame reports a value, including the final clamped one.
                listener.onAnimationUpdate(distance * scale);
                // The message being handled is no longer queued, so this is false only when no
                // next frame was posted above.
                if (!hasMessages(0)) {
                    listener.onAnimationEnd();
                }
            }
        };
        // The first frame runs 16 ms after the call.
        handler.sendEmptyMessageDelayed(0, 16);
    }

    public interface AnimationListener {
        void onAnimationUpdate(float value);
        void onAnimationEnd();
    }
}

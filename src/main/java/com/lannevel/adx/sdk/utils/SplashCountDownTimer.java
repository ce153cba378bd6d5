/*
 * An abstract subclass that only forwards its two times to CountDownTimer; subclasses must still
 * supply onTick and onFinish.
 */
package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/**
 * The splash ad's skip countdown: ticks every interval on the main thread, then finishes.
 */
public abstract class SplashCountDownTimer extends CountDownTimer {

    public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}

package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Countdown that ticks once per second, logging the time left, and on finish counts itself in the
 * manager before calling back.
 */
final class BiddingCountdownTimer extends CountDownTimer {
    final BiddingRewardManager manager;
    final BiddingRewardManager.TimerCallback callback;

    BiddingCountdownTimer(BiddingRewardManager manager, long millisInFuture, BiddingRewardManager.TimerCallback callback) {
        // The second argument is the tick interval, so onTick fires about once per second until
        // millisInFuture has elapsed.
        super(millisInFuture, 1000L);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        BLogger.e("UAD_BIDDING_NEW_LOG", "开启倒计时 CountDownTimer onTick:".concat(String.valueOf(millisUntilFinished)));
    }

    @Override
    public final void onFinish() {
        // Increment the count of finished timers in the manager
        manager.finishCount++;
        
        // If a callback was provided, notify it that the countdown has finished
        if (callback != null) {
            // The callback may be null, and then the finish is recorded only through finishCount.
            callback.onCountdownFinish();
        }
    }


}

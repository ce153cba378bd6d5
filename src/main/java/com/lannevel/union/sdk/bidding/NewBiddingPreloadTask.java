/*
 * Starts a timed bidding round and then requests bids for each slot from the new source list. The
 * manager's timer field is shared state: any running timer is cancelled first, and a new countdown
 * is created only while the manager's finishCount is below the configured maximum. The countdown's
 * callback comes from the cache store. Reward results go through NewRewardVideoCacheListener into
 * newRewardVideoCache. Full-screen results go through NewFullScreenCacheListener into the same
 * fullScreenCache that the older task uses.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Random;

final class NewBiddingPreloadTask implements Runnable {
    final AdCacheStore cacheStore;
    final List slotIds;
    final boolean isRetry;

    NewBiddingPreloadTask(AdCacheStore cacheStore, List slotIds) {
        this.cacheStore = cacheStore;
        this.slotIds = slotIds;
        this.isRetry = false;
    }

    @Override
    public final void run() {
        BiddingRewardManager biddingRewardManager = BiddingRewardManager.getInstance();
        BiddingRewardManager.TimerCallback timerCallback = this.cacheStore.timerCallback;
        // The old timer is cancelled even when no new one starts, for example when the control
        // config is null or finishCount has reached the maximum.
        if (biddingRewardManager.timer != null) {
            biddingRewardManager.timer.cancel();
        }
        AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (biddingRequestControl != null) {
            int bbt = biddingRequestControl.getBbt();
            int bst = biddingRequestControl.getBst();
            int brt = biddingRequestControl.getBrt();
            int maxCount = biddingRequestControl.getBmc();
            // For example, with bmc 3 and finishCount 3 the branch is skipped and no countdown is
            // started, but the bid requests below still run.
            if (biddingRewardManager.finishCount < maxCount) {
                // random delay in seconds between bst and bbt, shifted back by brt
                int time = (bbt > bst ? new Random().nextInt(bbt - bst) : 0) + bst - brt;
                // Example: with bst 10, bbt 30 and brt 2, nextInt(20) yields 0 to 19, so time is 8
                // to 27. When bbt is not above bst the random part is 0, giving bst minus brt.
                BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + time);
                // Seconds are multiplied by 1000 because the timer takes milliseconds.
                BiddingCountdownTimer mDownTimer = new BiddingCountdownTimer(biddingRewardManager, time * 1000, timerCallback);
                biddingRewardManager.timer = mDownTimer;
                mDownTimer.start();
            }

        }

        for (int i = 0; i < this.slotIds.size(); i++) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew((Long) this.slotIds.get(i));

            // Unmarked timed-bidding reward ads for the slot are removed before new bids are requested.
            BiddingCacheCleaner.removeNewBiddingRewardAds((Long) this.slotIds.get(i));

            if (bsoList != null && bsoList.size() > 0) {
                for (int j = 0; j < bsoList.size(); j++) {
                    // One slot object is built per source, so each listener pair is tied to a
                    // single request.
                    UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId((Long) this.slotIds.get(i)).setAdCount(1).build();
                    BLogger.d("UAD_BIDDING_NEW_LOG", this.isRetry ? "发起第三方new bidding竞价重试请求:slot_id=" + this.slotIds.get(i) : "发起第三方new bidding竞价请求:slot_id=" + this.slotIds.get(i));
                    if (this.isRetry) {
                        unionAdSlot.setRty_cn(1);
                    }
                    BiddingRewardManager.getInstance().requestBidding(unionAdSlot, bsoList.get(j), new NewRewardVideoCacheListener(this, unionAdSlot), new NewFullScreenCacheListener(this, unionAdSlot));
                }
            }
        }

    }
}

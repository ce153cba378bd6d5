/*
 * Listens to the container animation that DrawVideoAd starts when playback is prepared. At the
 * start it schedules the action button to appear after 3 s and turn selected after 5 s. At the end
 * it slides the detail panel in from its off-screen offset. Each step reads DrawVideoAd.views and
 * skips once destroy has cleared it.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

/**
 * 上半段动画监听器
 */
final class DrawVideoDetailListener implements Animator.AnimatorListener {

    final DrawVideoAd drawVideoAd;

    DrawVideoDetailListener(DrawVideoAd drawVideoAd) {
        this.drawVideoAd = drawVideoAd;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The delays run from the animation start, on the looper of the thread that started it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawVideoAd.views != null) {
                    drawVideoAd.views.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawVideoAd.views != null) {
                    drawVideoAd.views.actionButton.setSelected(true);
                }
            }
        }, 5000);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 上面信息栏动画；当上半部分动画结束之后，播放下半部分动画
        if (drawVideoAd.views == null) {
            return;
        }
        drawVideoAd.views.detailPanel.setVisibility(View.VISIBLE);
        // Moves the panel from the -1000 offset set in onPrepared to 0 over 300 ms.
        drawVideoAd.views.detailPanel.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}

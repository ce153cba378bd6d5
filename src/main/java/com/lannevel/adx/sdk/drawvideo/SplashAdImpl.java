/*
 * Builds a splash ad view from a single bid, shows a countdown on the skip button, and fires
 * onAdSkip once the wait time runs out. getView inflates a new layout on every call, reports fill
 * and show, loads the first asset's image with Glide, and starts a SplashCountDownTimer. Clicking
 * the image or the skip button cancels both the timer and the pending skip callback, so the
 * listener gets only one outcome. The interaction listener must be set before getView, because
 * onAdShow fires inside it.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.SplashCountDownTimer;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {
    private AdItem.Bid bid;
    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public final View getView() {
        if(bid==null){
            return null;
        }
        // Total display time in milliseconds; it drives both the first label and the countdown.
        final long slotWaitTime = bid.getSlotWaitTime();
        Context context = AdTool.getAdTool().getContext();
        final View container = LayoutInflater.from(context).inflate(R.layout.ad_view_type_splash, null);
        final ImageView splashImage = container.findViewById(R.id.splash_image);
        //倒计时
        final TextView jumpButton = container.findViewById(R.id.splash_jump_button);
        String jumpText = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        // The string resource is used as a format pattern; toSeconds truncates, so 5,500 ms first
        // shows 5.
        String jumpHtml = TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, TimeUnit.MILLISECONDS.toSeconds(slotWaitTime));
        jumpButton.setText(Html.fromHtml(jumpHtml));
        // Fill and show are tracked as soon as the view is built, even before it is attached to a
        // window.
        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);
        AdItem.Bid.Admnative.Assets.Img backgroundImage = bid.getAdmnative().getAssets().get(0).getImg();
        //img 为空时取 img2
        if(backgroundImage==null){
            backgroundImage = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (backgroundImage != null) {
            String imageUrl = backgroundImage.getUrl();
            Glide.with(splashImage.getContext()).load(imageUrl).placeholder(R.drawable.ad_splash_default_bg).error(R.drawable.ad_splash_default_bg).into(splashImage);
        }
        // Copied into an effectively final local so the timer's anonymous class can capture it.
        String finalJumpText = jumpText;
        final Handler skipHandler = new Handler(Looper.getMainLooper());
        final Runnable skipRunnable = new Runnable() {
            @Override
            public final void run() {
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        };
        // The timer runs one second shorter than the wait, and the last second is covered by the
        // delayed skip in onFinish. For example, 5,000 ms gives a 4,000 ms timer plus a 1,000 ms
        // delay.
        final SplashCountDownTimer countDownTimer = new SplashCountDownTimer(slotWaitTime - 1000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
                // Adding one keeps the label a second ahead of the shortened timer; e.g. at 3,980
                // ms left it shows round(3.98)+1 = 5.
                int sencod = (int)(Math.round(millisUntilFinished/1000.0)) + 1;
                Log.d("SplashAdImpl","waitTime:"+slotWaitTime+" Second="+sencod+"millisUntilFinished:"+millisUntilFinished);
                String jumpHtml = TextUtils.isEmpty(finalJumpText) ? "" : String.format(finalJumpText, sencod);
                jumpButton.setText(Html.fromHtml(jumpHtml));
            }

            @Override
            public final void onFinish() {
                Log.d("SplashAdImpl","waitTime:"+slotWaitTime+"Second=1"+"CountDownTimer onFinish");
                jumpButton.setText(Html.fromHtml(String.format(finalJumpText, 1)));
                LiquidAdTracker.timeover(bid);
                // The skip is delayed by the final second so the label "1" stays visible before
                // onAdSkip fires.
                skipHandler.postDelayed(skipRunnable, 1000);
            }
        };
        countDownTimer.start();
        splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Cancelling here stops the automatic skip from also firing after a click.
                    countDownTimer.cancel();
                    skipHandler.removeCallbacks(skipRunnable);
                    if (interactionListener != null) {
                        interactionListener.onAdClick(container);
                    }
                    AdBidHelper.handleClick(splashImage, bid, 0, downloadListener);
                }
            }
        );

        jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A manual skip is tracked separately from the timeover that fires when the
                    // countdown ends.
                    LiquidAdTracker.skip(bid);
                    countDownTimer.cancel();
                    skipHandler.removeCallbacks(skipRunnable);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }
            }
        );
        // Called synchronously, so a listener set after getView returns never receives onAdShow.
        if (interactionListener != null) {
            interactionListener.onAdShow(container);
        }
        Log.d("SplashAdImpl","Show ADX splash ad(slotId="+bid.getSlotId()+")");

        return container;
    }

    @Override
    public final int getType() {
        if (bid != null && AdBidHelper.isValid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public final String getUuid() {
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public final String getExtraInfo() {
        if (AdBidHelper.isAvailable(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }
}

/*
 * Wraps one draw-style video ad from one of five sources behind the UnionDrawVideoAd interface: a
 * tt native draw ad, a tt express ad, a ks draw ad, an adx ad or a gdt native ad, each taken by
 * its own constructor, which also fixes the source tag. The caller first registers an interaction
 * listener. For tt native and gdt ads that call inflates and binds the layout chosen by scene and
 * reports it as rendered; for the other sources it hooks the source's callbacks and starts its
 * render. render() then starts adx playback or the tt native detail-card animation. The tt, ks and
 * gdt paths forward show, click and video callbacks to the caller's listeners and to AdReporter,
 * and on each show ask AdCacheStore to preload for the same slot; the adx path forwards only
 * render success. In scene 1 a static CountDownTimer counts the video duration down on a label and
 * is rebuilt from the remaining time on resume.
 */
package com.lannevel.union.sdk.feed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of ttDrawFeedAd, ttExpressAd, ksDrawAd, adxDrawAd and gdtAdData is set, by whichever
 * constructor was called. The dispatching methods test source together with a null check, so for a
 * source they do not handle they fall through to their default of null, "" or 0.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Static, so one timer slot is shared by every instance. Each start or resume, in any
     * instance, cancels whatever timer is stored here before storing its own; pauses cancel it
     * without clearing the slot.
     */
    static CountDownTimer videoTimer;
    /**
     * Holder for the layout that tt native ads use in scenes 1, 2 and 3. It is created in
     * setInteractionListener and read by the scene 1 countdown ticks and the scene 3 reveal.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Holder for the layout that tt native ads use in every other scene. It is created in
     * setInteractionListener, animated by render() and nulled by release(); the delayed callbacks
     * in render() check it before touching it.
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Metadata used for reporting and display, with the video duration in milliseconds. Most
     * getters return a default when it is null, and setAdInfo can replace it after construction.
     */
    AdInfo adInfo;
    /**
     * Set once by setInteractionListener; later calls keep the first listener until release()
     * clears it.
     */
    InteractionListener interactionListener;
    /**
     * Optional; every callback that uses it checks for null first, so it can be set before or
     * after rendering.
     */
    VideoListener videoListener;
    /**
     * Notified when the download confirmation dialog's title is clicked, cancelled or confirmed;
     * it may stay null.
     */
    CustomItemClickListener customItemClickListener;

    /**
     * Wall-clock stamp of the last start or resume, reset to 0 on pause. The pause handlers report
     * now minus this value as one play segment: start at 10,000 and pause at 14,200 reports 4,200
     * ms.
     */
    long playStartTime = 0;
    /**
     * Milliseconds of countdown left. It is seeded from adInfo.videoDuration on a scene 1 start
     * and lowered by 1000 on each tick; resume builds a fresh timer from it. It stays 0 unless
     * such a start ran.
     */
    long remainTime;
    /**
     * Tag fixed by the constructor: "tt" for both tt ad kinds, or "ks", "adx" or "gdt". getSource
     * returns it, unlike source(), which reads adInfo.
     */
    private String source;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Holder for the gdt layout. It is built in createGdtView, read by that method's callbacks,
     * and cleared by release().
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Set in each constructor; isValid and getCacheTime measure the ad's age from it.
     */
    private long createTime = 0;
    /**
     * Read by the ks countdown ticks, whose label updates run inside a try block that swallows
     * failures.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Animator from render() that moves the tt detail block; it is cancelled before each new
     * render and on release.
     */
    private Animator detailAnimator;
    /**
     * View built for tt native and gdt ads by setInteractionListener. getDrawView returns it for
     * those sources, so it is null until that call and again after release().
     */
    private View drawView;
    /**
     * Selects layout and behaviour. 1 shows the countdown and the ad_draw_reward_desc text, 3
     * hides the info block until after exposure, and 0 shows the gdt detail card. For tt native
     * ads, scenes 1 to 3 use a different layout from every other value.
     */
    int scene;
    /**
     * Slot passed to AdCacheStore.preloadDrawAdWf each time the ad is shown.
     */
    UnionAdSlot adSlot;

    /**
     * tt native draw ad. The scene is read from adSlot, so adSlot must be non-null here or
     * getScene throws.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        source = "tt";
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * tt express ad. Scene is not assigned and keeps 0, which the express path never reads.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        source = "tt";
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks draw ad, with the scene passed in rather than read from adSlot.
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx ad. Scene stays 0, and the adx branches never read it.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "adx";
        this.adxDrawAd = adxDrawAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt native ad with an explicit scene, which createGdtView uses to choose visibility and
     * click wiring.
     */
    public DrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Converts dp to pixels by adding 0.5 before truncation, which rounds to the nearest pixel.
     * For example, 28 dp at density 2.625 is 73.5, plus 0.5 gives 74.0, cast to 74.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inflates the gdt layout, fills it for the current scene, binds click and creative views,
     * attaches the media view for pattern type 2 and installs the event listener. It returns the
     * root view, or null only when ad is null; setInteractionListener stores the result in
     * drawView.
     */
    private View createGdtView(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        // The SDK context, not an activity, is used for inflation, for Glide and for the download
        // dialog built below.
        Context context = AdUnionTool.getAdTool().getContext();
        View gdtDrawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(gdtDrawAdView);
        try {
            // Scene 3 starts with the info block hidden; the exposure callback slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The countdown label appears only when a positive duration is known, the same
                // condition that starts the timer in onVideoStart.
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                // Outside scene 1 there is no countdown, and the description shows the ad title
                // instead of the fixed text.
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }
            // Both lists are filled according to scene and then handed to bindAdToView together
            // with layout_container_ad.
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 hides the info block again and shows the detail card instead, overriding
            // anything set above.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // Prefers the app name from getAppMiitInfo(). It falls back to adInfo.appName when
                // that name is null or empty, and may still end up empty.
                String appName = ad.getAppMiitInfo() != null ? ad.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon is bound as a creative view and the action text as a click view.
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Close only hides the card on screen and notifies no listener.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // Stores the icon URL on the shared adInfo, the same object handed to the download
                // dialog below.
                adInfo.iconUrl = ad.getIconUrl();
                // Non-app ads bind the title as a creative view. App ads instead get a local click
                // handler, so a title tap asks for confirmation first.
                if (!ad.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // onDownload clicks layoutAction, which is in clickViews, so the bound
                            // ad handles it as its own click; onCancel only notifies the custom
                            // listener.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);

                            // The title click is reported with the ad's pattern type whether or
                            // not the dialog ends up shown.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }

                            // The dialog is built on every tap but shown only while the tracked
                            // current activity exists and is neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // In every scene other than 0, layoutAction is a click view, and the dialog's
                // performClick depends on that.
                clickViews.add(gdtViewHolder.layoutAction);
            }
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception e) {
            // Binding failures are logged and swallowed; the code below still attaches the media
            // view and event listener to the same holder.
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }
        // pattern type 2: native video
        if (ad.getAdPatternType() == 2) {
            // Playback options for the media view: sound on during autoplay, muted on the detail
            // page, and no progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            // Maps media events to the caller's VideoListener and AdReporter, and drives the scene
            // 1 countdown.
            ad.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                // The int argument is ignored; only the video listener is notified.
                @Override
                public void onVideoLoaded(int i) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Every video error is reported with the fixed code 60009 and a detail string
                    // of the form code:message.
                    AdReporter.reportError(adInfo.adData, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoStart() {
                    // Opens a play segment that onVideoPause measures against.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // Only scene 1 with a positive duration gets a countdown. Any timer in the
                    // shared static slot, from this or another instance, is cancelled first.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        // videoDuration is in milliseconds and is truncated to long. For example,
                        // 15000.0 becomes 15000, giving a 15 s countdown with 1 s ticks.
                        remainTime = (long) adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        videoTimer = new CountDownTimer(remainTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    // remainTime drops by a flat 1000 on each tick, whatever l is.
                                    // After five ticks from 15000 it is 10000, the value a resume
                                    // restarts from.
                                    remainTime = remainTime - 1000;
                                    if (l < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        // Shows whole seconds left, rounded down; l of 9,980 shows
                                        // 9s. Failures while setting the label are swallowed, so
                                        // the tick still logs.
                                        gdtViewHolder.ad_video_time.setText((l / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the segment played since the last start or resume, then clears the
                    // stamp so the next segment is measured separately.
                    AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but left in the slot; resume cancels it again and
                    // replaces it.
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    playStartTime = System.currentTimeMillis();
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // Resume discards the old timer and builds a new one from remainTime, because
                    // calling start() again on a CountDownTimer would run its full original
                    // length.
                    if (videoTimer != null) {
                        videoTimer.cancel();
                        videoTimer = null;
                    }
                    // remainTime is positive only after a scene 1 start, so in other scenes no
                    // timer is created here. Once it reaches 0 the label keeps its last text.
                    if (remainTime > 0) {
                        videoTimer = new CountDownTimer(remainTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    remainTime = remainTime - 1000;
                                    if (l < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((l / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();//开始计时
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported before the listener is notified.
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // Forces the label to 0s, since the countdown may not have reached zero when
                    // playback ends.
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        // The event listener is installed even if binding above threw, and for every pattern type.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The show is forwarded with a null view and type 0, because this callback carries
                // neither.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportShow(adInfo);
                AdReporter.reportImpression(adInfo);
                // Each exposure asks the cache store to preload for the same slot.
                AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                if (gdtViewHolder != null && gdtViewHolder.adInfoContainer != null) {
                    RelativeLayout target = gdtViewHolder.adInfoContainer;
                    try {
                        // In scene 3 the hidden info block appears 3000 ms after exposure plus a
                        // further 500 ms, about 3.5 s in all, and then animates for 400 ms.
                        if (scene == 3) {
                            target.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (target == null) {
                                        return;
                                    }
                                    // Y runs from 1 to 0 relative to the view's own height while X
                                    // stays at 0, so the block slides up into place from one full
                                    // height below.
                                    final TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                                    showAnimation.setDuration(400);
                                    target.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            target.setVisibility(View.VISIBLE);
                                            target.startAnimation(showAnimation);
                                        }
                                    }, 500);
                                }
                            }, 3000);
                        }

                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

            @Override
            public void onADClicked() {
                // Clicks are forwarded with a null view and type 0, then reported.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                // Ad errors reach the caller as a render failure with a null view.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Keeps the action labels in step with the ad's state. A failure, such as a holder
                // already nulled by release(), is swallowed.
                try {
                    // Non-app ads update only ad_action, always with the landing text.
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        // For app ads, each status value maps to one label set on both ad_action
                        // and tv_video_ad_action. For example, status 4 with getProgress() of 37
                        // shows the progress label ending in 37%; any unlisted value falls back to
                        // the landing text.
                        switch (ad.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        return gdtDrawAdView;
    }

    /**
     * Replaces any earlier listener. It only matters for download ads, whose title tap opens the
     * confirmation dialog.
     */
    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    /**
     * Destroys the gdt and tt native ad objects. release() separately handles the adx and express
     * ads and the local views, listeners and timer.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Seconds since construction as a truncated decimal string; an ad created 95,400 ms ago yields
     * "95".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Returns "0" only when adInfo is null; otherwise it returns the stored cpm string unchanged,
     * even if that is null.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * tt native and gdt ads return drawView, which only setInteractionListener fills. Express, ks
     * and adx ads return the view their own object supplies, with ks using the tracked current
     * activity. Returns null when no branch matches.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * adx ids come from the ad object; tt, ks and gdt ids come from adInfo. Returns "" when the
     * tested field is null or the source is unrecognised.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * Returns -1 when adInfo is null, otherwise its proType unchanged.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    /**
     * Returns the constructor's tag, not adInfo.source; see source().
     */
    @Override
    public String getSource() {
        return source;
    }

    /**
     * Same dispatch as getId: adx reads the ad object, and the other sources read adInfo.title.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * Returns seconds. adInfo.videoDuration is stored in milliseconds, so 15500 gives 15.5; adx
     * returns getDuration() as is.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0;
    }

    /**
     * Returns "" when adInfo is null.
     */
    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * validTime replaces the default only when it is positive; 0 or less keeps the default.
     * With validTime 600000, an ad created 10 minutes ago is already invalid.
     */
    @Override
    public boolean isValid() {
        // default validity: 20 minutes
        long validTime = 1200000L;
        if (adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        // The comparison is strict, so an ad exactly validTime ms old already counts as invalid;
        // under the default, 1,200,000 ms old returns false.
        boolean isInCacheTime = (System.currentTimeMillis() - createTime < validTime);
        return isInCacheTime;
    }

    /**
     * Drops references to views and listeners. The adx and express ads are destroyed, the tt
     * native and ks references are dropped without destroy, and the animator and static timer are
     * cancelled. gdtAdData is kept, so destroy() and resume() still reach it afterwards.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            // The adx ad is destroyed and its reference cleared, so later adx branches in getId,
            // getTitle and render fall through.
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // The delayed callbacks in render() check viewHolder and stop once it is null.
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Cancels whatever timer sits in the static slot, whichever instance started it.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        // Clearing the interaction listener lets a later setInteractionListener call take effect
        // again.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * For tt native ads this must follow setInteractionListener, which builds the viewHolder
     * animated here. adx ads start playback on the main thread, tt native ads in scenes 1 to 3
     * return at once, and other sources do nothing.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // startVideo is posted to the main looper, so render() may be called from any thread
            // for adx ads.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });

        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // These scenes use the ttViewHolder layout, which has no detail animation.
            if (scene == 1 || scene == 2 || scene == 3) {
                return;
            }
            // Cancels the animator from a previous render so two animations never drive the same
            // views.
            if (detailAnimator != null) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Resets the start state: button hidden and unselected, card hidden and parked 1000 px
            // to the left, detail block back at 0.
            viewHolder.btn_video_ad_action.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setTranslationX(-1000);
            viewHolder.rl_ad_detail_card.clearAnimation();
            viewHolder.ll_ad_detail.setTranslationX(0);
            viewHolder.ll_ad_detail.clearAnimation();
            viewHolder.btn_video_ad_action.setSelected(false);
            // The animator is inflated from a resource with the SDK context and pointed at
            // ll_ad_detail.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(viewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Timed from animation start: the action button appears after 3000 ms and
                    // becomes selected after 5000 ms. Both posts check viewHolder, since release()
                    // may have nulled it in between.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder == null) {
                                return;
                            }
                            viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder == null) {
                                return;
                            }
                            viewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the detail animation ends, the card becomes visible and slides from
                    // -1000 to 0 over 300 ms.
                    if (viewHolder == null) {
                        return;
                    }
                    viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            detailAnimator.start();
        }
    }

    /**
     * Only gdt ads get a resume call; other sources ignore it.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * The installed callbacks read this field when they fire, so they see the new value.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Only the first listener is kept. For tt native and gdt ads this call builds the view and
     * reports render success synchronously through the stored listener, so listener must not be
     * null there. Express and adx ads report success later, after their own render, and ks ads
     * report it at once with a measured size.
     */
    @Override
    public void setInteractionListener(InteractionListener listener) {
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Only render success is forwarded from the adx ad; its failure, show and click
            // callbacks are left empty.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });
            // The render is requested after the listener is in place, so its success callback
            // reaches the caller.
            adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            View ttDrawAdView = null;
            // Scenes 1 to 3 use listitem_tt_ad_draw_video with ttViewHolder; every other scene
            // uses listitem_ad_draw_video with viewHolder, which render() animates.
            if (scene == 1 || scene == 2 || scene == 3) {
                TTDrawFeedAd inTTAd = ttDrawFeedAd;
                if (inTTAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    inTTAd.setCanInterruptVideoPlay(true);
                    ttDrawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(ttDrawAdView);
                    // Scene 3 hides the info block until the show callback reveals it.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // The ad's own video view is fetched here and placed in video_layout only
                    // after all listeners are set.
                    View ttVideoAdView = inTTAd.getAdView();
                    inTTAd.setCanInterruptVideoPlay(true);
                    // The cover image is loaded only when the ad supplies one with a URL.
                    if (inTTAd.getVideoCoverImage() != null && inTTAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(inTTAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(inTTAd.getTitle());
                    // Download-type ads get the download label; all others get the landing label.
                    ttViewHolder.ad_action.setText(inTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(inTTAd.getTitle());
                    }
                    // layout_container_ad is always a click view. layoutTitle joins only for
                    // non-download ads, and layoutAction always does, so the dialog's performClick
                    // lands on a registered view. creativeViews stays empty on this path.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(ttViewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<>();
                    if (inTTAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        clickViews.add(ttViewHolder.layoutTitle);
                    } else {
                        // Download ads send the title tap through the confirmation dialog instead
                        // of registering the title with the ad.
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        // performClick on layoutAction, a registered click view,
                                        // lets the ad treat the confirmation as its own click.
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);

                                if (customItemClickListener != null) {
                                    // The title click is reported with the tt interaction type.
                                    customItemClickListener.onTitleClick(inTTAd.getInteractionType());
                                }

                                // Shown only while the tracked activity is alive, as on the gdt
                                // path.
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    clickViews.add(ttViewHolder.layoutAction);
                    // Clicks are counted and forwarded from onAdCreativeClick; show handling
                    // mirrors the gdt exposure callback.
                    inTTAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdReporter.reportShow(adInfo);
                            AdReporter.reportImpression(adInfo);
                            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                            // Copied into a local so the delayed runnables below can capture it.
                            RelativeLayout target = (ttViewHolder != null) ? ttViewHolder.adInfoContainer : null;
                            if (target != null) {
                                try {
                                    // Same scene 3 reveal as on the gdt path: 3000 ms, then 500
                                    // ms, then a 400 ms slide up from one own height below.
                                    if (scene == 3) {
                                        target.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (target == null) {
                                                    return;
                                                }
                                                final TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0f);
                                                showAnimation.setDuration(400);
                                                target.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        target.setVisibility(View.VISIBLE);
                                                        target.startAnimation(showAnimation);
                                                    }
                                                }, 500);
                                            }
                                        }, 3000);
                                    }

                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        }
                    });
                    // Video callbacks mirror the gdt media listener. Each start or resume stamps
                    // playStartTime, each pause reports the played segment, and scene 1 drives the
                    // shared countdown on ttViewHolder.ad_video_time.
                    inTTAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdReporter.reportError(adInfo.adData, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Same countdown rules as gdt: scene 1 with a positive duration, any
                            // stored timer cancelled first, and remainTime seeded from the
                            // millisecond duration.
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                    videoTimer = null;
                                }
                                remainTime = (long) adInfo.videoDuration;
                                videoTimer = new CountDownTimer(remainTime, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        try {
                                            remainTime = remainTime - 1000;
                                            if (l < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((l / 1000) + "s");
                                            }
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + l);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                videoTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (videoTimer != null) {
                                videoTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // This resume also checks scene and adInfo before rebuilding the timer
                            // from remainTime.
                            if (scene == 1 && adInfo != null && remainTime > 0) {
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                    videoTimer = null;
                                }
                                videoTimer = new CountDownTimer(remainTime, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        try {
                                            remainTime = remainTime - 1000;
                                            if (l < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((l / 1000) + "s");
                                            }
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + l);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                videoTimer.start();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    // Download progress is tracked only for download-type ads.
                    if (inTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        inTTAd.setDownloadListener(new TTAppDownloadListener() {
                            // These flags make start and finish report at most once for this
                            // listener, however often the callbacks fire.
                            private boolean downloadStarted;
                            private boolean downloadFinished;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        // The finished package name from adInfo is registered
                                        // through the adapter's addInstallListener together with
                                        // adInfo; with a null adInfo only the finish report is
                                        // sent.
                                        String pkg = adInfo.packageName;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkg);
                                        PangleAdapter.addInstallListener(pkg, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                    // Clears video_layout before adding the video view, so it holds only this ad's
                    // view.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(ttVideoAdView);
                }
                drawView = ttDrawAdView;
            } else {
                TTDrawFeedAd inTTAd = ttDrawFeedAd;
                if (inTTAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    inTTAd.setCanInterruptVideoPlay(true);
                    ttDrawAdView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    viewHolder = new DrawVideoAdViewHolder(ttDrawAdView);
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View ttVideoAdView = inTTAd.getAdView();
                    inTTAd.setCanInterruptVideoPlay(true);
                    // Uses the icon URL for both the head icon and the app icon when present, and
                    // otherwise the ad's logo bitmap for both.
                    if (inTTAd.getIcon() != null && inTTAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(inTTAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(inTTAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(inTTAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(inTTAd.getAdLogo());
                    }
                    if (inTTAd.getVideoCoverImage() != null && inTTAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(inTTAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                    }
                    viewHolder.user_nick_name.setText(inTTAd.getTitle());
                    viewHolder.tv_app_name.setText(inTTAd.getTitle());
                    viewHolder.tv_desc.setText(inTTAd.getDescription());
                    viewHolder.tv_app_desc.setText(inTTAd.getDescription());
                    // Builds a " ad" suffix for the description in which characters 1 to 3, the
                    // two letters, are drawn as the logo drawable sized 28 by 16 dp, leaving the
                    // leading space as a gap.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(" ad");
                    spannableString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(spannableString);
                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(ttVideoAdView);
                    // getVideoDuration() is in seconds here, while the bar counts milliseconds;
                    // 15.5 s sets a max of 15500.
                    int videoDuration = (int) (inTTAd.getVideoDuration() * 1000);
                    viewHolder.pb_ad.setMax(videoDuration);
                    // Close slides the card out to -1000 over 300 ms. The detail block slides back
                    // to 0 only if the card really ended there rather than being cancelled
                    // part-way.
                    viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                        }
                    });

                    // Selected from the start, unlike btn_video_ad_action, which render() selects
                    // 5000 ms into the animation.
                    viewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, both buttons get a
                    // trailing " >"; otherwise they show the text unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(inTTAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(inTTAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(inTTAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(inTTAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(inTTAd.getButtonText());
                    }

                    // layout_container_ad and both action buttons are click views, and
                    // creativeViews stays empty.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(viewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<>();
                    clickViews.add(viewHolder.btn_video_ad_action);
                    clickViews.add(viewHolder.tv_video_ad_action);
                    inTTAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdReporter.reportShow(adInfo);
                            AdReporter.reportImpression(adInfo);
                            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });
                    // This layout has no countdown, so the video callbacks only stamp, report and
                    // forward.
                    inTTAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdReporter.reportError(adInfo.adData, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    // Same once-only download reporting as on the scene 1 to 3 path.
                    if (inTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        inTTAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean downloadStarted;
                            private boolean downloadFinished;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String pkg = adInfo.packageName;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkg);
                                        PangleAdapter.addInstallListener(pkg, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }

                        });
                    }
                }
                drawView = ttDrawAdView;
            }
            // Render success is reported synchronously with width and height 0, which needs a
            // non-null listener.
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // createGdtView inflates and binds the gdt view for the stored scene.
            drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Express ads render inside their own object. All listeners are set before render() at
            // the end, so the asynchronous success or failure is forwarded to interactionListener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                // Express clicks and shows carry the ad's view and type, which are forwarded
                // unchanged.
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportImpression(adInfo);
                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                // Express render failures go straight to interactionListener, with nothing
                // reported.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }


                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdReporter.reportError(adInfo.adData, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }

            });
            // Download reporting uses the same once-only flags as the native paths.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted;
                    private boolean downloadFinished;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdReporter.reportDownloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String pkg = adInfo.packageName;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + pkg);
                                PangleAdapter.addInstallListener(pkg, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }

                });
            }
            // Starts the render; onRenderSuccess above then passes the ready view and its size to
            // the caller.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // ks ads are reported as rendered at once, using the tracked current activity both for
            // the view and for the screen width in dp and the height passed along.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            // The ks interaction listener is installed after render success has been reported.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportImpression(adInfo);
                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                // Opens a play segment that the pause handler reports.
                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Same scene 1 countdown as the other sources, writing to
                    // ksViewHolder.ad_video_time.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        remainTime = (long) adInfo.videoDuration;
                        videoTimer = new CountDownTimer(remainTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    remainTime = remainTime - 1000;
                                    if (l < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((l / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resume rebuilds the timer from remainTime under the same scene and adInfo
                    // checks as the tt path.
                    if (scene == 1 && adInfo != null && remainTime > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        videoTimer = new CountDownTimer(remainTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    remainTime = remainTime - 1000;
                                    if (l < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((l / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        videoTimer.start();//开始计时
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Pause reports the segment and cancels the shared timer without clearing it.
                    AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                // This callback carries no error detail, so a fixed 403 pair is forwarded and
                // reported.
                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdReporter.reportError(adInfo.adData, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    // Completion is reported, then forwarded.
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier video listener. The callbacks read the field when they fire, so it can
     * be set after the ad is rendered.
     */
    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Returns adInfo.source, which may differ from the constructor's tag that getSource returns;
     * null when adInfo is null.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }
}

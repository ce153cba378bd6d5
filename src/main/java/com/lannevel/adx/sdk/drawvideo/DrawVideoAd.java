/*
 * Wraps one bid as a draw-style video ad: the getters read the first asset of the bid's native
 * payload when the bid is valid, and fall back to empty or zero values otherwise. render()
 * inflates the layout once and fills its text and icons from those getters. It also wires the
 * player's state callbacks to the detail animations, the end cover and the tracking calls, and
 * routes button clicks through AdBidHelper.handleAdClick. getView and startVideo only take effect
 * after render, since they need adView and views. destroy clears the shared state, so later
 * callbacks, including those in DrawVideoDetailListener through the package-private views field,
 * return early.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoViewHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Draw视频流广告数据
 */
public final class DrawVideoAd implements LiquidDrawVideoAd {


  // 广告组件
  DrawVideoViewHolder views;
  // 广告互动监听器
  private InteractionListener interactionListener;
  // 广告下载监听器
  private LiquidAdDownloadListener downloadListener;
  // 视频播放回调接口
  private VideoCallbackListener videoCallbackListener;
  // 是否可以中断视频播放
  private boolean canInterruptVideoPlay;
  // 开始曝光时间戳
  private long exposureStartTime = 0L;
  // 广告视图
  private View adView;
  // 广告数据
  private AdItem.Bid bid;
  // 上半部分动画
  private Animator detailAnimator;

  /**
   * 构造函数，传入Bid数据
   *
   * @param bid 广告Bid数据
   */
  public DrawVideoAd(AdItem.Bid bid) {
    // Stores the bid without checking it; each getter checks it again before reading.
    this.bid = bid;
  }

  /**
   * Get the id of Draw Video ad
   *
   * @return The id of the ad, "" if not have
   */
  @Override
  public String getId() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      // The native ad id as text; an absent or invalid bid gives "".
      return String.valueOf(bid.getAdmnative().getAdId());
    }
    return "";
  }

  /**
   * Get the type of Draw Video ad
   *
   * @return The type of the ad
   */
  @Override
  public int getType() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      // This action code also picks the button label in getActiveText and is passed to
      // onAdClicked; an invalid bid gives 0.
      return bid.getAction();
    }
    return 0;
  }

  /**
   * Get the ad view.
   *
   * @return The ad view contain video ad(created by {@link #render})
   */
  @Override
  public View getView() {
    // Detaches the view from any current parent so the caller can add it to a new container; it is
    // null before render and after destroy.
    if (adView != null && adView.getParent() != null) {
      ((ViewGroup) adView.getParent()).removeView(adView);
    }
    return adView;
  }

  /**
   * 获取按钮文案
   */
  @Override
  public String getActiveText() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      // Maps the action code to a label: for example 4 gives the download label, 11 the chat
      // label, and any unlisted code gives the view label.
      switch (bid.getAction()) {
        case 3:
        case 4:
        case 5:
          return "立即下载 >";
        case 9:
          return "立即添加 >";
        case 10:
        case 12:
          return "立即关注 >";
        case 11:
          return "直接开聊 >";
        default:
          return "立即查看 >";
      }
    }
    return "立即查看 >";
  }

  /**
   * 开始播放广告中的视频
   */
  @Override
  public void startVideo() {
    // Posted to the main looper, so callers on other threads still touch the player on the UI
    // thread. Before render, views is null and nothing plays.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (views != null) {
          // Stops every other Jzvd player first, so only this ad's video plays.
          Jzvd.releaseAllVideos();
          views.player.startVideo();
        }
      }
    });
  }

  /**
   * 获取广告建议标题
   */
  @Override
  public String getTitle() {
    String outTitle = "";
    if (bid != null && AdBidHelper.isValid(bid)) {
      outTitle = bid.getAdmnative().getAssets().get(0).getTitle();
      if (AdTool.getAdTool().isDebug()) {
        // In debug mode the ad system is appended, e.g. a title "Shoes" with system "x" becomes
        // "Shoes(x)".
        outTitle += ("(" + bid.getAdSystem() + ")");
      }
    }
    return outTitle;
  }

  /**
   * 获取广告建议描述
   */
  @Override
  public String getDescription() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      return bid.getAdmnative().getAssets().get(0).getData();
    }
    return "";
  }

  /**
   * 获取广告视频长
   */
  @Override
  public double getDuration() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      return bid.getAdmnative().getAssets().get(0).getDuration();
    }
    return 0.0d;
  }

  /**
   * 获取广告icon
   */
  @Override
  public String getIconUrl() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      return bid.getAdmnative().getAssets().get(0).getLogoUrl();
    }
    return "";
  }

  /**
   * 获取广告视频url
   */
  @Override
  public String getVideoUrl() {
    if (bid != null && AdBidHelper.isValid(bid)) {
      return bid.getAdmnative().getAssets().get(0).getVideoUrl();
    }
    return "";
  }

  /**
   * 获取 adSystem
   *
   * @return Payload
   */
  @Override
  public String getPayload() {
    // Checks isNativeBid rather than isValid, and returns null instead of "" when the check fails.
    if (AdBidHelper.isNativeBid(bid)) {
      return bid.getAdSystem();
    }
    return null;
  }

  /**
   * 获取 uuid
   *
   * @return uuid
   */
  @Override
  public String getUuid() {
    if (AdBidHelper.isNativeBid(bid)) {
      return bid.getUuid();
    }
    return null;
  }

  /**
   * 获取 extra_info
   *
   * @return extra_info
   */
  @Override
  public String getExtraInfo() {
    if (AdBidHelper.isNativeBid(bid)) {
      return bid.getExtraInfo();
    }
    return null;
  }

  /**
   * 渲染广告视图，只在第一次调用时生成
   */
  @Override
  public void render() {

    // A second call returns here, so the layout is not rebuilt and onRenderSuccess does not fire
    // again.
    if (adView != null) {
      return;
    }

    adView = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
    views = new DrawVideoViewHolder(adView);

    Log.d("LAD_UAD", "生成Draw视频流广告控件 video_url = " + getVideoUrl());

    views.player.setVisibility(View.VISIBLE);
    // A static field, so this portrait setting applies to every DrawVideoPlayer.
    DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    views.player.setVideoUrl(getVideoUrl());
    views.player.setVideoStateListener(new DrawVideoPlayer.VideoStateListener() {
      @Override
      public void onPrepared() {

        // show detail layout
        Log.d("LAD_UAD", "Draw视频流广告准备播放");
        // After destroy, views is null and the callback does nothing.
        if (views == null) {
          return;
        }

        // Cancels the previous run's animator so a replay does not run two animations or two
        // listeners on the container.
        if (detailAnimator != null) {
          detailAnimator.cancel();
          detailAnimator = null;
        }

        // 先复位，因为在上一次播放完之后，这些控件的属性都已经修改
        views.endCover.setVisibility(View.GONE);
        views.detailPanel.setVisibility(View.GONE);
        // Parks the panel 1000 px to the left; DrawVideoDetailListener later slides it back to 0.
        views.detailPanel.setTranslationX(-1000);
        views.detailContainer.setTranslationX(0);
        views.actionButton.setVisibility(View.GONE);
        views.actionButton.setSelected(false);
        // end: 先复位，因为在上一次播放完之后，这些控件的属性都已经修改

        views.detailContainer.setVisibility(View.VISIBLE);

        // Reloaded on each preparation. Its listener shows the action button at 3 s, selects it at
        // 5 s, and slides the panel in when the animation ends.
        detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        detailAnimator.setTarget(views.detailContainer);
        detailAnimator.addListener(new DrawVideoDetailListener(DrawVideoAd.this));
        detailAnimator.start();
      }

      @Override
      public void onStart() {
        Log.d("LAD_UAD", "Draw视频流广告开始播放");
        if (videoCallbackListener != null) {
          videoCallbackListener.onVideoAdStartPlay();
        }
      }

      @Override
      public void onComplete() {
        Log.d("LAD_UAD", "Draw视频流广告完成播放");
        if (views == null) {
          return;
        }
        // Completion is tracked before the end cover with its replay button is shown.
        LiquidAdTracker.complete(bid);

        // 视频播放完成之后，才出现最后的按钮
        views.endCover.setVisibility(View.VISIBLE);

        if (videoCallbackListener != null) {
          videoCallbackListener.onVideoAdComplete();
        }
      }

      @Override
      public void onError() {
        Log.d("LAD_UAD", "Draw视频流广告播放错误");
        if (videoCallbackListener != null) {
          // The error code is fixed; the player's own error detail is not passed on.
          videoCallbackListener.onVideoError(60009, -1);
        }
      }

      @Override
      public void onShow() {
        // Stored for onExposureEnd: a show at 10000 ms and an end at 12500 ms record a 2500 ms
        // exposure.
        exposureStartTime = System.currentTimeMillis();
        if (views != null) {
          views.endCover.setVisibility(View.GONE);
          views.detailPanel.setVisibility(View.GONE);
        }
        if (bid != null) {
          LiquidAdTracker.show(bid);
          LiquidAdTracker.impress(bid);
        }
      }

      @Override
      public void onExposureEnd() {
        long duration = System.currentTimeMillis() - exposureStartTime;
        LiquidAdTracker.exposure(bid, duration);
        // Reset so the next exposure is timed from its own onShow.
        exposureStartTime = 0;
      }

    });

    // 广告图标
    String logoUrl = getIconUrl();
    // Without an icon URL, both icon views are hidden rather than left empty.
    if (!TextUtils.isEmpty(getIconUrl())) {
      Glide.with(AdTool.getAdTool().getContext()).load(logoUrl).into(views.iconImage);
      Glide.with(AdTool.getAdTool().getContext()).load(logoUrl).into(views.iconImageSecondary);
    } else {
      views.iconImage.setVisibility(View.GONE);
      views.iconImageSecondary.setVisibility(View.GONE);
    }

    // 标题
    views.titleText.setText(getTitle());
    // 描述
    views.descriptionText.setText(getDescription());

    // ActionButton的对应文案
    views.actionButton.setText(getActiveText());

    views.detailTitleText.setText(getTitle());
    views.detailDescriptionText.setText(getDescription());
    views.detailActionButton.setText(getActiveText());

    // 加入ad logo
    Drawable adLogo = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
    // The logo is sized 28×16 dp; at density 2.0 that is 56×32 px.
    adLogo.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28.0f), dpToPx(AdTool.getAdTool().getContext(), 16.0f));
    ImageSpan span = new ImageSpan(adLogo);
    SpannableString spanStr = new SpannableString(" ad");
    // The span covers characters 1–3, so "ad" is drawn as the logo image and the leading space
    // stays as a gap after the description.
    spanStr.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    views.descriptionText.append(spanStr);


    // ActionButton点击事件
    views.actionButton.setOnClickListener(new View.OnClickListener() {
      //广告点击
      @Override
      public void onClick(View v) {
        // Passes 0 for the lower button; the detail button passes 1.
        AdBidHelper.handleAdClick(views.actionButton, bid, 0, downloadListener);
        if (interactionListener != null) {
          interactionListener.onAdClicked(v, getType());
        }
      }
    });
    views.replayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Replay reuses startVideo, which first releases every other player.
        startVideo();
      }
    });

    // ActionButton点击事件
    views.detailActionButton.setOnClickListener(new View.OnClickListener() {
      //广告点击
      @Override
      public void onClick(View v) {
        AdBidHelper.handleAdClick(views.detailActionButton, bid, 1, downloadListener);

        if (interactionListener != null) {
          interactionListener.onAdClicked(v, getType());
        }
      }
    });
    // The detail button is selected from the start; the lower button becomes selected only 5 s
    // into the detail animation.
    views.detailActionButton.setSelected(true);

    views.closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Slides the panel 1000 px left over 300 ms; the container moves back once that finishes.
        views.detailPanel.animate()
                .translationX(-1000)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                  @Override
                  public void onAnimationStart(Animator animator) {

                  }

                  @Override
                  public void onAnimationEnd(Animator animator) {
                    // detailPanel.animate() returns the same animator each time, so this listener
                    // also fires after the later slide-in to 0. The -1000 check limits the
                    // container reset to the close animation.
                    if (views != null && views.detailPanel.getTranslationX() == -1000) {
                      views.detailContainer.animate().translationX(0).setDuration(300).start();
                    }
                  }

                  @Override
                  public void onAnimationCancel(Animator animator) {

                  }

                  @Override
                  public void onAnimationRepeat(Animator animator) {

                  }
                })
                .start();
      }
    });

    if (interactionListener != null) {
      // The view has not been attached or measured yet, so the reported width and height are those
      // of an unmeasured view.
      interactionListener.onRenderSuccess(adView, adView.getWidth(), adView.getHeight());
    }
  }

  /**
   * Set the callback when ad was clicked.
   *
   * @param listener {@link InteractionListener}
   */
  @Override
  public void setInteractionListener(InteractionListener listener) {
    interactionListener = listener;
  }

  /**
   * Set download callback
   *
   * @param listener {@link LiquidAdDownloadListener}
   */
  @Override
  public void setDownloadListener(LiquidAdDownloadListener listener) {
    downloadListener = listener;
  }

  /**
   * Set video ad callback listener
   *
   * @param videoCallbackListener {@link VideoCallbackListener}
   */
  @Override
  public void setVideoCallbackListener(VideoCallbackListener videoCallbackListener) {
    this.videoCallbackListener = videoCallbackListener;
  }

  /**
   * Setting whether can interrupt playing video or not
   *
   * @param canInterruptVideoPlay whether can interrupt
   */
  @Override
  public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
    this.canInterruptVideoPlay = canInterruptVideoPlay;
  }

  /**
   * 释放广告数据、视图和监听器
   */
  @Override
  public void destroy() {
    // views is nulled before the animator is cancelled, so the end callback that cancel triggers
    // finds views null and does not reveal the panel.
    bid = null;
    adView = null;
    views = null;
    if (detailAnimator != null) {
      detailAnimator.cancel();
      detailAnimator = null;
    }
    interactionListener = null;
    downloadListener = null;
    videoCallbackListener = null;
  }

  private static int dpToPx(Context context, float dp) {
    // Adds 0.5 to round: 28 dp at density 2.75 gives 77.0 + 0.5, which becomes 77 px.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

}

/*
 * Shows a floating icon from an inflated layout, forwards every touch to a BubbleDragHandler and
 * drives its fades, rotation and edge-marker dots. Delayed work goes through a handler keyed by
 * message codes: show and onAttached queue a call to the state callback's onIconAction,
 * setPairedIcon queues hideIcon, and recycle runs the fade-out at once. The edge stored by
 * setIconOffset is passed to both callbacks and picks which red dot appears. Every touch action
 * also notifies the event listener and dismisses the state callback.
 */
package app.bubble.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.framework.d;

import app.anim.AnimationUtil;
import app.floatmenu.MenuConfig;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.view.ViewUtil;
import app.view.ResourceIds;

public class IconView2 extends LinearLayout
    implements IconView {

  private View iconLayout;
  private ImageView iconImage;
  private Bitmap iconBitmap;
  /**
   * Guards onDetached so a fade-in starts only once until dismiss resets it.
   */
  private boolean animating;
  private boolean rotating = false;

  private ImageView redLeft;
  private ImageView redRight;
  private ImageView redUp;
  private ImageView redDown;

  private int[] location = new int[2];

  private BubbleDragHandler touchStrategy;
  private BubbleEventListener listener;
  private BubbleStateCallback edgeCallback;
  private int width;
  private int height;
  private Animator fadeAnimator;
  private Animation rotateAnimation;
  private int edge = 0;
  /**
   * Each code maps to one delayed action; a down event removes pending codes 1 and -1, so a touch
   * cancels a queued fade or hide.
   */
  private Handler handler =
      new Handler(d.k().a(0)) {
        @Override
        public void handleMessage(Message message) {
          switch (message.what) {
            case -1:
              Object obj = message.obj;
              if (obj instanceof IconView) {
                hideIcon((IconView) obj);
              }
              break;
            case 1792:
              scheduleDock();
              break;
            case 896:
              dispatchIconAction();
              break;
            case 448:
              fadeOut();
              break;
            case 1:
              fadeIcon();
              break;
          }
        }
      };
  private ThreadManager mainThreadPoster = ThreadManager.getInstance();

  /**
   * An IllegalArgumentException from the callback is printed and turned into onDismissed, so a
   * failed action still closes the state.
   */
  private void dispatchIconAction() {
    try {
      if (edgeCallback != null) {
        edgeCallback.onIconAction(edge, this);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      if (edgeCallback != null) {
        edgeCallback.onDismissed();
      }
    }
  }

  /**
   * Restores full opacity on the image before reporting the edge and the paired icon.
   */
  private void hideIcon(IconView icon) {
    iconImage.setAlpha(1f);
    Logger2.info("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
    if (listener != null) {
      listener.onIconEvent(edge, icon);
    }
  }

  public IconView2(Context context, BubbleDragHandler handler) {
    super(context);
    this.touchStrategy = handler;

    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(ResourceIds.getLayout("com_tencent_ysdk_icon_icon_view"), this);

    iconLayout = findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_layout"));
    iconImage = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon"));
    redLeft = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redl"));
    redRight = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redr"));
    redUp = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redu"));
    redDown = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redd"));

    width = iconLayout.getLayoutParams().width;
    height = iconLayout.getLayoutParams().height;

    // When both MenuConfig values are positive they are read as dp and replace the layout's size
    // for the frame and the image; otherwise the layout size stays.
    int formWidth = MenuConfig.getInstance().getEndTime();
    int formHeight = MenuConfig.getInstance().getStartTime();

    if (formWidth > 0 && formHeight > 0) {
      width = ViewUtil.dpToPx(getContext(), formWidth);
      height = ViewUtil.dpToPx(getContext(), formHeight);
    }

    ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;

    layoutParams = iconImage.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;

    initRotation();
  }

  /**
   * Built once; turns from 359 to 0 degrees about the center at a constant rate, 800 ms per turn,
   * repeating until beginMove clears it.
   */
  private void initRotation() {
    if (rotateAnimation == null) {
      rotateAnimation = new RotateAnimation(359, 0,
          RotateAnimation.RELATIVE_TO_SELF, 0.5f,
          RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      rotateAnimation.setInterpolator(new LinearInterpolator());
      long duration = 800;
      rotateAnimation.setDuration(duration);
      rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }
  }

  /**
   * Fill-after holds the image at half opacity after the 300 ms run until the animation is cleared
   * or replaced.
   */
  private void fadeIcon() {
    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
    alphaAnimation.setDuration(300L);
    alphaAnimation.setFillAfter(true);
    ImageView imageView = iconImage;
    imageView.startAnimation(alphaAnimation);
  }

  /**
   * Records the window location into location, then fades the whole view from 0.35 to 0 over 300
   * ms.
   */
  private void fadeOut() {
    getLocationInWindow(location);
    ValueAnimator animator =
        ObjectAnimator.ofFloat(
            this,
            View.ALPHA,
            0.35f,
            0f);
    animator.setDuration(300);
    animator.start();
  }

  /**
   * Views may only be changed on the main thread, so calls from other threads post the update; any
   * exception is logged instead of thrown.
   */
  private void updateBitmap() {
    try {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        iconImage.setImageBitmap(iconBitmap);
      } else {
        mainThreadPoster.postMain(
            new Runnable() {
              @Override
              public void run() {
                iconImage.setImageBitmap(iconBitmap);
              }
            });
      }
    } catch (Exception e) {
      Logger2.error("YSDK_ICON_VIEW", e);
    }
  }

  private void scheduleDock() {
    dispatchIconAction();
  }

  @Override
  public void setIconOffset(int i) {
    this.edge = i;
  }

  /**
   * Consumes every event without calling the superclass, so child views never receive touches; the
   * drag handler gets iconLayout rather than this view.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Runs for every action, not only taps, so each move also resets alpha and dismisses the state
    // callback.
    if (listener != null) {
      listener.onContentClick(this);
      setAlpha(1.0f);
    }
    if (edgeCallback != null) {
      edgeCallback.onDismissed();
    }
    if (touchStrategy != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (rotating) {
            iconImage.startAnimation(rotateAnimation);
          }
          handler.removeMessages(1);
          handler.removeMessages(-1);
          break;
        case MotionEvent.ACTION_CANCEL:
        // beginMove runs before the drag handler sees the release, so the rotation is cleared and
        // listeners are notified first.
        case MotionEvent.ACTION_UP:
          beginMove();
          break;
      }
      touchStrategy.onTouch(iconLayout, event);
    }
    return true;
  }

  @Override
  public int getIconX() {
    return edge;
  }

  @Override
  public void beginMove() {
    iconImage.clearAnimation();
    if (listener != null) {
      listener.onTap();
    }
    if (edgeCallback != null) {
      edgeCallback.onDismissed();
    }
  }

  @Override
  public void endMove() {
    if (iconLayout.getAnimation() != null && iconLayout.getAnimation().hasStarted()) {
      iconLayout.clearAnimation();
    }
  }

  @Override
  public View getAnchorView() {
    return iconImage;
  }

  @Override
  public void setIconListener(BubbleEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void setStateCallback(BubbleStateCallback callback) {
    this.edgeCallback = callback;
  }

  @Override
  public void setIconImage(Bitmap bitmap) {
    if (bitmap == null) {
      Logger2.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
      return;
    }

    // Reduces to a reference inequality: a first bitmap or a different object is applied, while
    // the same bitmap again does nothing.
    if (this.iconBitmap == null || (this.iconBitmap != null && this.iconBitmap != bitmap)) {

      this.iconBitmap = bitmap;

      updateBitmap();
    }
  }

  @Override
  public void setDraggable(boolean isDraggable) {
    if (isDraggable) {
      showRedDot();
    } else {
      redLeft.setVisibility(View.INVISIBLE);
      redRight.setVisibility(View.INVISIBLE);
      redUp.setVisibility(View.INVISIBLE);
      redDown.setVisibility(View.INVISIBLE);
    }
  }

  private void showRedDot() {
    ImageView current;

    // All four dots are hidden first so exactly one is visible afterwards; edge 2 shows redDown, 3
    // redUp, 0 redRight, any other redLeft.
    if (this.edge != 2 && this.edge != 3) {
      redUp.setVisibility(View.INVISIBLE);
      redDown.setVisibility(View.INVISIBLE);
      redLeft.setVisibility(View.INVISIBLE);
      redRight.setVisibility(View.INVISIBLE);

      current = this.edge == 0 ? redRight : redLeft;
    } else {
      redLeft.setVisibility(View.INVISIBLE);
      redRight.setVisibility(View.INVISIBLE);
      redUp.setVisibility(View.INVISIBLE);
      redDown.setVisibility(View.INVISIBLE);

      current = this.edge == 2 ? redDown : redUp;
    }

    current.setVisibility(VISIBLE);
  }

  @Override
  public void setPairedIcon(boolean scheduleRetrying, IconView icon) {
    // The icon travels as message.obj and reaches hideIcon only if it is an IconView; a down event
    // within the 300 ms delay removes it.
    Message message = Message.obtain();
    message.what = -1;
    message.obj = icon;
    if (scheduleRetrying) {
      handler.sendMessageDelayed(message, 300L);
    } else {
      handler.sendMessage(message);
    }
  }

  @Override
  public void dismiss() {
    // Clearing the flag lets the next onDetached start a new fade-in.
    animating = false;
    Animator animator = fadeAnimator;
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
  }

  @Override
  public void show() {
    Message message = Message.obtain();
    message.what = 896;
    handler.sendMessageDelayed(message, 200L);
  }

  @Override
  public int getIconWidth() {
    return height;
  }

  @Override
  public View getIconView() {
    return this;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public void recycle() {
    Message message = Message.obtain();
    message.what = 448;
    // dispatchMessage handles the message synchronously on the calling thread instead of queueing
    // it.
    handler.dispatchMessage(message);
  }

  @Override
  public int getCollapsedHeight() {
    return width;
  }

  @Override
  public BubbleDragHandler getDragHandler() {
    return touchStrategy;
  }

  @Override
  public void onAttached() {
    Logger2.info("YSDK_ICON_VIEW", "enter");
    Message message = Message.obtain();
    message.what = 1792;
    // After 500 ms the handler calls scheduleDock, which just runs dispatchIconAction.
    handler.sendMessageDelayed(message, 500L);
  }

  @Override
  public void onDetached() {
    try {
      // The flag is not cleared when the fade ends, so later calls do nothing until dismiss runs.
      if (animating) {
        return;
      }
      animating = true;
      fadeAnimator =
          AnimationUtil.createAlphaAnimator(this, 0.35f, 1.0f);
      fadeAnimator.setDuration(300L);
      fadeAnimator.start();
    } catch (IllegalArgumentException e) {
      // the fade-in is optional; ignore
    }
  }
}

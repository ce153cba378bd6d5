/*
 * Draws a rounded pill background behind a text message and forwards most icon operations to the
 * paired host icon. A BubbleAnimator attached through attachManager drives the bubble through its
 * callbacks (onAnimStart, onExpanded, onCollapseStart, onCollapsed, onProgress, onHidden), which
 * set the state field and the text view width. onDraw reads that state and the width reported by
 * onProgress to size the drawn shape. A CLOSE_BUBBLE message posted on the main looper dismisses
 * the bubble 2 seconds after it collapses, and any touch cancels that message.
 */
package app.bubble.view2;

import app.bubble.view.BubbleAnimator;
import app.bubble.view.BubbleDragHandler;
import app.bubble.view.BubbleEventListener;
import app.bubble.view.BubbleStateCallback;
import app.bubble.view.IconView;
import app.pkginfo.PackageUtils;
import app.stat.StatReporter;
import app.user.UserApi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

/**
 * A bubble view which shows a text message next to its paired
 * {@link IconView} instance.
 */
public class BubbleView extends FrameLayout implements BubbleAnimator.AnimatorListener, IconView {
  /**
   * Manages the state transition of the BubbleView.
   */
  private BubbleAnimator    manager;
  /**
   * State values: NONE after onHidden, SHOWING from showMessage or onCollapsed, STRETCHED from
   * onAnimStart, STABLE from onExpanded or onCollapseStart.
   */
  private static final int  BUBBLE_STATE_NONE      = 0;
  private static final int  BUBBLE_STATE_SHOWING   = 1;
  private static final int  BUBBLE_STATE_STRETCHED = 2;
  private static final int  BUBBLE_STATE_STABLE    = 3;
  private int               state;

  /**
   * The message code onCollapsed posts with a delay; handleMessage turns it into notifyDismiss.
   */
  private static final int  CLOSE_BUBBLE            = 0x3000;

  /**
   * The width onDraw uses. It is copied from the layout params unless the state is STRETCHED, and
   * onProgress sets it while animating.
   */
  private int               savedWidth;
  /**
   * Inset applied to every side of the drawn rounded rectangle.
   */
  private int               padding;
  private Handler           handler;

  @Override public void setStateCallback(BubbleStateCallback cb) {
  }

  /**
   * Paint for filling the bubble background.
   */
  private Paint             fillPaint;

  /**
   * Paint to draw the bubble border.
   */
  private Paint             strokePaint;

  /**
   * The bounds of the rounded bubble rectangle.
   */
  private RectF             bounds;

  /**
   * The associated icon of this bubble.
   */
  private IconView          host;

  /**
   * The TextView that displays the bubble's message.
   */
  private TextView          textView;
  /**
   * Returned as icon width, height and collapsed height, so AbstractIconInterceptor's overlap
   * tests treat this bubble as an iconSize square.
   */
  private int               iconSize;
  private MsgItem           message;

  /**
   * Constructs a BubbleView instance.
   */
  protected BubbleView() {
    super(null);
    bounds = new RectF();
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    // The handler is bound to the main looper, so the delayed dismiss runs on the UI thread.
    handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        if (msg.what == CLOSE_BUBBLE) {
          notifyDismiss();
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Returns the drag handler of the paired icon.
   */
  @Override public BubbleDragHandler getDragHandler() {
    return host.getDragHandler();
  }

  /**
   * Does nothing until attachManager has been called.
   */
  public void notifyDismiss() {
    if (manager != null) {
      manager.show(this);
    }
  }

  /**
   * Returns early if showMessage was never called. Otherwise it adds the message type as
   * bubbleType and reports a close event with the platform and open id of the login record.
   */
  private void reportClose() {
    if (message == null) {
      return;
    }
    final Map<String, String> params = new HashMap<String, String>();
    params.put("app_name", PackageUtils
        .getAppLabel(d.k().e()));
    params.put("media_type", d.k().d());
    params.put("media_version", PackageUtils
        .getAppVersionName(d.k().e()));
    params.put("media_channel", d.k().f());
    params.put("log_version", d.k().p());
    params.put("bubbleType", Integer.toString(message.getMessageType()));

    UserLoginRet ret = UserApi.getInstance().getLoginRecord();
    StatReporter.report("YSDK_Bubble_Click_For_Close",
        0, "bubble show",
        ret.platform, ret.open_id, params, System.currentTimeMillis(), true);
  }

  /**
   * Registers this view as the animator's listener, which is how the state callbacks arrive. Call
   * it before showMessage, or showMessage only stores the message.
   */
  public void attachManager(BubbleAnimator manager) {
    this.manager = manager;
    this.manager.setListener(this);
  }

  /**
   * Forwards the paired icon to the host icon.
   */
  @Override
  public void setPairedIcon(boolean dragging, IconView view) {
    host.setPairedIcon(dragging, view);
  }

  @Override public void recycle() {
  }

  /**
   * Dismisses the bubble when a touch is not consumed by any child view.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // While animating, touches return false and are not passed to children.
    if (manager != null && manager.isAnimating()) {
      return false;
    }

    // True only when a child view consumed the event.
    boolean inTouchArea = super.dispatchTouchEvent(event);
    // Clears all delayed dismiss messages, if any.
    handler.removeMessages(CLOSE_BUBBLE);
    if (inTouchArea) {
      // Clicked a child view which consumed the event.
      if (state != BUBBLE_STATE_NONE) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          manager.resetSize(this);
        }
      }
      return true;
    }
    // Dismisses the bubble when the gesture is finished without a child consuming it.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      notifyDismiss();
      reportClose();
    }
    // The event is always consumed.
    return true;
  }

  @Override
  public View getAnchorView() {
    return host.getAnchorView();
  }

  @Override
  public int getIconHeight() {
    return iconSize;
  }

  @Override
  public View getIconView() {
    return this;
  }

  @Override
  public int getIconWidth() {
    return iconSize;
  }

  public int getState() {
    return state;
  }

  @Override
  public int getCollapsedHeight() {
    return iconSize;
  }

  @Override
  public int getIconX() {
    return host.getIconX();
  }

  @Override
  public void beginMove() {
    host.beginMove();
  }

  @Override
  public void endMove() {
    host.endMove();
  }

  @Override
  public void onAnimStart() {
    state = BUBBLE_STATE_STRETCHED;
    // The text view gets zero width when stretching starts. onCollapsed restores WRAP_CONTENT.
    ViewGroup.LayoutParams lp = textView.getLayoutParams();
    lp.width = 0;
    textView.setLayoutParams(lp);
  }

  @Override
  public void onCollapseStart() {
    state = BUBBLE_STATE_STABLE;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    ViewGroup.LayoutParams params = getLayoutParams();
    int newHeight = params.height;
    int newWidth;
    // While STRETCHED, the layout width is ignored and the animated width from onProgress is drawn
    // instead.
    if (state != BUBBLE_STATE_STRETCHED) {
      newWidth = params.width;
      savedWidth = newWidth;
    } else {
      newWidth = savedWidth;
    }
    bounds.top = bounds.left = padding;
    bounds.right = newWidth - padding;
    bounds.bottom = newHeight - padding;
    // The radius is half the height rounded up, for example height 41 gives 20.5, rounded to 21.
    float radius = (float) Math.ceil(newHeight / 2.0f);
    // The stroke is drawn first, so the fill drawn over it hides the inner half of the border.
    canvas.drawRoundRect(bounds, radius, radius, strokePaint);
    canvas.drawRoundRect(bounds, radius, radius, fillPaint);
  }

  @Override
  public void onExpanded() {
    state = BUBBLE_STATE_STABLE;
    ViewGroup.LayoutParams lp = textView.getLayoutParams();
    lp.width = 0;
    textView.setLayoutParams(lp);
  }

  @Override
  public void onProgress(int width) {
    // Stores the animated width and redraws. onDraw uses it only while STRETCHED.
    savedWidth = width;
    invalidate();
  }

  @Override
  public void setIconListener(BubbleEventListener l) {
    host.setIconListener(l);
  }

  @Override
  public void setIconImage(Bitmap image) {
    host.setIconImage(image);
  }

  public void showMessage(MsgItem msg) {
    // The message is kept even without an animator, so reportClose can still read it.
    message = msg;
    if (manager != null) {
      state = BUBBLE_STATE_SHOWING;
      manager.showWithHint(this, msg.getMsgAction().getText());
    }
  }

  @Override
  public void setIconOffset(int offset) {
    host.setIconOffset(offset);
  }

  public void setText(String string) {
    textView.setText(string);
  }

  @Override
  public void setDraggable(boolean draggable) {
    host.setDraggable(draggable);
  }

  @Override
  public void onCollapsed() {
    state = BUBBLE_STATE_SHOWING;

    // If a close is already pending, it returns here, leaving the text width and the existing
    // timer unchanged.
    if (handler.hasMessages(CLOSE_BUBBLE)) {
      return;
    }

    ViewGroup.LayoutParams lp = textView.getLayoutParams();
    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    textView.setLayoutParams(lp);
    // Schedules the dismiss 2000 ms later. Any touch through dispatchTouchEvent removes it.
    handler.sendEmptyMessageDelayed(CLOSE_BUBBLE, 2000L);
  }

  @Override
  public void onHidden() {
    state = BUBBLE_STATE_NONE;
    // Clears the text so the next showMessage starts empty.
    textView.setText("");
  }

  @Override
  public void onAttached() { }

  @Override
  public void show() { }

  @Override
  public void onDetached() { }

  @Override
  public void dismiss() { }
}

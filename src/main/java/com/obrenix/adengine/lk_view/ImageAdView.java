/*
 * Hosts one AdContentView as its only child, forwards loading, playback, attribute and source
 * calls to it, and can paint a still image over it. The child fills the group: measuring copies
 * the child's size, and layout gives the child the whole area. The image file is decoded on the
 * first draw that needs it and then cached. When the child's listener reports an update, the
 * bitmap is recycled, the path is cleared and a redraw is posted, so later draws show only the
 * child. setTitle and setUrl do nothing.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;

import com.obrenix.adengine.lk_sdk.AdSession;
import com.obrenix.adengine.lk_sdk.interfaces.AdViewListener;

import org.xmlpull.v1.XmlPullParser;

public class ImageAdView extends ViewGroup implements AdViewListener {

  private String imagePath;
  private Bitmap bitmap;
  private AdContentView contentView;
  private AdSession adSession;

  public ImageAdView(AdSession adSession) {
    super(adSession.origin);
    this.adSession = adSession;
    contentView = new AdContentView(adSession, new ViewCallback());
    addView(contentView);
  }

  // Draws the placeholder image over the content until the content view reports it is shown.
  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The child draws first, so the image painted afterwards sits on top of it.
    super.dispatchDraw(canvas);
    if (contentView.hidden) {
      return;
    }
    if (imagePath != null) {
      if (bitmap == null) {
        // If decoding fails, bitmap stays null and decoding is tried again on the next draw.
        bitmap = BitmapFactory.decodeFile(imagePath);
      }
      if (bitmap != null) {
        // A null source rect takes the whole bitmap and stretches it to the measured size without
        // keeping its aspect ratio, so a 100x50 image in a 300x300 view fills 300x300.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    contentView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    contentView.measure(widthMeasureSpec, heightMeasureSpec);
    // The incoming specs reach only the child, and the group copies whatever size the child
    // picked.
    setMeasuredDimension(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
  }

  public float getDuration() {
    return contentView.getDuration();
  }

  public void release() {
    if (contentView != null) {
      contentView.release();
      contentView = null;
    }
  }

  public void setContentAlpha(float alpha) {
    contentView.setAlpha(alpha);
  }

  @Override
  public void setSource(String armpv_name) {
    contentView.setSource(armpv_name);
  }

  public void load(String armpv_name, int armpv_name_min, String armpv_name_mid, String armpv_name_max, String armpv_name_mean) {
    contentView.load(armpv_name, armpv_name_min, armpv_name_mid, armpv_name_max, armpv_name_mean);
  }

  public void setMuted(boolean muted) {
    contentView.setMuted(muted);
  }

  public void setPlaying(boolean playing, boolean immediate) {
    contentView.setPlaying(playing, immediate);
  }

  public boolean parseAttributes(XmlPullParser parser, String prefix) {
    // The prefix argument is not used.
    return contentView.parseAttributes(parser);
  }

  @Override
  public void setTitle(String title) {
    
  }

  public float getContentScale() {
    // Only the child's vertical scale is reported.
    return contentView.getScaleY();
  }


  @Override
  public void setUrl(String url) {
    
  }

  public void setImagePath(String imagePath) {
    // The base path and name are joined with no separator. A bitmap that was already decoded keeps
    // being drawn after the path changes.
    this.imagePath = adSession.basePath + imagePath;
  }

  @Override
  public String getSourceId() {
    return contentView.getSourceId();
  }

  public void bindSource(String sourceId) {
    contentView.bindSource(sourceId);
  }

  public void pause() {
    contentView.pause();
  }

  public float getDelay() {
    return contentView.getDelay();
  }

  public float getVolume() {
    return contentView.getVolume();
  }

  public void play() {
    contentView.play();
  }

  // Drops the placeholder image once the content is ready and redraws.
  class ViewCallback implements AdContentView.ContentListener {

    @Override
    public void onContentUpdated() {
        // The isRecycled check avoids a second recycle if the callback runs again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // With the path cleared, dispatchDraw stops decoding the image.
        imagePath = null;
      Handler handler = getHandler();
      if (handler != null) {
        // With a zero delay, invalidate runs later from the handler's queue instead of inside this
        // callback. When getHandler returns null, no redraw is requested.
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            invalidate();
          }
        }, 0L);
      }
    }
  }
}

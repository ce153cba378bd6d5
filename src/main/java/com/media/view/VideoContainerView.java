/*
 * Wraps a single PlaybackEngine child and forwards playback, sizing and naming calls to it. It
 * also paints a still image, decoded from dataPath, over the engine while the engine's frameHidden
 * flag is false. The decoded bitmap is cached until the engine reports a frame update through
 * FrameListener. That callback recycles the cache and posts a redraw, so the next dispatchDraw
 * decodes the file again. setFileName must run before anything is painted, and release should be
 * the last call, since it drops the engine.
 */
package com.media.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ViewGroup;

import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.GroupNode;

import org.xmlpull.v1.XmlPullParser;

/**
 * 视频容器，负责界面绘制
 *
 */
public class VideoContainerView extends ViewGroup implements GroupNode
{
	private AppContext config;

	private PlaybackEngine engine;

	private Bitmap frameBitmap;

	private String dataPath;

	/**
	 * The engine is added as the only child, so measure and layout below reach just this view.
	 */
	public VideoContainerView(AppContext context)
	{
		super(context.hostContext);
		config = context;
		engine = new PlaybackEngine(config, new FrameListener());
		addView(engine);
	}

	@Override
	public void setName(String name)
	{
		engine.setName(name);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Children are drawn first so the still image lands on top of the engine's output.
		super.dispatchDraw(canvas);
		if (!engine.frameHidden && dataPath != null)
		{
			if (frameBitmap == null)
			{
				// Decoding happens lazily on draw. If it returns null, nothing is painted and the
				// decode is retried on the next draw.
				frameBitmap = BitmapFactory.decodeFile(dataPath);
			}
			if (frameBitmap != null)
			{
				// The source rectangle is null, so the whole bitmap is stretched to the
				// container's measured size.
				Rect bmpMetrics = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
				canvas.drawBitmap(frameBitmap, null, bmpMetrics, null);
			}
		}
	}

	public MediaPlayer getCurMediaplay()
	{
		return engine.getmMediaPlayer();
	}

	public int getCurPlayCount()
	{
		return engine.getCurPlayCount();
	}

	public float getCurProcess()
	{
		return engine.getCurProcess();
	}

	public float getHeightValue()
	{
		return engine.getHeightValue();
	}

	@Override
	public String getName()
	{
		return engine.getName();
	}

	public float getWidthValue()
	{
		return engine.getWidthValue();
	}

	public float getXValue()
	{
		return engine.getXValue();
	}

	public float getYValue()
	{
		return engine.getYValue();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The engine fills the container from its own origin, ignoring the given l, t, r, b.
		engine.layout(0, 0, w, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		engine.measure(widthMeasureSpec, heightMeasureSpec);
		int actualWidth = engine.getMeasuredWidth();
		int actualHeight = engine.getMeasuredHeight();
		// The container adopts exactly the size the engine measured for itself.
		setMeasuredDimension(actualWidth, actualHeight);
	}

	public void setSound(float volume)
	{
		engine.setSound(volume);
	}

	public void setVideoMute(boolean isMute)
	{
		engine.setVideoMute(isMute);
	}

	public void release()
	{
		if (engine != null)
		{
			engine.release();
			// After this the engine reference is null, so a second release does nothing.
			engine = null;
		}
	}

	public void initialize(String filename, int startTime, String position, String widthLevel, String heightLevel)
	{
		engine.initialize(filename, startTime, position, widthLevel, heightLevel);
	}

	public void setPlaybackOptions(boolean statu, boolean isAutoReplay)
	{
		engine.setPlaybackOptions(statu, isAutoReplay);
	}

	public boolean loadFromXml(XmlPullParser xml, String basePath)
	{
		return engine.loadFromXml(xml);
	}

	public void setFileName(String fileName)
	{
		// Plain concatenation with no separator inserted, e.g. basePath "res/" and "a.png" give
		// "res/a.png".
		dataPath = config.basePath + fileName;
	}

	public void play()
	{
		engine.play();
	}

	@Override
	public void setTitle(String title)
	{

	}

	public void pause()
	{
		engine.pause();
	}

	public void resume()
	{
		engine.resume();
	}

	@Override
	public void setSubtitle(String title)
	{

	}

	class FrameListener implements PlaybackEngine.PlaybackListener
	{
		@Override
		public void onFrameUpdated()
		{
			// Recycling and clearing the cache forces dispatchDraw to decode dataPath afresh.
			if (frameBitmap != null && !frameBitmap.isRecycled())
			{
				frameBitmap.recycle();
				frameBitmap = null;
			}
			Handler handler = getHandler();
			// getHandler is null while the view is detached, and then no redraw is scheduled.
			if (handler != null)
			{
				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						invalidate();
					}
				};
				handler.postDelayed(runnable, 0L);
			}
		}
	}
}

package com.obrenix.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.obrenix.adengine.lk_sdkwrapper.SdkWrapper;

import java.util.Map;

/**
 * The host side of the engine: images, sounds, media, intents, touches and events.
 */
public interface AdEngine extends SdkWrapper {
	/**
	 * Returns an ImageSource for a path at a scale (-1 fits the screen), loaded per the load mode.
	 */
	public ImageSource loadBitmap(String imagePath, float scale, int loadMode);
	
	public void openIntent(Intent intent);
	
	public void loadSound(String url);
	
	public void postponeDecode();
	
    public void wakeDecoder();
	
	public void onStop();
	
	public void onStart();
	
	public void vibrate(long millis);
	
	public void loadMedia(String type, String[] options);
	
	public void setMediaSources(String relevantTags, String[] tagGroups, String category, String[] userTags, String placement, String source, String[] adTags, String[] extraTags);
	
	public void playSound(String url, float volume, boolean loop, boolean prior);
	
	
	public ImageSource createBitmapSource(int width, int height, Bitmap.Config config);
	
	/**
	 * onTouchDown, onTouchMove and onTouchUp pass the event together with
	 * separate int coordinates.
	 */
	public void onTouchDown(MotionEvent e, int x, int y);
	
	public void onTouchMove(MotionEvent e, int x, int y);
	public void onFling(MotionEvent e1, MotionEvent e2, float vX, float vY);
	
	public void onTouchUp(MotionEvent ev, int x, int y);
	

	/**
	 * Reports an event of a view (its name and type) with its parameter map.
	 */
	public void onViewEvent(View view, Map params);
	
	public void onEventWithValue(String textType, int category, String bodyText);
	
	/**
	 * onEventWithParams, onEventLogged, onEventWithCount and onEventSent carry a category string, numeric codes
	 * and a free-form map.
	 */
	public void onEventWithParams(String eventType, int priority, int sessionId, int duration, Map additionalParams);
	
	public void onEventLogged(String trackingCategory, int trackingLevel, int trackingSessionId, int trackingEventId, Map trackingParams);
	public void onEventWithCount(String actionType, int agentId, int statusCode, Map payload);
	
	public void onEventSent(String eventType, int eventId, int priority, int errorCount, Map metadata);
}

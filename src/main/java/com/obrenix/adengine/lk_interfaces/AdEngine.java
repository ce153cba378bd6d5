package com.obrenix.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface AdEngine {
	/**
	 * Returns an ImageSource for a path, scaled per the given factors.
	 */
	public ImageSource loadImage(String imagePath, float maxScale, int resMult);
	
	public void launchIntent(Intent intent);
	
	public void openUrl(String url);
	
	public void pause();
	
    public void onResume();
	
	public void stop();
	
	public void release();
	
	public void delay(long millis);
	
	public void setTags(String tag, String[] tags);
	
	public void configureAd(String relevantTags, String[] tagGroups, String category, String[] userTags, String placement, String source, String[] adTags, String[] extraTags);
	
	public void playAnimation(String effectPayload, float duration, boolean tag, boolean txt);
	
	
	public ImageSource createBitmap(int width, int height, Bitmap.Config config);
	
	/**
	 * dispatchTouchDown, dispatchTouchMove and dispatchTouchUp pass the event together with
	 * separate int coordinates.
	 */
	public void dispatchTouchDown(MotionEvent e, int x, int y);
	
	public void dispatchTouchMove(MotionEvent e, int x, int y);
	public void dispatchFling(MotionEvent e1, MotionEvent e2, float vX, float vY);
	
	public void dispatchTouchUp(MotionEvent ev, int x, int y);
	

	/**
	 * Attaches a view with its parameter map.
	 */
	public void bindView(View view, Map params);
	
	public void sendMessage(String textType, int category, String bodyText);
	
	public void sendMessageWithParams(String textType, int category, String bodyText, Map configParams);
	/**
	 * recordEvent, reportEvent, trackAction and trackEvent carry a category string, numeric codes
	 * and a free-form map.
	 */
	public void recordEvent(String eventType, int priority, int sessionId, int duration, Map additionalParams);
	
	public void reportEvent(String trackingCategory, int trackingLevel, int trackingSessionId, int trackingEventId, Map trackingParams);
	public void trackAction(String actionType, int agentId, int statusCode, Map payload);
	
	public void trackEvent(String eventType, int eventId, int priority, int errorCount, Map metadata);
}

package com.obrenix.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Callbacks the engine raises for ad lifecycle, links, tracking, messages and touch input.
 */
public interface AdInteractionListener {
	public void onAdOpened();
	
	public void onAdClosed();
	
	
    public void onLinkOpened(String url);
	
	public void onEventTracked(String category, int eventType, int sessionId, int level, Map data);
	
	public void onActionStarted(String category, int actionId, int quantity, Map params);
	
	public void onEventRecorded(String category, int severity, int sessionId, int subCategoryId, Map info);
    public void onEventReported(String category, int severity, int sessionId, int subCategoryId, Map info);
	
    public void onMessageSent(String category, int msgCode, String text);
    public void onMessageSentWithParams(String category, int msgCode, String text, Map attrs);
	
	/**
	 * The x and y are passed alongside the event as separate ints.
	 */
	public void onTouchDown(MotionEvent ev, int x, int y);
	
	public void onTouchMove(MotionEvent ev, int x, int y);
	
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	
	public void onViewAttached(View v, Map params);
	}

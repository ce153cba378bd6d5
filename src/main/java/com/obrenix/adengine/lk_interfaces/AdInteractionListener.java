/*
 * Callbacks that report an ad view's activity to its host: start and stop, messages, and several
 * event kinds that each carry a category string, integer codes and a parameter map (or, for
 * onEventWithValue, a text). It also receives touch-down, touch-move, fling and view events.
 */
package com.obrenix.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface AdInteractionListener {
	public void onStart();
	
	public void onStop();
	
	
    public void onMessage(String url);
	
	public void onEventWithParams(String category, int eventType, int sessionId, int level, Map data);
	
	public void onEventWithCount(String category, int actionId, int quantity, Map params);
	
	public void onEventLogged(String category, int severity, int sessionId, int subCategoryId, Map info);
    public void onEventSent(String category, int severity, int sessionId, int subCategoryId, Map info);
	
    public void onEventWithValue(String category, int msgCode, String text);
	
	/**
	 * The MotionEvent comes with separate int coordinates.
	 */
	public void onTouchDown(MotionEvent ev, int x, int y);
	
	public void onTouchMove(MotionEvent ev, int x, int y);
	
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	
	public void onViewEvent(View v, Map params);
	}

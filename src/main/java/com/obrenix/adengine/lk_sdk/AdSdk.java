/*
 * A facade that creates one AdSession in its constructor and forwards view lookup, lifecycle,
 * layer, priority, image and variable calls to it. The text and image setters act only on views
 * that are TextElement or ImageElement instances and ignore others, including null.
 */
package com.obrenix.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obrenix.adengine.lk_interfaces.AdEngine;
import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.obrenix.adengine.lk_interfaces.ImageSource;
import com.obrenix.adengine.lk_view.ImageElement;
import com.obrenix.adengine.lk_view.TextElement;

public class AdSdk {
	public AdSession engine;
	
	public AdSdk(Context ctx, AdEngine extractor) {
		engine = new AdSession(ctx, extractor);
	}
	
	public View getView(String id) {
		return engine.getView(id);
	}
	
	public View getViewWithListener(String id, AdInteractionListener l) {
		return engine.getViewWithListener(id, l);
	}
	
	public void start() {
		engine.start();
	}
	
	public void setLayerLevel(int layerLvl) {
		engine.setLayerLevel(layerLvl);
	}
	
	public void setViewText(View v, String text) {
		if (v != null && v instanceof TextElement) {
			((TextElement) v).setText(text);
		}
	}
	
	public void setViewImage(View v, String reference, Bitmap bitmap) {
		if (v != null && v instanceof ImageElement) {
			((ImageElement) v).setImage(reference, bitmap);
		}
	}
	
	public void setImageSource(ImageSource imgSrc) {
		engine.setImageSource(imgSrc);
	}
	/**
	 * Writes straight into the session's variables store and does nothing when that store is null,
	 * unlike setVariable below, which goes through the session's own method.
	 */
	public void putVariable(String key, String value) {
		if (engine.variables != null) {
			engine.variables.setVariable(key, value);
		}
	}
	
	public void setAutoPlay(boolean autoPlay) {
		engine.setAutoPlay(autoPlay);
	}
	
	/**
	 * This and the other getters read public session fields, so they return whatever the session
	 * holds at call time.
	 */
	public float getScaleFactor() {
		return engine.scaleFactor;
	}
	
	public int getCanvasWidth() {
		return engine.canvasWidth;
	}
	
	public void refresh() {
		engine.refresh();
	}
	
	public int getFrameCount() {
		return engine.frameCount;
	}
	
	public String getVariable(String key) {
		// Returns null when the session has no variables store.
		return engine.variables != null ? engine.variables.getVariable(key) : null;
	}
	
	public void stop() {
		engine.stop();
	}
	
	public void setPriority(int priority) {
		engine.setPriority(priority);
	}
	
	public void setVariable(String key, String value) {
		engine.setVariable(key, value);
	}
}

/*
 * Wraps one AppContext built from a context and engine data. Frame control, start, stop, reset,
 * view lookup and creation, and element adding are forwarded to it. Frame, size, scale and title
 * values are read straight from its fields. Text and image updates act on the given views.
 * Property access goes to the engine's variable store.
 */
package com.u117a.u856.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.elbelix.engine.data.VariableStore;
import com.media.view.ImageElement;
import com.media.view.TextElement;
import com.obrenix.adengine.lk_interfaces.AdEngine;
import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.obrenix.adengine.lk_interfaces.ImageSource;

public class AnimationView {

    /**
     * Every method reads or calls through this instance, so assigning another one redirects all of
     * them at once.
     */
    public AppContext engine;

    public AnimationView(Context context, AdEngine data) {
        engine = new AppContext(context, data);
    }

    public int getFrameIndex() {
        return engine.frameIndex;
    }

    public float getValue(String str) {
        return engine.getFloat(str);
    }

    public View createView(String str, AdInteractionListener creator) {
        return engine.createView(str, creator);
    }

    public void start() {
        this.engine.start();
    }

    public void setFrame(int i) {
        this.engine.setFrame(i);
    }

    public void setText(View view, String str) {
        // Views of any other type, and null, are ignored without error.
        if (view != null && (view instanceof TextElement)) {
            ((TextElement) view).setText(str);
        }
    }

    public void setImage(View view, String str, Bitmap bitmap) {
        // Only image elements take the name and bitmap; other views and null are left as they are.
        if (view != null && (view instanceof ImageElement)) {
            ((ImageElement) view).setImage(str, bitmap);
        }
    }

    public void addElement(ImageSource bitmapSource) {
        engine.addElement(bitmapSource);
    }

    public void setProperty(String key, String value) {
        VariableStore variableStore = engine.variableStore;
        // With no variable store on the engine, the write is dropped silently.
        if (variableStore != null) {
            variableStore.setValue(key, value);
        }
    }

    public void setReverse(boolean z) {
        engine.setReverse(z);
    }

    public float getScale() {
        return this.engine.scale;
    }

    public int getFrameCount() {
        return this.engine.frameCount;
    }


    public String getProperty(String key) {
        VariableStore variableStore = this.engine.variableStore;
        // Returns null when the engine has no variable store, whatever the key.
        return variableStore != null ? variableStore.getValue(key) : null;
    }

    public void reset() {
        this.engine.reset();
    }

    public int getHeight() {
        return this.engine.height;
    }

    public String getTitle() {
        return this.engine.title;
    }

    public View findView(String str) {
        return this.engine.findView(str);
    }

    public void stop() {
        this.engine.stop();
    }

    public void setFrameIndex(int i) {
        this.engine.setFrameIndex(i);
    }

}

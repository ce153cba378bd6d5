/*
 * Builds the controller from the type and the two sizes, copies the initial messages into the
 * creative's properties, and only then creates the creative's view, which sits below a top
 * padding. Events from the creative come back through the private Events adapter. Events reduces
 * each listener callback to an event name and a parameter map for the ViewListener.
 */
package com.velrovan;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obrenix.adengine.lk_interfaces.AdInteractionListener;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad view of a creative folder (baseUrl) over an activity: sized by the KEY.WIDTH and
 * KEY.HEIGHT parameters (the screen when absent), with the initial messages as the creative's
 * variables, and the creative's events handed to the ViewListener.
 */
public class UnionBiddingLoader extends BaseAdView {

    public UnionBiddingLoader(Activity activity, Context context, int type, String baseUrl, HashMap<ZkViewSDK.KEY, Object> params,
                              int paddingTop, Map initMessages, final ZkViewSDK.ViewListener callback) {
        // The activity is preferred as the view's context; the plain context is used only when
        // activity is null.
        super(activity != null ? activity : context);
        // size turns a missing or non-numeric entry into 0, and that 0 is what AdController
        // receives as the width or height.
        controller = new AdController(getContext(), type, size(params, ZkViewSDK.KEY.WIDTH), size(params, ZkViewSDK.KEY.HEIGHT));
        // Properties are set before createView runs, so they are already in place when the
        // creative is loaded.
        if (initMessages != null) {
            for (Object key : initMessages.keySet()) {
                // Keys and values both go through String.valueOf, so a null value is stored as the
                // text "null".
                controller.getWebController().setProperty(String.valueOf(key), String.valueOf(initMessages.get(key)));
            }
        }
        View content = controller.createView(baseUrl, new Events(callback));
        // Only the top is padded, which shifts the content down by paddingTop pixels.
        setPadding(0, paddingTop, 0, 0);
        // If createView returns null, the view stays empty but is still fully built.
        if (content != null) {
            addView(content);
        }
    }

    /**
     * Any Number is accepted and truncated: a Double 320.7 becomes 320. The String "320" is not a
     * Number and gives 0, as does a null map.
     */
    private static int size(HashMap<ZkViewSDK.KEY, Object> params, ZkViewSDK.KEY key) {
        Object value = params == null ? null : params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Hands the creative's named events to the view listener.
     */
    private static class Events implements AdInteractionListener {
        private final ZkViewSDK.ViewListener callback;

        Events(ZkViewSDK.ViewListener callback) {
            this.callback = callback;
        }

        private void send(String name, Map params) {
            // Events without a name are dropped. A null map is replaced by an empty HashMap, so
            // the listener never receives null params.
            if (callback != null && name != null) {
                callback.onEvent(name, params == null ? new HashMap() : params);
            }
        }

        @Override
        public void onEventWithValue(String name, int flag, String value) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("value", value);
            send(name, params);
        }

        @Override
        public void onEventWithParams(String name, int type, int count, int pos, Map params) {
            // type, count and pos are not forwarded, as in the two callbacks that follow; only the
            // name and the params reach the listener.
            send(name, params);
        }

        @Override
        public void onEventWithCount(String name, int type, int count, Map params) {
            send(name, params);
        }

        @Override
        public void onEventLogged(String name, int type, int count, int pos, Map params) {
            send(name, params);
        }

        @Override
        public void onEventSent(String name, int type, int count, int pos, Map params) {
            send(name, params);
        }

        @Override
        public void onViewEvent(View v, Map params) {
            // The name comes from the "type" entry. If that entry is missing, String.valueOf
            // yields the name "null", which is still sent; null params send nothing.
            send(params == null ? null : String.valueOf(params.get("type")), params);
        }

        /**
         * Lifecycle, message, touch and fling callbacks are not passed on.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onTouchDown(MotionEvent ev, int x, int y) {
        }

        @Override
        public void onTouchMove(MotionEvent ev, int x, int y) {
        }

        @Override
        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        }
    }
}

/*
 * Holds the two types exchanged between the ad views and their caller: keys for the size entries
 * of the parameter map, and the callback that receives each creative event by name.
 */
package com.wrapper;

import java.util.Map;

/**
 * What the ad views of com.velrovan take from their caller: the parameter keys and the listener
 * of a view's events.
 */
public class ZkViewSDK {

    /** Parameters of a view: its width and height in pixels (the screen when absent). */
    public enum KEY {
        WIDTH, HEIGHT
    }

    /** Receives a view's events: the creative's event name with its parameters. */
    public interface ViewListener {
        void onEvent(String name, Map params);
    }
}

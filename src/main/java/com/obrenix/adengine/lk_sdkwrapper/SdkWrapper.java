/*
 * Declares one accessor for a Queue of ImageSource objects, so a pool can reach the host's queue
 * without knowing the host's type.
 */
package com.obrenix.adengine.lk_sdkwrapper;

import com.obrenix.adengine.lk_interfaces.ImageSource;

import java.util.Queue;

/**
 * The host that a bitmap pool reports to: each image whose load has finished is added to its
 * request queue, which the engine drains to redraw the views that show it.
 */
public interface SdkWrapper {
	public Queue<ImageSource> getRequestQueue();
}

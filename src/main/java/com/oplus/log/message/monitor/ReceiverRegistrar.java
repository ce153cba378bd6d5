/*
 * Lets a component attach itself to and detach from an Android Context.
 */
package com.oplus.log.message.monitor;

import android.content.Context;

public interface ReceiverRegistrar {
    void register(Context context);
    void unregister(Context context);
}

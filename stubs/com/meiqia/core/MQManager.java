// Stand-in for the customer-chat SDK's manager: the chat service runs while a conversation is
// open (the conversation screen opens it); the app closes it.
package com.meiqia.core;

import android.content.Context;

public class MQManager {
    private static final MQManager INSTANCE = new MQManager();

    private volatile boolean serviceOpen;

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only sets a flag here, while the SDK opens its chat connection.
     */
    public void openMeiqiaService() {
        serviceOpen = true;
    }

    public void closeMeiqiaService() {
        serviceOpen = false;
    }

    public boolean isServiceOpen() {
        return serviceOpen;
    }
}

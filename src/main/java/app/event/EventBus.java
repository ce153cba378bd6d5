/*
 * Posts each event to the main looper; a dialog is shown there, and any other event is only
 * logged.
 */
package app.event;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.storage.Logger2;

/** Hands the SDK's UI events to the main thread: a posted dialog is shown there. */
public class EventBus {

    public static void post(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the posting call has returned, so the dialog is
                // shown there rather than on the caller's thread.
                if (event instanceof Dialog) {
                    ((Dialog) event).show();
                } else {
                    Logger2.w("YSDK_EVENT", "no handler for " + event);
                }
            }
        });
    }
}

/*
 * Delivers a one-shot answer from a content URI. When the watched URI changes, the observer reads
 * its value through UriValueReader and passes it, with the caller's params, to the Callback. It
 * then unregisters itself from the context's ContentResolver. All instances share one background
 * HandlerThread, so notifications and callbacks run off the caller's thread.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.UriValueReader;

import java.util.Map;

public class CallbackObserver extends ContentObserver {
    private Context context;
    private Map<String, Object> params;
    private Callback callback;
    private static HandlerThread handlerThread;
    private static Handler handler;
    private Uri uri;
    private static final Object lock = new Object();

    public CallbackObserver(Context context, Map<String, Object> parms, Callback callback, Uri uri) {
        // obtainHandler is static and runs before any field is set, so every observer dispatches
        // on the shared instant_callback thread.
        super(obtainHandler());
        this.context = context;
        this.params = parms;
        this.callback = callback;
        this.uri = uri;
    }

    protected static Handler obtainHandler() {
        synchronized (lock) {
            // A thread that has quit is replaced rather than reused, and the lock stops concurrent
            // constructors from starting two threads.
            if (CallbackObserver.handlerThread == null || !CallbackObserver.handlerThread.isAlive()) {
                CallbackObserver.handlerThread = new HandlerThread("instant_callback");
                CallbackObserver.handlerThread.start();
                Looper looper = CallbackObserver.handlerThread.getLooper();
                CallbackObserver.handler = looper != null ? new Handler(looper) : new Handler();
            }
            return CallbackObserver.handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // A notification without a URI is treated as one for the stored URI; if no URI is stored,
        // the observer just removes itself.
        Uri u = this.uri;
        if (u != null) {
            onChange(selfChange, u);
        } else if (this.context != null) {
            this.context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes to other URIs are ignored and leave the observer registered.
        if (this.uri == null || uri == null || !this.uri.equals(uri) || this.context == null) {
            return;
        }
        if (this.callback != null) {
            this.callback.onResponse(this.params, UriValueReader.read(this.context, uri));
        }
        // Unregistering even when callback is null keeps the observer one-shot.
        this.context.getContentResolver().unregisterContentObserver(this);

    }
}

/*
 * Logs a network information snapshot on each connectivity-change broadcast. register subscribes
 * to that action; onReceive starts a new thread that loads the snapshot and writes it to the sink
 * as Network_Info at type 4.
 */
package com.oplus.log.message.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.log.message.LogMessage;
import com.oplus.log.network.UnionBiddingLoader;
import com.oplus.log.sink.MessageSink;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    private MessageSink callback;

    public NetworkChangeReceiver(MessageSink handler) {
        callback = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each broadcast gets its own thread, so load runs off the thread that delivers onReceive.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if(callback!=null){
                    LogMessage message = new LogMessage("Network_Info", UnionBiddingLoader.load(), (byte) 4, null, null);
                    callback.write(message);
                }
            }
        }).start();
    }

    public final void register(Context context) {
        // Any failure to register, including runtime errors, is swallowed, and the receiver then
        // stays silently inactive.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, filter);
        } catch (Throwable ignored) {
            // ignore
        }
    }

}

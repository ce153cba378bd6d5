// Stand-in for the device-register SDK's OAID cache (outside SDK): counts the flushes it is asked
// for.
package com.bytedance.bdinstall.oaid;

import android.content.Context;

public class BiddingStatistics {
    private static final BiddingStatistics INSTANCE = new BiddingStatistics();
    private int flushCount;

    public static BiddingStatistics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void flush() {
        flushCount++;
    }

    public synchronized int getFlushCount() {
        return flushCount;
    }
}

// Stand-in for the device-register SDK's one-key migration detector (outside SDK): a run or test
// says whether a migration is under way; the ids it is asked to keep are recorded.
package com.bytedance.bdinstall.migrate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContentBinder {
    private static volatile boolean migrating;
    private static final List<String> kept = new ArrayList<>();
    private boolean open = true;

    public ContentBinder(Context context) {
    }

    public static void setMigrating(boolean value) {
        migrating = value;
    }

    public boolean isMigrating() {
        return open && migrating;
    }

    public void close() {
        open = false;
    }

    /** Records the device id to keep through a migration (null when nothing is kept). */
    public static void bind(Context context, String deviceId, boolean keep) {
        synchronized (kept) {
            kept.add(keep ? deviceId : null);
        }
    }

    public static List<String> getBound() {
        synchronized (kept) {
            return new ArrayList<>(kept);
        }
    }
}

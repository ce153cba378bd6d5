/*
 * Saves per-game icon settings through ObjectStorageHelper. Each key is a fixed prefix followed by
 * the game app id, so each game keeps its own values. Values are stored as boxed Integers, and
 * anything missing or of another type reads back as a default.
 */
package app.bubble.view;

import app.msgbox2.ObjectStorageHelper;

public class BubblePrefs {

    private static int readInt(final String key) {
        final Object o = ObjectStorageHelper.load(key);
        // A missing or non-Integer value reads as -1, so callers get -1 for an x or y that was
        // never saved.
        return o instanceof Integer ? (int) o : -1;
    }

    private static void writeInt(final String key, final int value) {
        ObjectStorageHelper.save(key, Integer.valueOf(value));
    }

    public static int getViewX(final String gameAppId) {
        return readInt("YSDK_ICON_VIEW_X" + gameAppId);
    }

    public static int getViewY(final String gameAppId) {
        return readInt("YSDK_ICON_VIEW_Y" + gameAppId);
    }

    public static void saveViewPosition(final String gameAppId, final int x, final int y) {
        writeInt("YSDK_ICON_VIEW_X" + gameAppId, x);
        writeInt("YSDK_ICON_VIEW_Y" + gameAppId, y);
    }

    public static int getCloseCount(final String gameAppId) {
        final Object load = ObjectStorageHelper.load("YSDK_ICON_CLOSE_COUNT" + gameAppId);
        // Unlike readInt, a missing or non-Integer close count reads as 0.
        return (load == null || !(load instanceof Integer)) ? 0 : ((int) load);
    }

    public static void setCloseCount(final String gameAppId, final int closeCount) {
        ObjectStorageHelper.save("YSDK_ICON_CLOSE_COUNT" + gameAppId, Integer.valueOf(closeCount));
    }

    public static void setCloseNoMoreTips(final String gameAppId, final int value) {
        ObjectStorageHelper.save("YSDK_ICON_CLOSE_NO_MORE_TIPS" + gameAppId, Integer.valueOf(value));
    }

    public static int getCloseNoMoreTips(final String gameAppId) {
        final Object load = ObjectStorageHelper.load("YSDK_ICON_CLOSE_NO_MORE_TIPS" + gameAppId);
        // A missing or non-Integer value reads as -1, the same default as the position getters.
        return (load == null || !(load instanceof Integer)) ? -1 : (int) load;
    }
}

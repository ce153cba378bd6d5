/*
 * Tracks, per logged-in openid and icon ID, the newest red-point timestamp in PrefStore under the
 * key openid followed by iconID. updateRedPointState stores a timestamp only when needShowRedPoint
 * finds it newer than the stored one, then notifies both listeners either way.
 */
package app.icon.impl;

import app.util.PrefStore;
import app.icon.IconStateNotifier;
import app.belvenix.IconBridge;
import app.user.UserApi;

import android.text.TextUtils;
import android.util.Log;

public class RedPointManager {

    public static String TAG = "ICON_RedPointMgr";

    public static void updateRedPointState(String iconID, String timeStamp) {
        Log.d(TAG, "state Update iconID:" + iconID + " ts:" + timeStamp);
        String openid = UserApi.getInstance().getLoginRecord().open_id;

        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timeStamp)) {
            Log.e(TAG, "param is Empty !");
            return;
        }

        String key = openid + iconID;
        // Storing only newer values keeps the saved timestamp from ever decreasing.
        if (needShowRedPoint(iconID, timeStamp)) {
            PrefStore.putString(key, timeStamp);
        }

        //这里通知下显示的地方状态发生变化
        IconBridge.notifyStateChange(iconID, false);
        IconStateNotifier.notifyState(iconID, false);
    }

    /**
     * Both values are parsed as decimal longs, with "0" as the fallback read value, so non-numeric
     * text throws NumberFormatException. Example: with 100 stored, an input of 150 returns true,
     * while 100 again returns false because equal is not newer.
     */
    public static boolean needShowRedPoint(String iconID, String timeStamp) {
        Log.d(TAG, "Check need Show RedPoint:");

        String openid = UserApi.getInstance().getLoginRecord().open_id;

        if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timeStamp)) {
            Log.e(TAG, "param is Empty !");
            return false;
        }

        String key = openid + iconID;
        String val = (String) PrefStore.getString(key, "0");
        long keyTs = Long.parseLong(val);
        long inputTs = Long.parseLong(timeStamp);
        boolean needShow = inputTs > keyTs;

        Log.d(TAG, "iconID:" + iconID + " ts:" + timeStamp + " needShow" + needShow);
        return needShow;
    }
}

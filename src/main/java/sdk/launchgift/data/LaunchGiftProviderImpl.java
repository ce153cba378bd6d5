/*
 * Implements the launch-gift module. On load it records whether the referrer host of the launching
 * activity is the store package. It keeps the game uid and the listener that the game supplies,
 * and forwards gift data to that listener. showLaunchGiftView triggers the launchGift feature
 * through IconManager and then clears the launch flag, so checkLaunchGift reports true only until
 * the view has been shown once.
 */
package sdk.launchgift.data;

import app.storage.Logger2;
import app.module.BaseModule;
import sdk.launchgift.LaunchGiftProvider;
import app.belvenix.IconManager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.framework.d;

public class LaunchGiftProviderImpl extends BaseModule implements LaunchGiftProvider {

    private OnLaunchGiftListener listener;

    private String gameUid = "";

    private String extraData = "";

    /**
     * Set when the module loads, from the activity that the app store (YYB) launched; cleared by
     * showLaunchGiftView.
     */
    private boolean launchFromYyb = false;

    public LaunchGiftProviderImpl() {
        // LaunchGiftApi asks ModuleManager for this exact name, so changing it disconnects the
        // facade from this module.
        this.moduleName = "launchGift";
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A null activity or a missing referrer leaves the flag false.
        Activity activity = d.k().b();
        Uri referrer = activity == null ? null : activity.getReferrer();
        // Putting the constant on the left keeps a null host from throwing.
        launchFromYyb = referrer != null && "com.tencent.android.qqdownloader".equals(referrer.getHost());
    }

    @Override
    public boolean checkLaunchGift() {
        Logger2.info("YSDK_LAUNCH_GIFT", "checkLaunchGift isLaunchFromYYB:" + launchFromYyb);
        return launchFromYyb;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        this.listener = onLaunchGiftListener;
        // With a null listener, toString throws NullPointerException here after the field has
        // already been set to null.
        Logger2.info("YSDK_LAUNCH_GIFT", "regOnLaunchGiftListener success :" + onLaunchGiftListener.toString());
    }

    @Override
    public void setGameUID(String uid) {
        this.gameUid = uid;
    }

    @Override
    public String getGameUid() {
        return gameUid;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public void showLaunchGiftView() {
        // An empty uid is logged as an error but does not stop the feature from running or the
        // flag from being cleared.
        if (TextUtils.isEmpty(getGameUid())) {
            Logger2.error("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
        } else {
            Logger2.info("YSDK_LAUNCH_GIFT", "showLaunchGiftView send to sdk with extraData uid:" + getGameUid());
        }
        IconManager.getInstance().performFeature("launchGift");
        launchFromYyb=false;
    }


    @Override
    public void sendLaunchGift(LaunchGiftData launchGiftData) {
        // Exceptions thrown by the game's listener are caught and logged, so they never reach the
        // caller.
        try {
            if (listener != null && launchGiftData != null) {
                Logger2.info("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is calling ");
                listener.notifyLaunchGift(launchGiftData.uid, launchGiftData.timestamp, launchGiftData.extra);
                Logger2.info("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is called ");
            } else {
                Logger2.error("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception: onLaunchGiftListener is Null or launchGiftData is Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception:" + e.getMessage());
        }
    }


}

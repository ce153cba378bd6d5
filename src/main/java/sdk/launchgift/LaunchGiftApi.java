/*
 * Exposes the launch-gift API as a lazily created singleton that forwards each call to the module
 * that ModuleManager has registered as launchGift, provided that module implements
 * LaunchGiftProvider. When no such module exists, each call does nothing and checkLaunchGift
 * reports false.
 */
package sdk.launchgift;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

import app.module.BaseModule;
import app.module.ModuleManager;

/**
 * 发起礼包相关的接口
 */
public class LaunchGiftApi implements ILaunchGiftApi {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LaunchGiftApi instance = null;
    /**
     * Cached provider, also read directly by LaunchGiftUtils, which sees null here until
     * getProvider has run once.
     */
    protected LaunchGiftProvider provider = null;

    public static LaunchGiftApi getInstance() {
        if (instance == null) {
            synchronized (LaunchGiftApi.class) {
                if (instance == null) {
                    instance = new LaunchGiftApi();
                }
            }
        }
        return instance;
    }

    /**
     * Only a successful lookup is cached, so while the module is missing or of another type, every
     * call repeats the search.
     */
    private LaunchGiftProvider getProvider() {
        if (provider != null) {
            return provider;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("launchGift");
            if (module instanceof LaunchGiftProvider) {
                provider = (LaunchGiftProvider) module;
            }
        }
        return provider;
    }

    @Override
    public boolean checkLaunchGift() {
        LaunchGiftProvider provider = getProvider();
        if (provider != null) {
            return provider.checkLaunchGift();
        }
        return false;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        LaunchGiftProvider provider = getProvider();
        if (provider != null) {
            provider.regOnLaunchGiftListener(onLaunchGiftListener);
        }
    }

    @Override
    public void setGameUID(String uid) {
        LaunchGiftProvider provider = getProvider();
        if (provider != null) {
            provider.setGameUID(uid);
        }
    }

    @Override
    public void showLaunchGiftView() {
        LaunchGiftProvider provider = getProvider();
        if (provider != null) {
            provider.showLaunchGiftView();
        }
    }
}

/*
 * Works as the SDK's ad manager singleton. Feed, splash, reward-video and draw-video load calls
 * are forwarded to AdRequestDispatcher along with the current AdConfig. Almost every other method
 * answers a configuration query by delegating to that AdConfig, and returns a fixed default when
 * it is null. The AdConfig is built lazily in getAdConfig from JSON cached in SharedPreferences
 * under "liquid_ad_config", or from the bundled "ad_config.json" asset when that cache is empty.
 * Setting the adConfig field to null forces the next query to rebuild it. The timeout given to
 * loadSplashAd is kept and then overrides the per-slot timeouts.
 */
package com.lannevel.adx.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.AdRequestDispatcher;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements LiquidAdManager. Callers normally reach the shared object through getInstance, but
 * the public constructor also allows separate instances, and each of those keeps its own config,
 * user info and splash timeout.
 */
public final class ContentBinder implements LiquidAdManager {

    /**
     * Null means the config has not been built yet. getAdConfig fills it on first need, and
     * setLocalConfig sets it back to null so the next query re-reads the cache. The field is
     * public, so code outside this class can also replace or clear it.
     */
    public AdConfig adConfig = null;

    /**
     * Loaded lazily from preferences by getUserInfo and replaced by setUserInfo. Once set, it is
     * not re-read from preferences.
     */
    private UserInfo userInfo = null;

    /**
     * Stays 0 until loadSplashAd is called. Once non-zero, getSlotTimeout and getSlotTimeoutByWf
     * return it for every slot, not only the splash slot. Nothing in this class resets it.
     */
    private long splashTimeout;

    public ContentBinder() {
    }

    @Override
    public final void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener localFeedAdListener) {
        // The config is passed even when getAdConfig returns null, so the dispatcher receives null
        // in that case. The same holds for the reward-video and draw-video loads below.
        AdRequestDispatcher.requestFeedAd(slot, getAdConfig(), localFeedAdListener);
    }


    @Override
    public final void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener localSplashAdListener, long timeout) {
        // Stored before the config check, so a splash request that is dropped still changes the
        // timeouts that later queries report.
        splashTimeout = timeout;
        // Without any config the request is dropped, and no listener callback is made here.
        if (getAdConfig() != null) {
            // The wait time comes from the config for this slot. The timeout argument is never
            // handed to the dispatcher directly; it reaches request code only through
            // getSlotTimeout.
            long waitTime = getAdConfig().getSlotWaitTime(slot.getSlotId());
            AdRequestDispatcher.requestSplashAd(slot, getAdConfig(), localSplashAdListener, waitTime);
        }
    }

    @Override
    public final void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener localRewardVideoAdListener, boolean isLoadEcpm) {
        AdRequestDispatcher.requestRewardVideoAd(slot, getAdConfig(), localRewardVideoAdListener, isLoadEcpm);
    }

    @Override
    public final void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener localRewardVideoAdListener) {
        AdRequestDispatcher.requestDrawVideoAd(slot, getAdConfig(), localRewardVideoAdListener);
    }

    /**
     * Uses the holder idiom. The JVM initializes InstanceHolder only on first access, and it does
     * so exactly once, so the singleton is created lazily without explicit locking.
     */
    public static ContentBinder getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public final UserInfo getUserInfo() {
        // On the first call, "{}" is parsed when nothing is stored under "liquid_ad_user". Later
        // calls return the cached object even if the preference changes afterwards.
        if (userInfo == null) {
            String userInfoJson = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}");
            userInfo = UserInfo.fromJson(userInfoJson);
        }
        return userInfo;
    }

    private AdConfig getAdConfig() {
        // Without a context the field stays null, so every delegating method returns its default.
        // Each later call tries the load again until a context is available.
        if (adConfig == null && AdTool.getAdTool().getContext() != null) {
            String configJson = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            // The cached JSON is used unless it is empty or exactly "{}". For example, "{ }" with
            // a space passes this check and goes straight to AdConfig.instance.
            if (!TextUtils.isEmpty(configJson) && !TextUtils.equals("{}", configJson)) {
                adConfig = AdConfig.instance(configJson);
            } else {
                // 无缓存配置时读取assets中的本地配置
                String assetJson = readAssetFile("ad_config.json", AdTool.getAdTool().getContext());
                Log.d("AdxManager", "获取本地配置: 开始解析");
                // The asset text is not written back to preferences, so each new process reads the
                // asset again until a cached config exists. If the asset cannot be read, the empty
                // string from readAssetFile is what AdConfig.instance receives.
                adConfig = AdConfig.instance(assetJson);
            }
        }
        return adConfig;
    }


    /**
     * Joins all lines with no separators, which drops line breaks; that does not change JSON
     * meaning. Any exception is printed and whatever text was read up to that point is returned,
     * which can be empty.
     */
    private static String readAssetFile(String file, Context context) {
        StringBuilder result = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(file)));
            String line;
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public final void setUserInfo(Context context, String userInfoJson, String configAndSTrategyJson) {
        // With a null context nothing changes: neither the cached userInfo nor the stored
        // preference is touched.
        if (context == null) {
            return;
        }
        // The in-memory copy is replaced first, so getUserInfo in this process sees the new value
        // right away.
        userInfo = UserInfo.fromJson(userInfoJson);


        // Persisting the raw JSON lets getUserInfo rebuild the same object in a later process.
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", userInfoJson);
        Log.d("AdxManager", "最终上报的json:" + userInfo);
    }

    @Override
    public final boolean isSlotEnable(long slotId) {
        // The check-then-delegate shape repeats in the getters below. Calling getAdConfig twice
        // costs nothing extra once the field is filled, and each getter has its own fallback for
        // when no config could be built.
        if (getAdConfig() != null) {
            return getAdConfig().isSlotEnable(slotId);
        }
        return false;
    }

    @Override
    public final List<Long> getFeedSlots() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedSlots();
        }
        // With no config this returns null rather than an empty list, so callers must check for
        // null. The other list getters in this class that fall back to null follow the same rule.
        return null;
    }

    @Override
    public final String chooseAdSource(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdSource(slotId);
        }
        // Falls back to the "tt" source, which matches the source that chooseAdTypeInfo and the
        // backup lists use as their default.
        return "tt";
    }

    @Override
    public final AdTypeInfo chooseAdTypeInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdTypeInfo(slotId);
        }
        // A new object is built on each call, with source "tt" and video type "rw", so callers may
        // change it without affecting later results.
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSource("tt");
        adTypeInfo.setVideoAdType("rw");
        return adTypeInfo;
    }

    @Override
    public final List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSoList(slotId);
        }
        return null;
    }

    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoList(slotId);
        }
        return null;
    }


    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getDSoList(slotId);
        }
        return null;
    }

    @Override
    public final List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoListNew(slotId);
        }
        return null;
    }

    @Override
    public final int getCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getCacheSize(slotId);
        }
        // Without a config, two ads are cached per slot; the vivo multi-cache size below falls
        // back to three.
        return 2;
    }


    @Override
    public final int getVivoMultiCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getVivoMultiCacheSize(slotId);
        }
        return 3;
    }

    @Override
    public final int getWfSlotType(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSlotType(slotId);
        }
        return 0;
    }

    @Override
    public final int getSlotType(long slotId, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotType(slotId, source);
        }
        return 0;
    }

    @Override
    public final int getWfReqCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfReqCount(slotId);
        }
        // Falls back to one request per waterfall. getRetryCount, get06RetryCount and
        // getFetchCount also default to one.
        return 1;
    }

    @Override
    public final double getAvgCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAvgCpm(slotId);
        }
        return 0;
    }

    @Override
    public final int getLowestCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getLowestCpm(slotId);
        }
        return 0;
    }

    @Override
    public final List<Long> getSlotIdBuff() {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotIdBuff();
        }
        return null;
    }

    @Override
    public final String getAdUnitId(long slotId, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source);
        }
        // Each call made without a config reports error 60004 to LiquidAdTracker, tagged with the
        // slot and source, before returning an empty id. The two methods that follow do the same.
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public final String getAdUnitId(long slotId, String source, String adType) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source, adType);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public final String getPlacementId(long slotId, String source, String adType) {
        if (getAdConfig() != null) {
            return getAdConfig().getPlacementId(slotId, source, adType);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public final boolean isLogoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isLogoEnable();
        }
        return false;
    }

    @Override
    public final boolean isWaterfullEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isWaterfullEnable();
        }
        return false;
    }

    @Override
    public final boolean wfIsBd(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBd(slotId);
        }
        return false;
    }

    @Override
    public final boolean getIsBdingRetry(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getIsBdingRetry(slotId);
        }
        return false;
    }

    @Override
    public final boolean wfIsBf(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBf(slotId);
        }
        return false;
    }

    @Override
    public final boolean isRetryConfig() {
        if (getAdConfig() != null) {
            return getAdConfig().isRetryConfig();
        }
        return false;
    }

    @Override
    public final String getIs_tf() {
        if (getAdConfig() != null) {
            return getAdConfig().getIs_tf();
        }
        // The default is the string "0", not null, so callers can compare it without a null check.
        return "0";
    }

    @Override
    public final int getConfigDelayTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getConfigDelayTime();
        }
        return 0;
    }

    @Override
    public final RfxEntity getRfxEntity() {
        if (getAdConfig() != null) {
            return getAdConfig().getRfxEntity();
        }
        return null;
    }

    @Override
    public final long getHmpc() {
        if (getAdConfig() != null) {
            return getAdConfig().getHmpc();
        }
        // -1 is returned as the no-config value for id- and count-like longs. getHighestSlotId,
        // getBiddingSlotId and getOtherAdSlotId use the same value.
        return -1;
    }

    @Override
    public final long getHighestSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getHighestSlotId();
        }
        return -1;
    }

    @Override
    public final List<String> getBlackWifiList() {
        if (getAdConfig() != null) {
            return getAdConfig().getBlackWifiList();
        }
        return null;
    }

    @Override
    public final String getBp() {
        if (getAdConfig() != null) {
            return getAdConfig().getBp();
        }
        return null;
    }

    @Override
    public final boolean isUROIEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isUROIEnable();
        }
        return false;
    }

    @Override
    public final String getUROIAppId() {
        if (getAdConfig() != null) {
            return getAdConfig().getUROIAppId();
        }
        return "";
    }

    @Override
    public final int getRetryDelayTime(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryDelayTime(slotId);
        }
        return 0;
    }

    @Override
    public final boolean isVivoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isVivoEnable();
        }
        return false;
    }

    @Override
    public final boolean isClose() {
        if (getAdConfig() != null) {
            return getAdConfig().isClose();
        }
        return false;
    }

    @Override
    public final boolean isApkInstallListReportSwitch() {
        //未收到平台配置回调时默认true
        String isConfigCallback = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        // The config value is used only after the "ad_config_callback" preference reads "true",
        // and the preference is re-read on every call. For example, if the flag is still "false"
        // and the config turns this switch off, the method still returns true.
        if (getAdConfig() != null && "true".equals(isConfigCallback)) {
            return getAdConfig().isApkInstallListReportSwitch();
        }
        return true;
    }

    @Override
    public final int getBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getInterBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getInterBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getBannerBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBannerBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getFeedBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final int getNewBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getNewBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public final double getDollarRate() {
        if (getAdConfig() != null) {
            return getAdConfig().getDollarRate();
        }
        return 0;
    }

    @Override
    public final boolean isForbidPerm() {
        String isConfigCallback = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        // Follows the same gate as isApkInstallListReportSwitch. It returns true both when no
        // config exists and when the callback flag is not yet "true".
        if (getAdConfig() != null && "true".equals(isConfigCallback)) {
            return getAdConfig().isForbidPerm();
        }
        return true;
    }

    @Override
    public final int getRetryCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryCount(slotId);
        }
        return 1;
    }

    @Override
    public final int get06RetryCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().get06RetryCount(slotId);
        }
        return 1;
    }

    @Override
    public final int getLcnCount() {
        if (getAdConfig() != null) {
            return getAdConfig().getLcnCount();
        }
        return 0;
    }

    @Override
    public final double getLcpc() {
        if (getAdConfig() != null) {
            return getAdConfig().getLcpc();
        }
        return 0;
    }

    @Override
    public final double getLrqc() {
        if (getAdConfig() != null) {
            return getAdConfig().getLrqc();
        }
        return 0;
    }

    @Override
    public final boolean isNeed_close() {
        if (getAdConfig() != null) {
            return getAdConfig().isNeed_close();
        }
        return false;
    }

    @Override
    public final List<String> getBackupSdkList(String slotId) {
        // A new list is built on each call, and the config's entries are copied in with addAll.
        // Changing the returned list therefore leaves the config's own list untouched.
        List<String> list = new ArrayList<>();

        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(slotId));
        } else {
            // The fallback order is "__sdk__tt" first, then "__sdk__gdt".
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public final List<String> getFullScreenBackupSdkList(String slotId) {
        List<String> list = new ArrayList<>();

        // Reads the same config list as getBackupSdkList, so for a given slot both methods return
        // equal contents.
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(slotId));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public final List<String> getNotSupportSdkList() {
        if (getAdConfig() != null) {
            return getAdConfig().getNotSupportSdkList();
        }
        return null;
    }

    @Override
    public final void complaint() {
        // Without a config, only an error is logged and no activity is started.
        if (getAdConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }

        // The complaint URL is placed under both "url" and "complainUrl", and "from" marks the
        // page as opened for a complaint.
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", getAdConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getAdConfig() != null) {
            intent.putExtra("complainUrl", getAdConfig().getComplainUrl());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    @Override
    public final int getFetchCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdFetchCount(slotId);
        }
        return 1;
    }

    @Override
    public final int getSlotPosition(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    @Override
    public final long getSlotTimeout(long slotId) {
        // 开屏传入的超时时间优先
        if (splashTimeout != 0) {
            // For example, after loadSplashAd(slot, listener, 5000), getSlotTimeout returns 5000
            // for any slotId. With no splash timeout and no config, it returns 3500 ms.
            return splashTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeout(slotId);
        }
        return 3500L;
    }

    @Override
    public final long getSlotTimeoutByWf(long slotId) {
        // Uses the same precedence as getSlotTimeout: first the splash timeout, then the config's
        // waterfall timeout, then 3500 ms.
        if (splashTimeout != 0) {
            return splashTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeoutByWf(slotId);
        }
        return 3500L;
    }

    @Override
    public final void setLocalConfig(String file) {

        // Acts only in debug mode and only for a non-empty argument. Otherwise the call is
        // ignored.
        if (AdTool.getAdTool().isDebug() && !TextUtils.isEmpty(file)) {
            // "reset" is matched without regard to case, so "RESET" also takes this branch instead
            // of being treated as a file path.
            if ("reset".equalsIgnoreCase(file)) {
                // Hands a config refresh to AdRequestDispatcher with no listener and false, unlike
                // uploadConfig which passes true. It then clears the field so the next getter
                // rebuilds the config from the cache.
                AdRequestDispatcher.uploadConfig(null, false);
                this.adConfig = null;
            } else {
                // A path that does not exist is ignored without any log.
                File configFile = new File(file);
                if (configFile.exists()) {
                    Log.d("AdxManager", "载入本地广告配置文件: " + file);
                    StringBuilder adBuilder = new StringBuilder();
                    try {
                        FileInputStream adFileInputStream = new FileInputStream(configFile);
                        // The file is decoded as UTF-8, and its lines are joined without
                        // separators, in the same way as readAssetFile.
                        BufferedReader adBufferReader = new BufferedReader(new InputStreamReader(adFileInputStream, "UTF-8"));
                        String adLine;
                        while ((adLine = adBufferReader.readLine()) != null) adBuilder.append(adLine);
                        adBufferReader.close();

                        Log.d("AdxManager", "本地广告配置json: " + adBuilder.toString());

                        // The text is written under the key that getAdConfig reads, and only then
                        // is the field cleared, so the next query parses this file. If reading
                        // fails with an IOException, neither step happens and the current config
                        // stays in place.
                        SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", adBuilder.toString());
                        this.adConfig = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void setDevMode(boolean devMode) {
        // Sets a static flag on the dispatcher, so it affects requests from every caller in the
        // process, not only this instance.
        AdRequestDispatcher.devMode = devMode;
    }


    @Override
    public final int getPreAdIndex(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdIndex(slotId);
        }
        return -1;
    }

    @Override
    public final int getPreAdCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdCount(slotId);
        }
        return -1;
    }

    @Override
    public final long getBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingSlotId();
        }
        return -1;
    }

    /**
     * 更新配置
     *
     * @param configBackListener 更新配置回调
     */
    @Override
    public final void uploadConfig(ConfigBackListener configBackListener) {
        // Passes true, whereas the "reset" path in setLocalConfig passes false with no listener.
        AdRequestDispatcher.uploadConfig(configBackListener, true);
    }

    /**
     * 请求App的相关信息
     *
     * @param appKey            appKey
     * @param liquidAppListener appInfo 回调
     */
    @Override
    public final void loadAppControl(String appKey, AppControlListener liquidAppListener) {
        AdRequestDispatcher.loadAppControl(appKey, liquidAppListener);
    }

    /**
     * 获取各个平台的appId
     *
     * @return appId map
     */
    @Override
    public final Map<String, String> getAppIds() {
        if (getAdConfig() != null) {
            return getAdConfig().getAppIds();
        }
        return null;
    }

    @Override
    public final AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String serverAdType) {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingDataReportSwitch(serverAdType);
        }
        return null;
    }

    @Override
    public final long getOtherAdSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getOtherAdSlotId();
        }
        return -1;
    }

    @Override
    public final int getTestNumber() {
        if (getAdConfig() != null) {
            return getAdConfig().getTestNumber();
        }
        return 0;
    }

    @Override
    public final AdSetting.Data.As.Brc getBiddingRequestControl() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingRequestControl();
        }
        return null;
    }

    @Override
    public final AdSetting.Data.As.Brc.Sw chooseRandSource(String slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseRandSource(slotId);
        }
        return null;
    }

    @Override
    public final AdSetting.Data.As.Ermr getReportErrorMsg(String isErrorReport) {
        if (getAdConfig() != null) {
            return getAdConfig().getReportErrorMsg(isErrorReport);
        }
        return null;
    }

    @Override
    public final AdSetting.Data.As.DropReplaceID getDropReplaceID(String dpCnt) {
        if (getAdConfig() != null) {
            return getAdConfig().getDropReplaceID(dpCnt);
        }
        return null;
    }

    @Override
    public final int getDropIDCount(String dpCnt) {
        // getDropReplaceID is looked up twice. The method returns 0 when either the config or the
        // drop entry for dpCnt is missing.
        if (getAdConfig() != null && getAdConfig().getDropReplaceID(dpCnt) != null) {
            return getAdConfig().getDropReplaceID(dpCnt).getDpCnt();
        }
        return 0;
    }

    @Override
    public final boolean isDropSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isDropSwitch();
        }
        return false;
    }

    @Override
    public final List<String> getOwnPkgList() {
        if (getAdConfig() != null) {
            return getAdConfig().getOwnPkgList();
        }
        return null;
    }

    @Override
    public final List<String> getShowTipSource() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipSource();
        }
        return null;
    }

    @Override
    public final long getShowTipTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipTime();
        }
        return 0;
    }

    @Override
    public final String getTipsContent() {
        if (getAdConfig() != null) {
            return getAdConfig().getTipsContent();
        }
        return "";
    }

    @Override
    public final boolean isNotRemoveDuplicates() {
        if (getAdConfig() != null) {
            return getAdConfig().isNotRemoveDuplicates();
        }
        return false;
    }

    @Override
    public final String getVersionName() {
        // Returns a fixed string that does not depend on any config.
        return "3.4.5";
    }


    /**
     * Holds the lazily created singleton returned by getInstance.
     */
    static final class InstanceHolder {
        private static ContentBinder instance = new ContentBinder();
    }
}

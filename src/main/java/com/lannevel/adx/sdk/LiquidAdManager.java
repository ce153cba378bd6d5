/*
 * Lists what the rest of the SDK can ask of the ad exchange manager. There are four loaders, each
 * taking a slot and the listener of its ad type, and many read-only lookups keyed mostly by slot
 * id or ad source. A few calls change its state or reach the server. AdRequestDispatcher relies on
 * two of these methods for every request body.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * The ad exchange manager: ad requests and the config lookups (implemented by
 * manager.ContentBinder, reached through AdTool.getAdxManager()).
 */
public interface LiquidAdManager {

    void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener localFeedAdListener);
    void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener localSplashAdListener, long timeout);
    /**
     * AdRequestDispatcher.requestRewardVideoAd takes a flag of the same name and sends it to the
     * server as load_ecpm.
     */
    void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener localRewardVideoAdListener, boolean isLoadEcpm);
    void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener localRewardVideoAdListener);
    /**
     * Its toJson result is sent as "user" in every ad request, so it must not be null once ads are
     * requested, or building the request throws on the caller's thread.
     */
    UserInfo getUserInfo();
    void setUserInfo(Context context, String userInfoJson, String configAndSTrategyJson);
    boolean isSlotEnable(long slotId);
    List<Long> getFeedSlots();
    String chooseAdSource(long slotId);
    AdTypeInfo chooseAdTypeInfo(long slotId);
    List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId);
    List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId);
    List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId);
    List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId);
    int getCacheSize(long slotId);
    int getVivoMultiCacheSize(long slotId);
    int getWfSlotType(long slotId);
    int getSlotType(long slotId, String source);
    int getWfReqCount(long slotId);
    double getAvgCpm(long slotId);
    int getLowestCpm(long slotId);
    List<Long> getSlotIdBuff();
    String getAdUnitId(long slotId, String source);
    String getAdUnitId(long slotId, String source, String adType);
    String getPlacementId(long slotId, String source, String adType);
    boolean isLogoEnable();
    boolean isWaterfullEnable();
    boolean wfIsBd(long slotId);
    boolean getIsBdingRetry(long slotId);
    boolean wfIsBf(long slotId);
    boolean isRetryConfig();
    String getIs_tf();
    int getConfigDelayTime();
    RfxEntity getRfxEntity();
    long getHmpc();
    long getHighestSlotId();
    List<String> getBlackWifiList();
    String getBp();
    boolean isUROIEnable();
    String getUROIAppId();
    int getRetryDelayTime(long slotId);
    boolean isVivoEnable();
    boolean isClose();
    boolean isApkInstallListReportSwitch();
    int getBiddingCacheSize();
    int getInterBiddingCacheSize();
    int getBannerBiddingCacheSize();
    int getFeedBiddingCacheSize();
    int getNewBiddingCacheSize();
    double getDollarRate();
    boolean isForbidPerm();
    int getRetryCount(long slotId);
    int get06RetryCount(long slotId);
    int getLcnCount();
    double getLcpc();
    double getLrqc();
    boolean isNeed_close();
    List<String> getBackupSdkList(String slotId);
    List<String> getFullScreenBackupSdkList(String slotId);
    List<String> getNotSupportSdkList();
    void complaint();
    int getFetchCount(long slotId);
    int getSlotPosition(long slotId);
    long getSlotTimeout(long slotId);
    long getSlotTimeoutByWf(long slotId);
    void setLocalConfig(String file);
    void setDevMode(boolean devMode);
    int getPreAdIndex(long slotId);
    int getPreAdCount(long slotId);
    long getBiddingSlotId();
    /**
     * AdRequestDispatcher.uploadConfig and loadAppControl take the same listener types and answer
     * on the main thread.
     */
    void uploadConfig(ConfigBackListener configBackListener);
    void loadAppControl(String appKey, AppControlListener liquidAppListener);
    Map<String, String> getAppIds();
    AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String serverAdType);
    long getOtherAdSlotId();
    int getTestNumber();
    AdSetting.Data.As.Brc getBiddingRequestControl();
    AdSetting.Data.As.Brc.Sw chooseRandSource(String slotId);
    AdSetting.Data.As.Ermr getReportErrorMsg(String isErrorReport);
    AdSetting.Data.As.DropReplaceID getDropReplaceID(String dpCnt);
    int getDropIDCount(String dpCnt);
    boolean isDropSwitch();
    List<String> getOwnPkgList();
    List<String> getShowTipSource();
    long getShowTipTime();
    String getTipsContent();
    boolean isNotRemoveDuplicates();
    /**
     * Sent as sdk_version in the body of every config and ad request.
     */
    String getVersionName();
}

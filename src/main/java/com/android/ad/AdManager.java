/*
 * Loads, shows and tracks the app's ads through the union ad SDK: feed, banner, reward or
 * full-screen video, splash and interstitial. init() must run before the loaders: it copies slot
 * ids from AppConfigManager into static fields that every later request reads, then starts the
 * SDK, whose config callback can replace the two answer slot ids. Each show method builds a
 * UnionAdSlot, hands it to the SDK's manager with an anonymous listener, forwards results to the
 * caller's listener and sends tracking events through MultiProcessBoxTracker. Feed and banner
 * results are also kept in instance fields, so a failed or empty load can hand back an earlier ad.
 * preLoadAd and preLoadBannerAd do nothing until UnityPlayerActivity.isAdInit is true.
 */
package com.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.DimenUtil;
import com.android.utils.EventParamsFactory;
import com.android.utils.MSGUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.android.utils.ThreadPriorityFactory;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtil;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.stat.boxtracker.identity.SharedPrefsHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionConfigBackListener;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One shared instance holds the last loaded feed and banner ads, the feed cache and the slot of
 * the current reward request. Slot ids are static, so getters, setters and init() all act on the
 * same values whatever instance is used.
 */
public class AdManager {

    public static int SLOT_ID_INSERT_VIDEO = 10006100;
    private static final String TAG = "unity_AdManager";

    /**
     * When showRewardVideoAd is called with this slotType, it requests adIdFullScreen instead of
     * either answer slot.
     */
    private static int FULLSCREEN_TYPE = 2107;

    /**
     * These start with built-in defaults; init() overwrites each one from AppConfigManager, and
     * the setters below can change the image, insert and banner ids later.
     */
    private static int adIdHotSplash = 823101;
    private static int adIdInsert = 826100;
    private static int adIdImg = 804000;
    private static int adIdVideo = 812100;
    /**
     * This and SLOT_ID_ANSWER can be replaced a second time by the SDK's config callback in
     * init(), after the value read from AppConfigManager.
     */
    private static int SLOT_ID_ANSWER_VIDEO = 662102;
    private static int adIdFullScreen = 662102;

    private static int adIdSplash = 663100;
    private static int SLOT_ID_ANSWER = 662100;
    private static int SLOT_ID_BANNER = 828100;

    /**
     * Set to true only in the config listener's onSuccess; onFailed leaves it false even when it
     * manages to read slot ids from the saved config.
     */
    public static boolean isInitEnd = false;

    /**
     * Shared by preLoadAd and showRewardVideoAd, so each call overwrites the slot the other one
     * built.
     */
    private UnionAdSlot adSlot;
    /**
     * Last feed ad whose view was non-null; both showNativeAd overloads fall back to it when a
     * load gives nothing usable.
     */
    private UnionFeedAd unionFeedAd;
    /**
     * Filled by the async load in showNativeAd(listener) and drained by the same method's
     * synchronous return.
     */
    private List<UnionFeedAd> cacheAdFeed = new ArrayList<>();
    /**
     * Last banner with a non-null view; passed to the banner listener even when the current load
     * gives none.
     */
    private UnionBannerAd unionBannerAd;
    /**
     * Width and height in dp, set by preLoadAd and read by showNativeAd(listener); they stay 0
     * until preLoadAd has run past its isAdInit check.
     */
    private int mSelfTotalWidth;
    private int mSelfTotalHeight;
    /**
     * Share of the screen height given to a feed ad: on an 800 dp tall screen preLoadAd asks for
     * (int) (800 * 0.37) = 296 dp.
     */
    private static float DEFAULT_HEIGHT_SIZE_FACTOR = 0.37f;
    /**
     * The reward callbacks read this field when they fire, not when the request starts, so a newer
     * showRewardVideoAd call changes the slot_id that an older ad's events report.
     */
    public int mSlotId;

    private static AdManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * Order matters here: the slot ids are copied first so the config callback's zero fallback and
     * the loaders see the configured values, and only then is the SDK started.
     */
    public void init() {
        //初始化Ad读取的slotId
        SLOT_ID_BANNER = AppConfigManager.getInstance().getBannerSlotId();
        SLOT_ID_ANSWER = AppConfigManager.getInstance().getAnswerSlotId();
        SLOT_ID_ANSWER_VIDEO = AppConfigManager.getInstance().getForceAnswerSlotId();
        adIdImg = AppConfigManager.getInstance().getImgSlotId();
        adIdVideo = AppConfigManager.getInstance().getRewardSlotId();
        adIdSplash = AppConfigManager.getInstance().getSplashSlotId();
        adIdFullScreen = AppConfigManager.getInstance().getFullScreenSlotId();
        adIdInsert = AppConfigManager.getInstance().getInsertSlotId();
        adIdHotSplash = AppConfigManager.getInstance().getHotSplashSlotId();
        // Drops feed ads cached before this init, so showNativeAd(listener) only hands out ads
        // loaded after it.
        cacheAdFeed.clear();
        // Set before the SDK answers, so it only says that init() has been entered; isInitEnd is
        // the flag the SDK's success sets.
        UnityInteractHelper.isInit = true;

        AdUnionTool.Builder builder = new AdUnionTool.Builder();

        // The builder gets the keys, device ids, channel and base URL in one chain; the SDK
        // answers through the UnionConfigBackListener at the end.
        AdUnionTool.initialize(builder.setDebug(false)//在正式发布的时候设置为false
                .setContext(BaseApplication.getContext())//全局context
                .setAppKey("tt", AppConfigManager.getInstance().getTTKEY())
                .setAppKey("gdt", AppConfigManager.getInstance().getGDT())
                .setAppKey("ks", AppConfigManager.getInstance().getKSKEY())
                .setAppKey("ssp", AppConfigManager.getInstance().getSSPSKEY())
                .setOaid(GlobalConfig.getInstance().getOaid())
                .setChannel(GlobalConfig.getInstance().getChannel())
                .setDeviceId(AConfig.getDeviceID())
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl())
                .setUnionCustomController(new UnionCustomController() {
                    // The SDK asks this controller for the Android id and MAC address instead of
                    // reading them itself; both come from AConfig.
                    @Override
                    public String getDevAndroidId() {
                        //请务必提供或者返回在设备上生成的AndroidId
                        return AConfig.getANDROIDID();
                    }

                    @Override
                    public String getDevMacAddress() {
                        return AConfig.getMAC();
                    }
                }).build(), new UnionConfigBackListener() {
            // sid_n and sid_f are the normal and forced answer slots sent by the SDK's config.
            @Override
            public void onSuccess(long sid_n, long sid_f) {
                isInitEnd = true;
                // A zero from the SDK means no id for that slot, so the current value is kept:
                // with sid_n = 0 and SLOT_ID_ANSWER = 662100, SLOT_ID_ANSWER stays 662100.
                if (sid_n == 0) {
                    sid_n = SLOT_ID_ANSWER;
                }
                if (sid_f == 0) {
                    sid_f = SLOT_ID_ANSWER_VIDEO;
                }
                // The (int) cast keeps only the low 32 bits of the long id sent by the SDK.
                SLOT_ID_ANSWER = (int) sid_n;
                SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                LogUtil.d(TAG, "sid_n:" + sid_n + " sid_f:" + sid_f);
                Map<String, String> map = new HashMap<>();
                map.put("sid_n", String.valueOf(sid_n));
                map.put("sid_f", String.valueOf(sid_f));
                // The tracking event carries the ids actually in use after the zero fallback.
                MultiProcessBoxTracker.onEvent("u_get_slot_id_right", map);
            }

            @Override
            public void onFailed() {
                // Falls back to the config saved under "liquid_ad_config" and reads data.as.sid_n
                // and data.as.sid_f from it.
                String config = SharedPrefsHelper.getInstance(BaseApplication.getContext()).getString2("liquid_ad_config");
                try {
                    // If the saved string can't be parsed, or data or as is missing, an exception
                    // is thrown and swallowed below, and the ids from init() stay as they were.
                    JSONObject config_obj = new JSONObject(config);
                    JSONObject data = config_obj.optJSONObject("data");
                    JSONObject as = data.optJSONObject("as");
                    // A missing key inside "as" keeps the current id; optLong gets the current
                    // value as its default.
                    long sid_n = as.optLong("sid_n", SLOT_ID_ANSWER);
                    long sid_f = as.optLong("sid_f", SLOT_ID_ANSWER_VIDEO);
                    SLOT_ID_ANSWER = (int) sid_n;
                    SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                    LogUtil.d(TAG, "sid_n:" + sid_n + " sid_f:" + sid_f);
                    Map<String, String> map = new HashMap<>();
                    map.put("sid_n", String.valueOf(sid_n));
                    map.put("sid_f", String.valueOf(sid_f));
                    MultiProcessBoxTracker.onEvent("u_get_slot_id_error", map);
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * 预加载feed广告
     */
    public void preLoadAd() {
        // Returns without building a slot until the player activity has marked ads as ready.
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        // Both sizes come from getScreenHeightDp: on a 360 x 800 dp screen the width is 360 - 25 =
        // 335 dp.
        mSelfTotalWidth = getScreenHeightDp(BaseApplication.getContext())[0] - 25;
        mSelfTotalHeight = getScreenHeightDp(BaseApplication.getContext())[1];
        // Continuing the example, 800 * 0.37 = 296 dp, cut to an int.
        mSelfTotalHeight = (int) (mSelfTotalHeight * DEFAULT_HEIGHT_SIZE_FACTOR);
        // Asks for three template ads at the computed size for the image slot.
        adSlot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdImg())
                .setAdCount(3)
                .setExpressViewSize(mSelfTotalWidth, mSelfTotalHeight)
                .setTemplate(100).build();
        // Only starts the SDK's preload; no result comes back here and no field is set.
        AdUnionTool.getAdTool().getAdManager().preloadFeedWf(adSlot);
    }


    /**
     * 获取原生模版广告
     */
    public void showNativeAd(int divWidth, int divHeight, OnImgAdListener imgAdListener) {
        // This overload asks for one ad at a fixed express size of 300 by 0, whatever sizes the
        // caller passes.
        LogUtil.d(TAG, "showNativeAd");
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdImg())
                .setAdCount(1)
                .setExpressViewSize(300, 0.0f)
                .setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (imgAdListener != null) {
                    imgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                // An empty or null list calls neither listener method, so the caller gets no
                // answer at all.
                if (list != null && list.size() > 0) {
                    LogUtil.d(TAG, "图文广告异步加载成功：list.size() " + list.size());
                    // When the first ad has no view, unionFeedAd keeps the previous ad, and that
                    // ad, possibly null, is what the listener receives.
                    if (list.get(0).getView() != null) {
                        unionFeedAd = list.get(0);
                    }
                    if (imgAdListener != null) {
                        imgAdListener.onAdShow(unionFeedAd);
                    }
                }
            }
        });
    }

    /**
     * 获取原生模版广告
     */
    public UnionFeedAd showNativeAd(OnImgAdListener imgAdListener) {
        // Starts an async load and returns at once, so the returned ad comes from earlier loads,
        // not from this call's request.
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdImg())
                .setAdCount(1)
                .setExpressViewSize(mSelfTotalWidth, mSelfTotalHeight)
                .setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (imgAdListener != null) {
                    imgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    LogUtil.d(TAG, "图文广告异步加载成功：list.size() " + list.size());
                    // Only ads that have a view are cached and kept, so the cache never receives
                    // an ad whose view was null when it loaded.
                    if (list.get(0).getView() != null) {
                        // The cache is cleared in init(), and a cached ad is removed when it is
                        // returned.
                        cacheAdFeed.add(list.get(0));
                        unionFeedAd = list.get(0);
                    }
                    if (imgAdListener != null) {
                        imgAdListener.onAdShow(unionFeedAd);
                    }
                    Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.size() " + cacheAdFeed.size());
                }
            }
        });
        // Gives out the first cached ad whose view is still non-null and removes it from the list;
        // entries whose view has become null stay in the cache.
        if (cacheAdFeed.size() > 0) {
            for (int i = 0; i < cacheAdFeed.size(); i++) {
                LogUtil.d(TAG, "图文广告异步加载成功：cacheAdFeed.get(i).getView() " + cacheAdFeed.get(i).getView());
                if (cacheAdFeed.get(i).getView() != null) {
                    return cacheAdFeed.remove(i);
                }
            }
        }
        // With no usable cached ad, returns the last loaded feed ad, which is null until a load
        // has succeeded.
        return unionFeedAd;
    }

    /**
     * 预加载banner广告
     */
    public void preLoadBannerAd(int width, int height) {
        // Same readiness check as preLoadAd; nothing is requested before it passes.
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(width, height)
                .setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().preloadBannerWf(slot);
    }

    /**
     * 获取BannerADView广告
     */
    public void showBannerViewAd(int width, int height, OnBannerAdListener bannerAdListener) {
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(width, height)
                .setTemplate(100).build();
        // Fetches one banner at the caller's size; the result arrives only through
        // bannerAdListener.
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.d(TAG, "BannerView：i " + i + " s " + s);
                if (bannerAdListener != null) {
                    bannerAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                // Any exception in this callback, including one thrown by the caller's listener,
                // is caught here and never reaches the SDK.
                try {
                    LogUtil.d(TAG, "BannerView：onLoad list " + list + " list.size()  " + list.size());
                    // When no ad with a view arrives, unionBannerAd keeps its earlier value and
                    // the listener still gets onAdShow with it, possibly null.
                    if (list != null && list.size() > 0 && list.get(0).getView() != null) {
                        unionBannerAd = list.get(0);
                    }
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdShow(unionBannerAd);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void preVideoAd() {
        //仅构建激励视频广告位，不发起请求
        new UnionAdSlot.Builder()
                .setSlotId(getAdIdVideo())
                .setAdCount(4)
                .build();
    }


    /**
     * 获取激励广告
     */
    public void showRewardVideoAd(OnRewardAdListener rewardAdListener, String buryPoint, boolean isForce, int slotType) {
        // One-element arrays let the anonymous callbacks below change state that belongs to this
        // single request; a new call gets new arrays.
        boolean[] isReward = {false};
        // Set once the caller has been told to grant the reward, so one ad grants it once.
        boolean[] rewarded = {false};
        // Slot choice: isForce picks SLOT_ID_ANSWER_VIDEO, otherwise SLOT_ID_ANSWER, and slotType
        // == FULLSCREEN_TYPE overrides both; isForce = true with slotType 2107 requests
        // adIdFullScreen.
        mSlotId = SLOT_ID_ANSWER;
        if (isForce) {
            mSlotId = SLOT_ID_ANSWER_VIDEO;
        } else {
            mSlotId = SLOT_ID_ANSWER;
        }
        if (slotType == FULLSCREEN_TYPE) {
            mSlotId = adIdFullScreen;
        }
        // This event is sent before loading, so every request is counted whether or not an ad
        // arrives.
        Map<String, String> map = new HashMap<>();
        map.put("slot_id", "" + mSlotId);
        map.put("is_force", "" + isForce);
        map.put("payload", buryPoint);
        MultiProcessBoxTracker.onEvent("b_show_reward_ad", map);
        // The slot carries isForce and slot type 1; it is stored in adSlot, replacing any feed
        // slot built by preLoadAd.
        adSlot = new UnionAdSlot.Builder()
                .setSlotId(mSlotId)
                .setIsForce(isForce)
                .setSlotType(1)
                .build();
        // Two listeners are passed: the SDK reports a reward video through the first and a
        // full-screen video through the second, and each one shows its ad itself.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            // Load failure: a b_reward_ad_error event is sent even without a caller listener, and
            // the more detailed event plus onError only with one.
            @Override
            public void onError(int i, String s) {
                LogUtil.d(TAG, "错误吗：" + i + " | " + s);
                Map<String, String> map = new HashMap<>();
                map.put("msg", s);
                map.put("code", "" + i);
                map.put("slot_id", "" + mSlotId);
                MultiProcessBoxTracker.onEvent("b_reward_ad_error", map);
                if (rewardAdListener != null) {
                    HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                    map1.put("ad_status", "onError");
                    map1.put("ad_status_error_code", s);
                    map1.put("slot_id", "" + mSlotId);
                    MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map1);
                    rewardAdListener.onError();
                    LogUtil.d(TAG, "onVideoError ==onError ");
                }
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                HashMap<String, String> map = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                // A null ad is tracked with source "no_ad" and then reported to the caller as an
                // error in the else branch below.
                if (ad != null) {
                    map.put("source", ad.source());
                } else {
                    map.put("source", "no_ad");
                }
                map.put("slot_id", "" + mSlotId);
                MultiProcessBoxTracker.onEvent("b_look_video_onload", map);
                if (ad != null) {
                    LogUtil.d(TAG, "激励视频广告请求成功");
                    if (rewardAdListener != null) {
                        rewardAdListener.onLoad(ad);
                    }
                    // The interaction listener is set before showRewardVideoAd below, so the show
                    // and reward callbacks for this ad go through it.
                    ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // Two show events are sent, onadshow1 and onadshow, both only when the
                            // caller gave a listener.
                            if (rewardAdListener != null) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("scence_ad_click", "app");
                                map1.put("source", ad.source());
                                map1.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadshow1", map1);
                                if (rewardAdListener != null) {
                                    HashMap<String, String> endmap1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                    endmap1.put("scence_ad_click", "app");
                                    endmap1.put("source", ad.source());
                                    endmap1.put("slot_id", "" + mSlotId);
                                    MultiProcessBoxTracker.onEvent("b_look_video_onadshow", endmap1);
                                    rewardAdListener.onAdShow();
                                }
                            }
                            LogUtil.d(TAG, "onAdShow == ");
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            // The close event without the 1 suffix and onClose are sent only with
                            // a listener; the notification click is turned on again in either
                            // case.
                            HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                            map1.put("ad_status", "onAdClose");
                            map1.put("source", ad.source());
                            map1.put("slot_id", "" + mSlotId);
                            MultiProcessBoxTracker.onEvent("b_look_video_onadclose1", map1);
                            if (rewardAdListener != null) {
                                HashMap<String, String> map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map2.put("ad_status", "onAdClose");
                                map2.put("source", ad.source());
                                map2.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadclose", map2);
                                // is_reward is true only if onRewardVerify reported true before
                                // the close; a completed video alone doesn't set it.
                                rewardAdListener.onClose(isReward[0]);
                            }
                            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                            LogUtil.d(TAG, "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            // With rewarded[0] shared with onRewardVerify, a video that both
                            // completes and is verified calls onReward once, not twice.
                            if (rewardAdListener != null && !rewarded[0]) {
                                // The completed video or a verified reward, whichever comes first,
                                // tells the caller once.
                                rewarded[0] = true;
                                rewardAdListener.onReward();
                            }
                            LogUtil.d(TAG, "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            // Playback error: both events carry the ad's source and the current
                            // mSlotId, and the caller hears onError, which it can also hear on
                            // load failure.
                            HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                            map1.put("ad_status", "onVideoError");
                            map1.put("source", ad.source());
                            map1.put("slot_id", "" + mSlotId);
                            MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror1", map1);
                            if (rewardAdListener != null) {
                                HashMap<String, String> map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map2.put("ad_status", "onVideoError");
                                map2.put("source", ad.source());
                                map2.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", map2);
                                rewardAdListener.onError();
                            }
                            LogUtil.d(TAG, "onVideoError == ");
                        }

                        @Override
                        public void onRewardVerify(boolean b, int i, String s) {
                            // This stores the verify result even when it is false, so onClose
                            // reports what the SDK reported. onReward is called only for a verified
                            // reward.
                            isReward[0] = b;
                            // A false verify stores false but leaves rewarded[0] as it was, so a
                            // later onVideoComplete can still call onReward.
                            if (b && rewardAdListener != null && !rewarded[0]) {
                                rewarded[0] = true;
                                rewardAdListener.onReward();
                            }
                            LogUtil.d(TAG, "onReward == b " + b);
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // The notification's click is off while the ad shows; onAdClose turns it on again.
                    MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), false);
                    // The ad is shown on whatever activity ActivityManagerUtils reports as current
                    // at this moment.
                    ad.showRewardVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                    // Called after each show on both video paths; it reports only on some calls.
                    reportInfo();
                } else {
                    // No ad came back: the caller hears onError with ad_status noAd, and no ad is
                    // shown.
                    if (rewardAdListener != null) {
                        HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                        map1.put("ad_status", "noAd");
                        MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map1);
                        rewardAdListener.onError();
                    }
                    LogUtil.d(TAG, "onVideoError else ==onError ");
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            // Full-screen load failure: unlike the reward path, the events here carry no slot_id.
            @Override
            public void onError(int i, String s) {
                LogUtil.d(TAG, "错误吗：" + i + " | " + s);
                Map<String, String> map = new HashMap<>();
                System.out.println("AdLiquid 错误吗：" + i + " | " + s);
                map.put("msg", s);
                map.put("code", "" + i);
                MultiProcessBoxTracker.onEvent("b_reward_ad_error", map);
                if (rewardAdListener != null) {
                    HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                    map1.put("ad_status", "onError");
                    map1.put("ad_status_error_code", s);
                    MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map1);
                    rewardAdListener.onError();
                }
                LogUtil.d(TAG, "onVideoError ==onError ");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                // This load event is sent with a null parameter map, so it has no source or
                // slot_id.
                MultiProcessBoxTracker.onEvent("b_look_video_onload", null);
                if (ad != null) {
                    LogUtil.d(TAG, "激励视频广告请求成功");
                    if (rewardAdListener != null) {
                        // The caller gets the full-screen ad through onFullScreenLoad, not onLoad,
                        // so it can tell which kind is about to show.
                        rewardAdListener.onFullScreenLoad(ad);
                    }
                    ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (rewardAdListener != null) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("scence_ad_click", "app");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadshow", map1);
                                rewardAdListener.onAdShow();
                            }
                            LogUtil.d(TAG, "onAdShow == ");
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            // Close reports isReward[0], which only this ad's onRewardVerify sets;
                            // the notification click is turned on again even without a listener.
                            if (rewardAdListener != null) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("ad_status", "onAdClose");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadclose", map1);
                                rewardAdListener.onClose(isReward[0]);
                            }
                            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                            LogUtil.d(TAG, "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            // This path has no rewarded[0] check, so each completion callback
                            // calls onReward.
                            if (rewardAdListener != null) {
                                rewardAdListener.onReward();
                            }
                            LogUtil.d(TAG, "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            if (rewardAdListener != null) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("ad_status", "onVideoError");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", map1);
                                rewardAdListener.onError();
                            }
                            LogUtil.d(TAG, "onVideoError == ");
                            System.out.println("AdLiquid onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean b, int i, String s) {
                            LogUtil.d(TAG, "onRewardVerify == ");
                            // Only records the verify result for onClose; on this path onReward
                            // comes from onVideoComplete alone.
                            isReward[0] = b;
                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                    });
                    // The notification click is turned off while the full-screen ad plays;
                    // onAdClose above turns it on again.
                    MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), false);
                    ad.showFullScreenVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                    reportInfo();
                } else {
                    if (rewardAdListener != null) {
                        HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                        map1.put("ad_status", "noAd");
                        MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map1);
                        rewardAdListener.onError();
                    }
                    LogUtil.d(TAG, "onVideoError else ==onError ");
                }
            }
        });
    }

    /**
     * For one showRewardVideoAd call, the caller hears onLoad or onFullScreenLoad, then onAdShow,
     * onReward and onClose, or onError at load or at playback.
     */
    public interface OnRewardAdListener {
        //广告加载成功
        void onLoad(UnionRewardVideoAd rewardVideoAd);

        /**
         * Called instead of onLoad when the SDK delivers a full-screen video for the request.
         */
        void onFullScreenLoad(UnionFullScreenVideoAd fullScreenVideoAd);

        //广告展示
        void onAdShow();

        //广告关闭
        void onClose(boolean is_reward);

        //广告视频播放完毕，可发放奖励
        void onReward();

        //错误
        void onError();
    }

    /**
     * The feed-ad listener used by both showNativeAd overloads; on an empty load list neither
     * method is called.
     */
    public interface OnImgAdListener {
        //广告加载完成，可展示
        void onAdShow(UnionFeedAd unionFeedAd);

        //错误
        void onError();
    }

    /**
     * onAdShow can receive an earlier banner, or null, when the current load gives no ad with a
     * view.
     */
    public interface OnBannerAdListener {
        //广告加载完成，可展示
        void onAdShow(UnionBannerAd unionBannerAd);

        //错误
        void onError();
    }

    public String smbKey() {
        return "";
    }

    /**
     * Reads the slot's position from the adx manager; 3 is used if the call throws or gives a
     * value above 10.
     */
    public static int getDrawFeedAdPosition(int slotId) {
        int position = 3;
        try {
            position = AdTool.getAdTool().getAdxManager().getSlotPosition(slotId);
        } catch (Exception e) {
        }
        // Only values above 10 are reset: 12 becomes 3, while 0 or a negative value is returned as
        // given.
        if (position > 10) {
            position = 3;
        }
        return position;
    }

    //获取图文广告id
    public static int getAdIdImg() {
        // Current image slot id: the default, the value from init(), or the latest setAdIdImg.
        return adIdImg;
    }

    //修改图文广告id
    public static int setAdIdImg(int id) {
        // Returns the new value, so a caller can set and read in one call.
        adIdImg = id;
        return adIdImg;
    }


    /**
     * The cold splash slot id from init(); the hot splash id is kept apart below.
     */
    public static int getAdIdSplash() {
        return adIdSplash;
    }

    public static int getHotAdIdSplash() {
        return adIdHotSplash;
    }

    /**
     * Read by the banner preload and show methods each time they build a slot.
     */
    public static int getBannerId() {
        return SLOT_ID_BANNER;
    }

    /**
     * Later banner requests use this id until init() reads the banner id from config again.
     */
    public static int setBannerId(int id) {
        SLOT_ID_BANNER = id;
        return SLOT_ID_BANNER;
    }

    public static int getAnswerSlotId() {
        return SLOT_ID_ANSWER;
    }

    public static int getAdIdInsert() {
        return adIdInsert;
    }

    public static int setAdIdInsert(int id) {
        adIdInsert = id;
        return adIdInsert;
    }

    public static int getAnswerVideoSlotId() {
        return SLOT_ID_ANSWER_VIDEO;
    }

    public static int getAdIdVideo() {
        return adIdVideo;
    }

    public static int getFullScreebSloteId() {
        return adIdFullScreen;
    }

    /**
     * Returns {width, height} in dp by dividing pixels by density and cutting to int: 1080 x 2400
     * px at density 3.0 gives {360, 800}.
     */
    public int[] getScreenHeightDp(Context context) {
        int[] mScreenSize = new int[2];
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        mScreenSize[0] = (int) (widthPixels / density);
        mScreenSize[1] = (int) (heightPixels / density);
        return mScreenSize;
    }

    /**
     * Preloads the hot splash slot with that slot's own timeout from the adx manager.
     */
    public void preloadSplashWf() {
        UnionAdSlot adSlotBuild = new UnionAdSlot.Builder()
                .setSlotId(adIdHotSplash).build();
        long timeOut = AdTool.getAdTool().getAdxManager().getSlotTimeout(adIdHotSplash);
        AdUnionTool.getAdTool().getAdManager().preloadSplashAdWf(adSlotBuild, timeOut);
    }

    /**
     * The express height is the screen's total height in dp minus mBottomLayoutHeight: 800 dp with
     * a 100 dp bottom layout asks for 700.
     */
    public static void loadSplashAd(int slotId, final int mBottomLayoutHeight, final ViewGroup splashContainer,
                                    OnSplashAdListener splashAdListener) {
        int total = DimenUtil.getTotalHeightDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        int totalWidth = (int) DimenUtil.getScreenWidthDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        UnionAdSlot adSlotBuild = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(totalWidth, total - mBottomLayoutHeight)
                .build();
        // The slot's own timeout: the hot splash has its own, as in preloadSplashWf.
        long timeOut = AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
        // Captured before the request so onAdShow can report show_cost_time, the time from here to
        // the show.
        long startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "加载开屏广告 loadSplashAd totalHeightDp=" + total + " bottom=" + mBottomLayoutHeight);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlotBuild, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Every error goes to onError; the caller is expected to close the splash screen.
                LogUtil.d(TAG, i + ":" + s);
                //开屏广告失败，建议关闭开屏页面了。
                if (splashAdListener != null) {
                    splashAdListener.onError();
                }
            }

            @Override
            public void onTimeout() {
                // A request timeout is reported through onAdTimeOver, the same method as the end
                // of the countdown, so the caller can't tell them apart.
                LogUtil.d(TAG, "splash ad request timeout");
                //开屏广告超时，建议关闭开屏页面了。
                if (splashAdListener != null) {
                    splashAdListener.onAdTimeOver();
                }
            }

            // Returning false tells the SDK this splash has no zoom-out mode, so onZoomOut below
            // stays empty.
            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {
            }

            // The listener is set before render so the show, skip and countdown callbacks reach
            // splashAdListener.
            @Override
            public void onLoad(UnionSplashAd unionSplashAd) {
                unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {

                    @Override
                    public void onAdShow(View view) {
                        LogUtil.d(TAG, "开屏广告展示");
                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if (splashAdListener != null) {
                            splashAdListener.onAdShow();
                        }
                        System.out.println("AdLiquid 开屏广告展示");
                        Map<String, String> map = new HashMap<>();
                        map.put("show_cost_time", "" + (System.currentTimeMillis() - startTime));
                        MultiProcessBoxTracker.onEvent("b_show_splash", map);
                    }

                    @Override
                    public void onAdClick(View view) {
                        LogUtil.d(TAG, "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.d(TAG, "开屏广告跳过");
                        //开屏广告点击跳过
                        if (splashAdListener != null) {
                            splashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.d(TAG, "开屏广告倒计时结束");
                        if (splashAdListener != null) {
                            splashAdListener.onAdTimeOver();
                        }
                    }
                });
                //渲染到当前Activity的根布局，渲染失败则结束开屏
                if (!unionSplashAd.render(getRootView(ActivityManagerUtils.getInstance().getCurrentActivity()))) {
                    // The ad is drawn into the current activity's content view, not into
                    // splashContainer; if render returns false the caller gets onAdFinish.
                    if (splashAdListener != null) {
                        splashAdListener.onAdFinish();
                    }
                }
            }
        }, timeOut);
    }


    /**
     * Skip, countdown end, request timeout, failed render and errors all mean the splash screen
     * should end, each through its own method.
     */
    public interface OnSplashAdListener {
        //开屏广告展示
        void onAdShow();

        //开屏广告跳过，需要结束开屏广告页面
        void onAdSkip();

        void onAdTimeOver();

        void onAdFinish();

        //开屏广告加载错误，需要结束开屏广告页面
        void onError();
    }

    /**
     * Only show, click and close are reported; load and render failures in openInteractionAd don't
     * reach this listener.
     */
    public interface OnInteractionAdListener {
        //插屏广告展示
        void onAdShow();

        //插屏广告点击
        void onAdClick();

        //插屏广告关闭
        void onAdClose();

    }

    /**
     * Loads one interstitial at 300 x 450 with orientation 1 and renders it as soon as it loads,
     * with no separate show step.
     */
    public void openInteractionAd(long slotId, OnInteractionAdListener interactionAdListener) {
        UnionAdSlot adSlotBuild = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(300.0f, 450f)
                .setOrientation(1)
                .build();
        // onError is empty, so a failed load tells neither the caller nor the tracker.
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(adSlotBuild, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onLoad(List<UnionInteractionAd> list) {
                // An empty or null list ends here silently as well.
                if (list == null || list.size() == 0) {
                    return;
                }
                UnionInteractionAd unionInteractionAd = list.get(0);
                if (unionInteractionAd != null) {
                    LogUtil.d(TAG, "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");

                    // The listener goes on before render() so the show and render callbacks from
                    // that call are caught.
                    unionInteractionAd.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad", null);
                            LogUtil.d(TAG, "onAdShow");
                            if (interactionAdListener != null) {
                                interactionAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClick(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_click", null);
                            LogUtil.d(TAG, "onAdClick");
                            if (interactionAdListener != null) {
                                interactionAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_close", null);
                            LogUtil.d(TAG, "onAdClose");
                            if (interactionAdListener != null) {
                                interactionAdListener.onAdClose();
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_onrendersuccess", null);
                            LogUtil.d(TAG, "onRenderSuccess");
                        }

                        // A render failure is only logged; no tracking event is sent and the
                        // caller isn't told.
                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtil.d(TAG, "onRenderFail");
                        }

                    });
                    unionInteractionAd.render();
                }
            }
        });

    }

    /**
     * The content frame of the activity, i.e. the parent view of whatever the activity set as its
     * layout.
     */
    private static ViewGroup getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content));
    }

    /**
     * 插屏广告预加载
     */
    public void preloadWfUnionInteractionAd() {
        //1、建立广告位对象
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(adIdInsert)
                .setExpressViewSize(300, 234)
                .setAdCount(1)
                .build();
        //2、请求联盟插屏广告
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(adSlot);
    }

    /**
     * Reports on roughly three calls in ten: (int) (Math.random() * 10) gives 0 to 9, and only 0,
     * 1 and 2 go on.
     */
    private void reportInfo() {
        int random = (int) (Math.random() * 10);
        if (random > 2) {
            return;
        }
        //启动线程上报
        Thread thread = ThreadPriorityFactory.newThread("report", new Runnable() {
            @Override
            public void run() {
                // The current activity is looked up on the new thread, when it runs, and nothing
                // is reported if there is none.
                Activity currentActivity = ActivityManagerUtils.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    MSGUtils.startMSGReport(currentActivity);
                }
            }
        });
        // Started and not joined, so the caller continues at once while the report runs.
        thread.start();
    }
}

/*
 * Connects the vivo ad SDK to the union ad layer: it starts the SDK, loads reward-video,
 * full-screen interstitial and splash ads, and sends bidding win and loss notices back to vivo.
 * Each load method builds AdParams from the slot's unit id and creates the vivo ad with a
 * listener. It then stores the vivo object on a holder and only after that starts loading, because
 * the ready callback reads the object from the holder. The ready callback fills an AdInfo, reports
 * it through AdReporter and hands the holder to the caller's listener; on failure, control passes
 * to the WaterfallLoader's next SDK while one remains. Static state shared by all loads holds
 * whether init has finished, the time of the latest reward or full-screen show, and the
 * install-listener map filled on the first click of a bidding-won ad.
 */
package com.lannevel.union.sdk.loader;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.bidding.AdCacheHelper;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.FullScreenAdHolder;
import com.lannevel.union.sdk.feed.SplashAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Vivo 渠道适配类
 */
public final class VivoAdAdapter {

    /**
     * Set by both init callbacks, success or failure; loadRewardVideoAd refuses to load while it
     * is false, and initVivoSdk returns early once it is true.
     */
    private static boolean initialized;
    /**
     * Shared by reward and full-screen ads, so the play duration reported on close is measured
     * from the most recent onAdShow of either kind, not per ad.
     */
    private static long lastShowTime;
    /**
     * Created lazily by addInstallListener; as a WeakHashMap, an entry can disappear once no other
     * strong reference to its package-name key remains.
     */
    private static WeakHashMap<String, AdInfo> installListeners; //安装监听列表

    /**
     * @param adn_appId vv渠道app_id
     */
    public static void initVivoSdk(Application context, String adn_appId, boolean isDebug) {
        // Any exception while building the config or calling init is logged and swallowed, so a
        // failed start only shows up as initialized staying false.
        try {
            // An empty or null media id skips init entirely, which leaves initialized false and
            // makes every later reward load fail with 60006.
            if (TextUtils.isEmpty(adn_appId)) {
                return;
            }
            // Only guards against calls made after a callback has run; a second call made before
            // the first init answers would init again.
            if (initialized) {
                return;
            }
            // One flag from the ADX manager gates app list, wifi, location and IMSI access
            // together, so forbidding permissions turns all four off at once.
            final boolean canReadPhoneState = !AdTool.getAdTool().getAdxManager().isForbidPerm();
            VAdConfig config = new VAdConfig.Builder()
                    .setMediaId(adn_appId) // 媒体ID
                    .setDebug(isDebug)
                    .setCustomController(new VCustomController() {
                        @Override
                        public boolean isCanUseApplist() {
                            return canReadPhoneState;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            // Phone-state access is refused whatever the permission flag says, and
                            // the IMEI is supplied from GlobalConfig below instead.
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return canReadPhoneState;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return canReadPhoneState;
                        }

                        @Override
                        public String getImei() {
                            // Hands the SDK the IMEI held by GlobalConfig, so the SDK does not
                            // need to read it itself.
                            return GlobalConfig.getImei();
                        }

                        @Override
                        public boolean isCanUseImsi() {
                            return canReadPhoneState;
                        }
                    })
                    .build();
            // Init result arrives asynchronously; loads issued before one of these callbacks runs
            // see initialized as false.
            VivoAdManager.getInstance().init(context, config, new VInitCallback() {
                @Override
                public void suceess() {
                    initialized = true;
                    AdReporter.reportInit("vv", 1, "");
                    BLogger.d("UAD_LOG", "Vivo SDK初始化成功", true);
                }

                @Override
                public void failed(VivoAdError adError) {
                    // Failure also marks init as done, so later reward loads go ahead and no retry
                    // of init happens through this method.
                    initialized = true;
                    // The reported message is empty when the SDK gives no text, otherwise
                    // "code:msg", for example "402:no fill".
                    String errorMsg = adError.getMsg() == null ? "" : adError.getCode() + ":" + adError.getMsg();
                    AdReporter.reportInit("vv", 0, errorMsg);
                    BLogger.d("UAD_LOG", "Vivo SDK初始化失败：" + adError.toString(), true);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously are caught here; SDK failures reported through
            // the callback go to the failed branch instead.
            BLogger.e("UAD_LOG", "VivoSDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads one vivo reward video for the slot: on success it passes a BiddingRewardVideoHolder to
     * adListener.onLoad, and on failure it either moves the waterfall on to its next SDK or calls
     * adListener.onError. isBuff marks a buffering load, which skips load-error and cache-store
     * reports and can be cut short by an existing cache entry.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
                                         final WaterfallLoader waterfallLoader, final String tag, final boolean isBuff) {
        // A null slot and an unfinished init share one exit; the waterfall, if it still has SDKs,
        // takes over before the caller is told anything.
        if (adSlot == null || !initialized) {
            // errCode separates the two causes only in the load-error report; the listener is
            // given 60006 in both cases.
            int errCode = initialized ? 60001 : 60006;
            if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                waterfallLoader.loadNextSdk("vv");
            } else if (adListener != null) {
                adListener.onError(60006, "请求vivo激励视频广告错误");
            }
            // Buffering loads send no load-error report; only a non-buffer load reports, with slot
            // id 0 when the slot is null.
            if (isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", errCode, "");
            }
            BLogger.e("UAD_LOG", "请求vivo激励视频广告错误60006", true);
            return;
        }
        // Forces a single ad per request, whatever count the slot carried.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求vivo激励视频广告 unitId=" + adSlot.getUnitId(), !isBuff);
        // A buffering request whose unit already has a cached ad stops here and frees the
        // waterfall without asking vivo for anything.
        if (isBuff && AdCacheHelper.hasCacheForUnit(adSlot.getUnitId())) {
            if (waterfallLoader != null) {
                waterfallLoader.release();
            }
            return;
        }
        AdParams adParams = new AdParams.Builder(adSlot.getUnitId()).build();
        // The request is reported before the ad object exists, so a request count is recorded even
        // if construction throws.
        AdReporter.reportRequest(adSlot, "vv", isBuff);
        final BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder("vv");
        // The ad is bound to the current activity that is not itself an ad page, as chosen by
        // UnionActivityUtils.
        final UnifiedVivoRewardVideoAd videoAd = new UnifiedVivoRewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adParams, new UnifiedVivoRewardVideoAdListener() {

            // Per-load flag, so the bidding click report and the install-listener registration
            // happen at most once per loaded ad, while reportClick runs on every click.
            private boolean clicked;

            @Override
            public void onAdShow() {
                // Records the show time in the shared static field that onAdClose subtracts from.
                lastShowTime = System.currentTimeMillis();
                AdReporter.reportShow(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(holder.getAdInfo());
                // Requires AdInfo to exist and biddingWin to be set, which happens outside this
                // class; ads that never won a bid only get the plain click report.
                if (null != holder.getAdInfo() && holder.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(holder.getAdInfo());
                    addInstallListener(holder.getAdInfo().packageName, holder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdClose() {
                try {
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdClose();
                    }
                    AdReporter.reportClose(holder.getAdInfo());
                    // Example: shown at 10000 ms and closed at 40000 ms gives 30000 ms reported as
                    // play duration.
                    long showDuration = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportPlayDuration(holder.getAdInfo(), showDuration);

                    BLogger.d("UAD_THIRD", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    // The three upstream slots come from the ADX manager at close time, not at
                    // load time, so they reflect the current bidding state.
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId(); //当前最佳竞价广告位
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId(); //最高价in广告位
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId(); //其他广告位

                    long preLoadSlotId;
                    // Example: this ad's slotId is 101 and none of the three upstream ids is 101,
                    // so 101 is preloaded; if the bidding slot is 101 and fallbackSlotId is 205,
                    // then 205 is preloaded instead, and with fallbackSlotId 0 it stays 101.
                    if (biddingSlotId != holder.getAdInfo().slotId &&
                            highestSlotId != holder.getAdInfo().slotId &&
                            otherSlotId != holder.getAdInfo().slotId) {
                        preLoadSlotId = holder.getAdInfo().slotId;  //不是上游的广告位预加载本广告位
                    } else {
                        preLoadSlotId = holder.getAdInfo().fallbackSlotId > 0 ? holder.getAdInfo().fallbackSlotId : holder.getAdInfo().slotId; //有nextSlotId则用,没有则原广告位
                    }

                    slotIds.add(preLoadSlotId);
                    // A single-slot list is sent for preloading each time a reward ad closes; any
                    // exception in this block, such as a null AdInfo, is silently dropped.
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, slotIds, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardVerify() {
                AdReporter.reportRewardVerify(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    // Vivo's reward callback is passed on as verified every time; the reward is
                    // also reported before the interaction listener hears of it.
                    holder.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                BLogger.e("UAD_LOG", "请求vivo激励视频广告失败 " + adError.getCode() + "-" + adError.getMsg(), !isBuff);
                String errorMsg = "";
                // Both branches build the same "code-msg" text, but only a non-buffer load sends
                // it as a load error.
                if (isBuff) {
                    errorMsg = adError.getCode() + "-" + adError.getMsg();
                } else {
                    errorMsg = adError.getCode() + "-" + adError.getMsg();
                    AdReporter.reportLoadError(adSlot, "vv", errorMsg);
                }

                // The caller's onError fires only when there is no waterfall or it is exhausted;
                // otherwise the failure is absorbed and the next SDK is tried.
                if (waterfallLoader == null || waterfallLoader.isExhausted()) {
                    if (adListener != null) {
                        adListener.onError(adError.getCode(), adError.getMsg());
                    }
                } else {
                    waterfallLoader.loadNextSdk("vv");
                }
            }

            @Override
            public void onAdReady() {
                // holder.vivoAd must already be set here. That is why it is assigned before loadAd
                // below.
                AdInfo info = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), holder.vivoAd);
                info.source = "vv";
                info.requestTag = tag;
                info.appInfo = adSlot.getAppInfo();
                info.webInfo = adSlot.getWebInfo();
                try {
                    String cpm;
                    // Waterfall switch "2" or "3" takes the real bid price from vivo; any other
                    // value falls back to the cpm configured on the slot.
                    if ("2".equals(adSlot.getWf_switch()) || "3".equals(adSlot.getWf_switch())) {
                        info.ecpm = holder.vivoAd.getPrice();
                        info.ecpmLevel = "" + holder.vivoAd.getPrice();
                        // The price is divided by 100 and formatted to two decimals, so a price of
                        // 1234 becomes "12.34"; replacing commas keeps a dot even in locales whose
                        // decimal separator is a comma.
                        cpm = String.format("%.2f", Float.valueOf(holder.vivoAd.getPrice() / 100.0F)).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    // If reading the price throws, cpm stays unset on the AdInfo and loading still
                    // goes on.
                    info.cpm = cpm;
                } catch (Exception e) {
                }
                info.wfSwitch = adSlot.getWf_switch();
                info.wfSort = adSlot.getWf_sort();
                info.validTime = adSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                info.reqCount = adSlot.getReq_count();
                info.rtyCn = adSlot.getRty_cn();
                info.isForce = adSlot.isIs_force();
                holder.setAdInfo(info); //预算日志要使用adInfo对象
                AdReporter.reportAdLoaded(info);

                // The fetch time is carried only by the loaded report sent just above; reports
                // made after this point see 0.
                info.fetchDuration = 0L;
                // Buffering loads are not reported as cache stores; direct loads are, right after
                // the loaded report.
                if (!isBuff) {
                    AdReporter.reportCacheStore(info);
                }

                if (adListener != null) {
                    adListener.onLoad(holder);
                }
                BLogger.d("UAD_LOG", "请求vivo激励视频广告成功", !isBuff);

                // Success frees the waterfall only after the caller's onLoad has run.
                if (waterfallLoader != null) {
                    waterfallLoader.release();
                }
            }
        });
        videoAd.setMediaListener(new MediaListener() {
            //视频素材缓存成功回调
            @Override
            public void onVideoCached() {
            }

            //视频开始播放回调
            @Override
            public void onVideoStart() {
            }

            //视频播放暂停回调
            @Override
            public void onVideoPause() {
            }

            //视频播放继续回调
            @Override
            public void onVideoPlay() {
            }

            //视频播放完成回调
            @Override
            public void onVideoCompletion() {
                // Completion is reported before the interaction listener is told, the reverse of
                // the full-screen listener's order.
                AdReporter.reportVideoComplete(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
            }

            //视频播放错误回调
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoError();
                }
            }
        });
        // Assigned before loading because onAdReady reads holder.vivoAd to build the AdInfo.
        holder.vivoAd = videoAd;
        // Loading starts only after holder.vivoAd is set, because onAdReady and the bidding
        // notices read it from the holder.
        videoAd.loadAd();
    }

    /**
     * Sends a win notice only when both ads share a type: reward with reward (or no loser), or
     * splash with splash. Other pairs do nothing. Any exception is reported as a bidding error.
     */
    public static void reportBiddingWin(long slotId, Object winAd, Object loseAd) {
        // A win on a reward pair casts winAd to BiddingRewardVideoHolder to reach the vivo object;
        // if it is another kind, the cast throws and the catch reports it as a bidding error.
        try {
            if (winAd instanceof UnionRewardVideoAd && (loseAd == null || loseAd instanceof UnionRewardVideoAd)) {
                UnionRewardVideoAd rewardWinAd = (UnionRewardVideoAd) winAd;
                // With no AdInfo on the winner, nothing is sent and nothing is reported for the
                // reward case.
                if (null != rewardWinAd && null != rewardWinAd.getAdInfo()) {
                    BLogger.d("UAD_BIDDING_LOG", "VV sendWinNotification setBidEcpm=" + rewardWinAd.getAdInfo().ecpm, true);
                    ((BiddingRewardVideoHolder) winAd).vivoAd.sendWinNotification(0);
                    AdReporter.reportBiddingResult("vv", slotId, rewardWinAd.getAdInfo(), loseAd, "third_bidding_win");
                    // The return only ends the reward branch early; the splash branch below cannot
                    // be reached once the reward test has matched.
                    return;
                }
            } else if (winAd instanceof UnionSplashAd && loseAd instanceof UnionSplashAd) {
                UnionSplashAd splashWinAd = (UnionSplashAd) winAd;
                if (null != splashWinAd && null != splashWinAd.getAdInfo()) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏VV sendWinNotification setBidEcpm=" + splashWinAd.getAdInfo().ecpm, true);
                    // The splash win notice goes through the vivo splash object that loadSplashAd
                    // stored on the SplashAdImpl before loading.
                    splashWinAd.getVivoSplashAd().sendWinNotification(0);
                    AdReporter.reportBiddingResult("vv", slotId, splashWinAd.getAdInfo(), loseAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Errors are reported with the localized message, which may be null for some
            // exceptions.
            AdReporter.reportBiddingError("vv", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Loads a vivo interstitial used as a full-screen video; the flow mirrors the reward load but
     * without an init check, a cache check or a bidding price, and it judges the reward itself
     * from a per-second show timer.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, final WaterfallLoader waterfallLoader, final String tag, final boolean isBuff) {
        // Only a null slot fails here, and the caller hears of it directly with 60001; no
        // waterfall is tried on this path.
        if (adSlot == null) {

            if (adListener != null) {
                adListener.onError(60001, "请求vivo全屏插屏广告错误");
            }
            if (isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求vivo全屏插屏广告错误 60001", true);
            return;
        }
        // Unlike the reward path, a load goes ahead even before vivo init has called back.
        AdReporter.reportRequest(adSlot, "vv", isBuff);
        final FullScreenAdHolder holder = new FullScreenAdHolder("vv");
        AdParams adParams = new AdParams.Builder(adSlot.getUnitId()).build();
        // The listener's fields live for one loaded ad, so timer state and the click flag are
        // never shared between ads.
        final UnifiedVivoInterstitialAd ad = new UnifiedVivoInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adParams, new UnifiedVivoInterstitialAdListener() {

            // countDownTimer and elapsedSeconds count whole seconds of display from onAdShow until
            // onAdClose, which uses them to decide the reward.
            private CountDownTimer countDownTimer;
            private long elapsedSeconds;
            private boolean clicked;

            @Override
            public void onAdReady() {
                AdInfo info = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), holder.vivoAd);
                info.source = "vv";
                info.requestTag = tag;
                info.appInfo = adSlot.getAppInfo();
                info.webInfo = adSlot.getWebInfo();
                // The cpm always comes from the slot's configuration; no bid price is read for
                // interstitials.
                info.cpm = adSlot.getCpm();
                info.validTime = adSlot.getValid_time();
                info.wfSwitch = adSlot.getWf_switch();
                info.wfSort = adSlot.getWf_sort();
                info.adType = "1";
                info.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                info.reqCount = adSlot.getReq_count();
                info.rtyCn = adSlot.getRty_cn();
                info.isForce = adSlot.isIs_force();
                holder.setAdInfo(info); //预算日志要使用adInfo对象
                AdReporter.reportAdLoaded(info);

                info.fetchDuration = 0L;
                if (!isBuff) {
                    AdReporter.reportCacheStore(info); //预算成功的回调触发上报缓存
                }

                if (adListener != null) {
                    adListener.onLoad(holder);
                }
                BLogger.d("UAD_LOG", "请求vivo全屏视频广告成功", !isBuff);

                if (waterfallLoader != null) {
                    waterfallLoader.release();
                }
            }

            @Override
            public void onAdShow() {
                // Writes the same static show time used by reward ads.
                lastShowTime = System.currentTimeMillis();
                AdReporter.reportShow(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }

                // Cancels any earlier timer so a repeated show does not leave two timers adding to
                // elapsedSeconds; the count itself is not reset here.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                //视频播放完成时间少于配置时间 激励不成立
                //启动定时器
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick adds one second; the count is not tied to real video progress
                        // and keeps running while the video is paused.
                        elapsedSeconds++;
                        BLogger.d("UAD_LOG", ("downTime=" + elapsedSeconds));
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();

            }

            @Override
            public void onAdClick() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(holder.getAdInfo());
                // The bidding click report and the install-listener registration happen once per
                // loaded ad; later clicks only reach reportClick.
                if (null != holder.getAdInfo() && holder.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(holder.getAdInfo());
                    addInstallListener(holder.getAdInfo().packageName, holder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdClose() {
                try {
                    // The reward is granted when there is no AdInfo, or when elapsedSeconds
                    // reaches rewardDuration in whole seconds, or 30 if rewardDuration is not
                    // positive. Example: rewardDuration 15000 sets a 15 s threshold, so closing
                    // after 12 ticks gives false and after 15 gives true.
                    if (holder.getAdInteractionListener() != null) {
                        //根据展示时长判断是否满足激励条件
                        boolean isReward = holder.getAdInfo() == null || elapsedSeconds >= (holder.getAdInfo().rewardDuration > 0 ? holder.getAdInfo().rewardDuration / 1000 : 30);
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        // The reward result is delivered before onAdClose, so listeners see the
                        // verify call first.
                        holder.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        holder.getAdInteractionListener().onAdClose();
                    }
                    // Stops and clears the timer and the count so a later show of the same ad
                    // starts again from 0.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        elapsedSeconds = 0;
                    }
                    // Duration is measured from the shared lastShowTime, the same way as for
                    // reward ads.
                    long showDuration = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportPlayDuration(holder.getAdInfo(), showDuration);//停留时长
                    AdReporter.reportClose(holder.getAdInfo());

                    //发送预加载slotId
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId(); //当前最佳竞价广告位
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId(); //最高价in广告位
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId(); //其他广告位

                    // Uses the same preload-slot choice as the reward close: the ad's own slot
                    // unless it matches an upstream slot, in which case fallbackSlotId is used
                    // when it is positive.
                    long preLoadSlotId;
                    if (biddingSlotId != holder.getAdInfo().slotId &&
                            highestSlotId != holder.getAdInfo().slotId &&
                            otherSlotId != holder.getAdInfo().slotId) {
                        preLoadSlotId = holder.getAdInfo().slotId;  //不是上游的广告位预加载本广告位
                    } else {
                        preLoadSlotId = holder.getAdInfo().fallbackSlotId > 0 ? holder.getAdInfo().fallbackSlotId : holder.getAdInfo().slotId; //有nextSlotId则用,没有则原广告位
                    }

                    slotIds.add(preLoadSlotId);
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, slotIds, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                // The whole failure path is wrapped, so an exception while reporting or moving the
                // waterfall on is dropped and the caller may hear nothing.
                try {
                    BLogger.e("UAD_LOG", "请求vivo全屏视频广告失败 " + adError.getCode() + " : " + adError.getMsg() + " isBuff:" + isBuff, !isBuff);
                    String errorMsg = "";
                    if (isBuff) {
                        errorMsg = adError.getCode() + ":" + adError.getMsg();
                    } else {
                        errorMsg = adError.getCode() + ":" + adError.getMsg();
                        AdReporter.reportLoadError(adSlot, "vv", errorMsg);
                    }

                    if (waterfallLoader == null || waterfallLoader.isExhausted()) { //全部超时了 立即返回错误
                        if (adListener != null) {
                            adListener.onError(adError.getCode(), adError.getMsg());
                        }
                    } else {
                        waterfallLoader.loadNextSdk("vv");
                    }
                } catch (Exception e) {

                }

            }
        });
        // Only completion is passed on; the video error callback does nothing here, unlike the
        // reward listener.
        ad.setMediaListener(new MediaListener() {
            //视频素材缓存成功回调
            @Override
            public void onVideoCached() {
            }

            //视频开始播放回调
            @Override
            public void onVideoStart() {
            }

            //视频播放暂停回调
            @Override
            public void onVideoPause() {
            }

            //视频播放继续回调
            @Override
            public void onVideoPlay() {
            }

            //视频播放完成回调
            @Override
            public void onVideoCompletion() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(holder.getAdInfo());
            }

            //视频播放错误回调
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
            }
        });
        // Set before loadVideoAd for the same reason as in the reward load: onAdReady builds the
        // AdInfo from holder.vivoAd.
        holder.vivoAd = ad;
        ad.loadVideoAd();
    }

    /**
     * Sends vivo a loss notice for its reward or splash ad, with the price to beat taken from the
     * winning ad's cpm or, when no winner is given, from the slot's average cpm.
     */
    public static void reportBiddingLoss(long slotId, Object winAd, Object loseAd) {
        try {
            // Entered when either side is a reward ad; both sides are then cast to reward types,
            // and a mismatched type throws into the catch.
            if ((winAd instanceof UnionRewardVideoAd) || (loseAd instanceof UnionRewardVideoAd)) {
                double reportPrice = 0;
                // A winner without AdInfo and a null winner lead to different outcomes: the first
                // sends nothing, the second goes to the average-cpm branch.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int lowestBid = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // A cpm of "1" is replaced by the slot's lowest cpm. For example, a lowest cpm
                    // of 5 gives "5", and the line below scales that to 500.
                    String cpmTotal = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestBid) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    reportPrice = Double.parseDouble(cpmTotal) * 100;
                    // A known winner is sent with reason 1 and its cpm in cents; the loser must be
                    // a BiddingRewardVideoHolder for the cast to work.
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification reportPrice=" + reportPrice, true);
                    ((BiddingRewardVideoHolder) loseAd).vivoAd.sendLossNotification(1, (int) reportPrice);
                    AdReporter.reportBiddingResult("vv", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loseAd, "third_bidding_loss");
                    return;
                } else if (winAd == null && loseAd != null) {
                    // Example: an average cpm of 3.5 is sent as 350 after scaling by 100 and
                    // truncating to int.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((BiddingRewardVideoHolder) loseAd).vivoAd.sendLossNotification(10001, (int) (avgCpm * 100));
                    AdReporter.reportBiddingResult("vv", slotId, null, loseAd, "third_bidding_loss");
                    return;
                }

            } else if (winAd instanceof UnionSplashAd || loseAd instanceof UnionSplashAd) {
                // The splash branch reads the winner's cpm the same way, uses the slot's average
                // cpm when there is no winner, and always sends reason 10001.
                double reportPrice = winAd instanceof UnionSplashAd && ((UnionSplashAd) winAd).getAdInfo() != null
                        ? Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100
                        : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                // The loser is cast to UnionSplashAd, so a splash winner paired with a non-splash
                // loser throws into the catch.
                BLogger.d("UAD_BIDDING_LOG", "开屏VV sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionSplashAd) loseAd).getVivoSplashAd().sendLossNotification(10001, (int) reportPrice);
                // Splash losses are reported with no winner AdInfo, even when a winning splash ad
                // was given.
                AdReporter.reportBiddingResult("vv", slotId, null, loseAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // A non-numeric cpm makes parseDouble throw, so it ends up here as a bidding error
            // with no notice sent.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("vv", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads one vivo splash ad into a new SplashAdImpl and hands it to listener.onLoad on success;
     * timeout becomes the SDK's fetch timeout and isBuff only affects whether load errors are
     * reported.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final WaterfallLoader loader, final String tag, final long timeout, final boolean isBuff) {
        // Only a null slot fails here; the caller gets 60001 with no waterfall attempt.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求vivo开屏广告错误");
            }
            // This report is sent even for buffering loads, unlike the reward and full-screen
            // paths.
            AdReporter.reportLoadError(adSlot == null ? 0 : adSlot.getSlotId(), "vv", 60001, "");
            BLogger.e("UAD_LOG", "请求vivo开屏广告错误 60001", true);
            return;
        }
        // The request report here uses the overload without isBuff.
        AdReporter.reportRequest(adSlot, "vv");
        BLogger.d("UAD_LOG", "请求vivo开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);
        final UnionSplashAd unionSplashAd = new SplashAdImpl("vv");
        AdParams.Builder adParamsBuilder = new AdParams.Builder(adSlot.getUnitId());
        adParamsBuilder.setSplashOrientation(1); // 设置开屏方向
        // The long timeout is narrowed to int; values above Integer.MAX_VALUE milliseconds would
        // wrap.
        adParamsBuilder.setFetchTimeout((int) timeout);
        // As with the other ads, the splash is bound to the current non-ad activity.
        UnifiedVivoSplashAd vSplashAd = new UnifiedVivoSplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), new UnifiedVivoSplashAdListener() {

            private long startTime = System.currentTimeMillis();
            // Limits the bidding click report and the install-listener registration to the first
            // click on this splash.
            private boolean clicked;

            @Override
            public void onAdClick() {
                if (unionSplashAd.getInteractionListener() != null) {
                    // The interaction listener gets null instead of a view for click and show
                    // events.
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionSplashAd.getAdInfo());
                if (null != unionSplashAd.getAdInfo() && unionSplashAd.getAdInfo().biddingWin && !clicked) {
                    AdReporter.reportBiddingClick(unionSplashAd.getAdInfo());
                    addInstallListener(unionSplashAd.getAdInfo().packageName, unionSplashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdShow() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(unionSplashAd.getAdInfo());
            }

            @Override
            public void onAdTimeOver() {
                // Natural countdown end is reported as a dismissal, before the interaction
                // listener is told.
                AdReporter.reportSplashDismissed(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdSkip() {
                AdReporter.reportSkip(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                String errorMsg = "";
                // Both branches build "code:msg"; only a non-buffer load reports it as a load
                // error.
                if (isBuff) {
                    errorMsg = adError.getCode() + ":" + adError.getMsg();
                } else {
                    errorMsg = adError.getCode() + ":" + adError.getMsg();
                    AdReporter.reportLoadError(adSlot, "vv", errorMsg);
                }
                // Failures are always logged, while load-error reports depend on isBuff.
                BLogger.e("UAD_LOG", "请求VV开屏广告失败 " + adError.getCode() + " : " + adError.getMsg(), true);
                if (loader == null || loader.isExhausted()) { //全部超时了 立即返回错误
                    if (listener != null) {
                        // The caller's message carries a fixed prefix before vivo's text.
                        listener.onError(adError.getCode(), "请求VV开屏广告失败 " + adError.getMsg());
                    }
                } else {
                    loader.loadNextSdk("vv");
                }
            }

            @Override
            public void onAdReady(View view) {
                // The ready view is stored on the SplashAdImpl before the AdInfo is built, so it
                // can be reached once onLoad runs.
                unionSplashAd.setVivoSplashAdView(view);

                // getVivoSplashAd() returns the object set at the end of loadSplashAd, which has
                // to happen before loadAd for this to be non-null.
                AdInfo info = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), unionSplashAd.getVivoSplashAd());
                info.requestTag = tag;
                try {
                    String cpm;
                    // Only waterfall switch "2" reads a bid price for splash; a price of 850
                    // becomes cpm "8.50", and on an exception cpm stays unset.
                    if ("2".equals(adSlot.getWf_switch())) {
                        info.ecpm = unionSplashAd.getVivoSplashAd().getPrice();
                        // Splash takes vivo's own price level, while the reward path uses the raw
                        // price as its level.
                        info.ecpmLevel = unionSplashAd.getVivoSplashAd().getPriceLevel();
                        cpm = String.format("%.2f", Float.valueOf(unionSplashAd.getVivoSplashAd().getPrice() / 100.0F)).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                }

                info.wfSort = adSlot.getWf_sort();
                info.wfSwitch = adSlot.getWf_switch();
                info.appInfo = adSlot.getAppInfo();
                info.webInfo = adSlot.getWebInfo();
                info.unitId = adSlot.getUnitId();
                info.validTime = adSlot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
                unionSplashAd.setAdInfo(info);
                AdReporter.reportAdLoaded(info);

                // As in the other loads, only the loaded report sees the fetch time.
                info.fetchDuration = 0L;

                // Splash success neither frees the loader nor sends a cache-store report, unlike
                // the reward and full-screen loads.
                if (listener != null) {
                    listener.onLoad(unionSplashAd);
                }
                // The log text separates bidding and plain splash loads by whether wfSwitch is
                // "2".
                BLogger.d("UAD_LOG", ("2".equals(info.wfSwitch) ? "请求VV bidding开屏广告成功 " : "请求VV开屏广告成功 ") + ("cpm=" + info.cpm));
            }
        }, adParamsBuilder.build());
        // Must run before loadAd, because onAdReady and the bidding notices reach the vivo object
        // through this setter.
        unionSplashAd.setVivoSplashAd(vSplashAd);
        vSplashAd.loadAd();
    }

    /**
     * Records the AdInfo of a clicked bidding-won ad under its package name; callers in this class
     * do so only on an ad's first click.
     */
    public static void addInstallListener(String pkgName, AdInfo info) {
        // Empty package names and null AdInfo are ignored, so ads without a package name are never
        // tracked.
        if (!TextUtils.isEmpty(pkgName) && null != info) {
            if (null == installListeners) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进Vivo安装监听队列 " + pkgName);
            // A second ad with the same package name replaces the earlier entry.
            installListeners.put(pkgName, info);
        }
    }

    /**
     * Shows a loaded interstitial in the given activity; a null ad does nothing.
     */
    public static void showFullScreenVideoAd(UnifiedVivoInterstitialAd videoAd, Activity activity) {
        if (videoAd != null) {
            videoAd.showVideoAd(activity);
        }
    }

    /**
     * Shows a loaded reward video in the given activity; a null ad does nothing, so a failed or
     * unfinished load just shows nothing.
     */
    public static void showRewardVideoAd(UnifiedVivoRewardVideoAd videoAd, Activity activity) {
        if (videoAd != null) {
            videoAd.showAd(activity);
        }
    }
}

/*
 * Runs every ad type's cache-first serving from one singleton. Static per-slot maps hold sorted
 * lists of loaded ads and the waterfall layers of running rounds; a four-thread executor does the
 * loading, and a main-looper handler delivers delays and answers. Each serve method asks the
 * auction helpers (AdCacheHelper2, BidAdSelector) for a cached winner; otherwise it requests the
 * slot's sorted waterfall and, once, a fallback loader, and afterwards a preload method refills
 * the slot. Reward and full-screen rounds start several AdFetchTask workers on one CyclicBarrier,
 * while the other types walk their waterfall through a loader. A shared splashFinished flag and a
 * posted timeout decide which single answer a splash request gives.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BannerAdLoader;
import com.lannevel.union.sdk.backup.DrawVideoAdLoader;
import com.lannevel.union.sdk.backup.DrawVideoWaterfall;
import com.lannevel.union.sdk.backup.FeedAdRequester;
import com.lannevel.union.sdk.backup.FeedWaterfall;
import com.lannevel.union.sdk.backup.InteractionAdLoader;
import com.lannevel.union.sdk.backup.InterstitialWaterfall;
import com.lannevel.union.sdk.backup.RewardVideoAdRequester;
import com.lannevel.union.sdk.backup.RewardVideoWaterfall;
import com.lannevel.union.sdk.backup.SplashAdBackup;
import com.lannevel.union.sdk.backup.SplashAdRequester;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.LiquidAdLoader;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The union SDK's ad manager: the caches of loaded ads per slot, the waterfall layers waiting to
 * be requested, and the loading, auction and serving of each ad type (reward and full-screen
 * video, splash, interstitial, feed, banner, draw). The caches are static and shared with the
 * tasks, cache helpers and loaders; several of them are known to their callers under more than
 * one name, and each such name below is the same map.
 */
public final class AdCacheStore {
    /**
     * Eager singleton behind a private constructor, so the executor, both handlers and the splash
     * state exist once per process.
     */
    private static final AdCacheStore INSTANCE = new AdCacheStore();
    /** Error code of a request that found nothing to load or serve. */
    static final int ERROR_NO_AD = 60002;

    // ---- waterfall layers per slot ----
    /** The slot's waterfall in request order (WaterfallSorter). */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> wfSoLists = new ConcurrentHashMap<>();
    /**
     * loadBiddingAds reads the bidding slot's layers under this name and every other non-high kind
     * under wfSoLists, so both branches get the same entry.
     */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> wfListMap = wfSoLists;
    /** The top layers of the high-price slot's waterfall (HighPriceLoadTask). */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> highPriceWfMap = new ConcurrentHashMap<>();
    /** The layers still to request in a round, by the kind of the round. */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> rtyAds = new ConcurrentHashMap<>();
    /**
     * retryCacheAds queues here the retry rounds of all slots except the 06 ones.
     */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> retryWaterfall = rtyAds;
    /**
     * startRound overwrites the slot's entry with a fresh copy of the layers each time a round
     * begins, so draining a queue leaves the sorted waterfall it came from unchanged.
     */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingAds = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingWaterfall = biddingAds;
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> highAds = new ConcurrentHashMap<>();
    /**
     * The 06 (isOtherAD) slots use this one queue for both their first rounds and their retries.
     */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> otherAds = new ConcurrentHashMap<>();
    /**
     * First rounds of slots that are neither bidding, high nor 06.
     */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> waterfallAds = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> serialWaterfall = waterfallAds;

    // ---- round state per slot ----
    public static final Map<Long, Boolean> loadingFlags = new ConcurrentHashMap<>();
    /**
     * While this is true for a slot, retryInteraction returns at once, so one interstitial retry
     * waterfall runs per slot; a failed clone puts it back to false.
     */
    public static final Map<Long, Boolean> retryingFlags = new ConcurrentHashMap<>();
    /**
     * Attempts per slot, counted by retryInteraction; the preload methods remove the entry so that
     * each preload starts counting afresh.
     */
    public static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * startRound resets it to 0 at the start of each round.
     */
    public static final Map<Long, Integer> successCounts = new ConcurrentHashMap<>();
    public static final Map<Long, Integer> sceneCounts = new ConcurrentHashMap<>();
    /** A high-value device: its loads also fill the high-price slot. */
    public static volatile boolean highUser;

    // ---- loaded ads per slot ----
    /** Waterfall reward videos of each slot (the scene slots and the 04/05/06 slots). */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardCache = new ConcurrentHashMap<>();
    /**
     * Within this class, addSorted re-sorts a slot's list here with ComparatorSort after each add.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceCache = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceRewardCache = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> rewardAdCache = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> cacheRewardBid = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> cacheHighPriceBid = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> adSlotCache = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> retryAds = rewardCache;
    public static final Map<Long, List<UnionRewardVideoAd>> fallbackAds = rewardCache;
    /** Full-screen videos of each slot. */
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    /**
     * Kept in FullComparatorSort order by addSorted. Its size counts together with rewardCache
     * against the reward slot's cache limit.
     */
    public static final Map<Long, List<UnionFullScreenVideoAd>> secondHighPriceCache = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenCache = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> highPriceFullScreenCache = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAdCache = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> cacheFullScreenBid = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> loadedAds = fullScreenCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> cachedAds = fullScreenCache;
    /** Third-party reward bids of each slot, kept by AdCacheHelper.cachedFlag. */
    public static final Map<Long, List<UnionRewardVideoAd>> biddingCache = new ConcurrentHashMap<>();
    /**
     * consume removes a served ad from this map's lists as well.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAd = biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> mergedRewardCache = biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> thirdPartyBiddingCache = biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> rewardBiddingCache = biddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> extraRewardCache = biddingCache;
    /** Reward bids of the timed rounds, kept by AdCacheHelper.biddingFlag. */
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingCache = new ConcurrentHashMap<>();
    /**
     * consume also clears served ads from here.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAdNew = newBiddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> biddingRewardCache = newBiddingCache;
    public static final Map<Long, List<UnionRewardVideoAd>> newRewardVideoCache = newBiddingCache;
    /** Interstitial bids and waterfall interstitials. */
    public static final Map<Long, List<UnionInteractionAd>> interBiddingCache = new ConcurrentHashMap<>();
    /**
     * loadInteractionExpressAdAsync takes an auction winner out of this map only.
     */
    public static final Map<Long, List<UnionInteractionAd>> biddingInteractionCache = interBiddingCache;
    public static final Map<Long, List<UnionInteractionAd>> interstitialCache = interBiddingCache;
    /**
     * Waterfall interstitials; preloadInteractionAdWf makes sure the slot has a list, and
     * retryInteraction compares its size with the cache size.
     */
    public static final Map<Long, List<UnionInteractionAd>> pendingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionAdCache = pendingCache;
    public static final Map<Long, List<UnionInteractionAd>> waterfallInteractionCache = pendingCache;
    /** Splash bids and waterfall splashes. */
    public static final Map<Long, List<UnionSplashAd>> feedCache = new ConcurrentHashMap<>();
    /**
     * loadSplashBid caches each bid splash here through CacheSplashListener.
     */
    public static final Map<Long, List<UnionSplashAd>> biddingSplashCache = feedCache;
    /**
     * Waterfall splashes from preloadSplashAdWf; its size against max(1, cache size) gates the
     * next waterfall preload.
     */
    public static final Map<Long, List<UnionSplashAd>> slotCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> waterfallSplashCache = slotCache;
    /** Feed bids and waterfall feeds. */
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    /**
     * Feed bids; loadFeedAdAsync removes the auction winner from here after choosing it.
     */
    public static final Map<Long, List<UnionFeedAd>> feedAdCache = feedBiddingCache;
    public static final Map<Long, List<UnionFeedAd>> biddingFeedCache = feedBiddingCache;
    public static final Map<Long, List<UnionFeedAd>> cacheFeed = feedBiddingCache;
    public static final Map<Long, List<UnionFeedAd>> bannerCache = feedBiddingCache;
    /**
     * Waterfall feeds added in ComparatorSort order by preloadFeedWf, whose next waterfall waits
     * until this holds fewer than max(1, cache size) ads.
     */
    public static final Map<Long, List<UnionFeedAd>> slotIdCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> waterfallFeedCache = slotIdCache;
    /** Draw video ads loaded ahead for each slot. */
    public static final Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();
    /** The vivo multi-stage reward videos of the other-networks slot. */
    public static final List<UnionRewardVideoAd> vivoMultiStageCache = new CopyOnWriteArrayList<>();
    /**
     * consume removes a served reward video from this list too.
     */
    public static final List<UnionRewardVideoAd> bannerBiddingCache = vivoMultiStageCache;
    /** The heads of the reward caches competing in one pick (AdCacheHelper2). */
    public static final List<UnionRewardVideoAd> candidates = new CopyOnWriteArrayList<>();
    public static final List<UnionRewardVideoAd> cacheRewardQueue = new CopyOnWriteArrayList<>();

    // ---- the manager ----
    /** Set once a splash request has been answered or has timed out. */
    public volatile boolean splashFinished;
    /** The splash timeout's handler. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts the serve methods' answers, the preload and retry delays, and NewBiddingPreloadTask
     * onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Four worker threads run the fetch tasks, the preload bodies and the async serve methods;
     * tasks beyond four wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new NamedThreadFactory("union_cache"));
    /**
     * The slots of the running timed bidding round. startTimedBidding replaces it as a whole and
     * timerCallback walks it; a copy-on-write list lets that walk go on while the list is
     * replaced.
     */
    private final List<Long> timedSlotIds = new CopyOnWriteArrayList<>();
    /**
     * The pending timeout of the current splash request; it is null once the timeout has fired or
     * been cancelled.
     */
    private Runnable splashTimeout;

    /** A timed bidding round ended: the bids it left unmarked lose, and the next round starts. */
    public final BiddingRewardManager.TimerCallback timerCallback = new BiddingRewardManager.TimerCallback() {
        @Override
        public void onCountdownFinish() {
            // For each timed slot, the current pick of AdCacheHelper2.pickRewardAd goes to
            // BiddingLossNotifier.
            for (Long slotId : timedSlotIds) {
                BiddingLossNotifier.sendLossNotifications(slotId, AdCacheHelper2.pickRewardAd(slotId));
            }
            // A snapshot, because startTimedBidding clears and refills timedSlotIds. Slots whose
            // new bidding list is now empty drop out; if none remain, the old ids stay and no
            // further round is posted.
            startTimedBidding(new ArrayList<>(timedSlotIds));
        }
    };

    private AdCacheStore() {
    }

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * Read on every call rather than kept, so each decision uses the config of the AdTool manager
     * at that moment.
     */
    private static LiquidAdManager config() {
        return AdTool.getAdTool().getAdxManager();
    }

    /**
     * The head layer must carry a unit id (getSi); a waterfall whose first layer has none counts
     * as empty even when later layers have ids.
     */
    private static boolean hasLayers(List<AdSetting.Data.As.Wf.So> layers) {
        return layers != null && !layers.isEmpty() && !TextUtils.isEmpty(layers.get(0).getSi());
    }

    /**
     * A slot with no list counts as 0.
     */
    private static int size(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> ads = cache.get(slotId);
        return ads == null ? 0 : ads.size();
    }

    /**
     * Creates the slot's copy-on-write list on first use and re-sorts the whole list after every
     * add, so a new ad takes its place by the comparator rather than by arrival.
     */
    private static <T> void addSorted(Map<Long, List<T>> cache, long slotId, List<T> ads, Comparator<? super T> order) {
        List<T> list = cache.get(slotId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            cache.put(slotId, list);
        }
        list.addAll(ads);
        Collections.sort(list, order);
    }

    /**
     * The serve methods route the caller's answers through here so that listeners run on the main
     * thread.
     */
    private void onMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // =============================================================================================
    // Waterfall rounds (reward and full-screen video)
    // =============================================================================================

    /** The head layer of a queue as the source to request, or null for none. */
    static AdTypeInfo takeAdInfo(List<AdSetting.Data.As.Wf.So> layers) {
        // No layers: null tells the caller there is nothing left to request.
        if (layers == null || layers.isEmpty()) {
            return null;
        }
        // Reads the head without removing it; taking it off the queue is left to the caller.
        AdSetting.Data.As.Wf.So layer = layers.get(0);
        AdTypeInfo info = new AdTypeInfo();
        // Fields map one to one: si is the unit id, pi the placement id, id the source network,
        // vat the video ad type, pos the waterfall position and vt the valid time.
        info.setUnitId(layer.getSi());
        info.setPlacementId(layer.getPi());
        info.setSource(layer.getId());
        info.setVideoAdType(layer.getVat());
        info.setCpm(layer.getCpm());
        info.setRpm(layer.getRpm());
        info.setWf_sort(layer.getPos());
        info.setValid_time(layer.getVt());
        info.setSt(layer.getSt());
        return info;
    }

    /**
     * Requests the prepared layers of the slot's round: the bidding slot's sorted waterfall, the
     * high-price slot's top layers, or the slot's own waterfall. As many layers as the slot
     * requests at once start together; each failed layer goes on to the next.
     */
    static void loadBiddingAds(AdCacheStore manager, UnionAdSlot slot,
                               UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                               UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        long slotId = slot.getSlotId();
        Map<Long, Vector<AdSetting.Data.As.Wf.So>> queue;
        Vector<AdSetting.Data.As.Wf.So> layers;
        // The checks run in this order, so a slot flagged both bidding and high gets a bidding
        // round. Since wfListMap is wfSoLists, the bidding, 06 and plain branches read the same
        // layers and differ only in their queue; only the high slot reads highPriceWfMap.
        if (slot.isBidding()) {
            queue = biddingAds;
            layers = wfListMap.get(slotId);
        } else if (slot.isHigh()) {
            queue = highAds;
            layers = highPriceWfMap.get(slotId);
        } else if (slot.isOtherAD()) {
            queue = otherAds;
            layers = wfSoLists.get(slotId);
        } else {
            queue = waterfallAds;
            layers = wfSoLists.get(slotId);
        }
        manager.startRound(slot, queue, layers, rewardListener, fullScreenListener);
    }

    /** Requests the slot's sorted waterfall again as a retry round (the slot carries the attempt). */
    static void retryCacheAds(AdCacheStore manager, UnionAdSlot slot,
                              UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                              UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // Layers always come from wfSoLists here, whatever the slot's kind.
        Map<Long, Vector<AdSetting.Data.As.Wf.So>> queue = slot.isOtherAD() ? otherAds : rtyAds;
        manager.startRound(slot, queue, wfSoLists.get(slot.getSlotId()), rewardListener, fullScreenListener);
    }

    private void startRound(UnionAdSlot slot, Map<Long, Vector<AdSetting.Data.As.Wf.So>> queue,
                            List<AdSetting.Data.As.Wf.So> layers,
                            UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        long slotId = slot.getSlotId();
        // With no layers, nothing is queued or started; the reward listener, when present, hears
        // ERROR_NO_AD with the slot id in the message.
        if (layers == null || layers.isEmpty()) {
            if (rewardListener != null) {
                rewardListener.onError(ERROR_NO_AD, slotId + " has no waterfall");
            }
            return;
        }
        // A copy, so tasks can take layers off the queue without changing the waterfall it came
        // from; it replaces whatever an earlier round of this kind left for the slot.
        queue.put(slotId, new Vector<>(layers));
        successCounts.put(slotId, 0);
        // The number of concurrent tasks is the slot's request count capped by the number of
        // layers. With req_count 3 and 5 layers, 3 tasks start and 2 layers remain for failed
        // tasks to move on to; with req_count 3 and 2 layers, 2 tasks start. A req_count below 1
        // makes the CyclicBarrier constructor throw IllegalArgumentException.
        int parties = Math.min(slot.getReq_count(), layers.size());
        // Once all parties have reached the barrier, the last one to arrive runs
        // CompletedTaskLogger for the slot.
        CyclicBarrier barrier = new CyclicBarrier(parties, new CompletedTaskLogger(this, slot));
        for (int i = 0; i < parties; i++) {
            // Every task shares the barrier and both listeners, so several layers can answer the
            // same listeners.
            executor.execute(new AdFetchTask(this, slot, fullScreenListener, barrier, rewardListener));
        }
    }

    /** A 04 bidding-slot load ended: the slot loads again while its cache is short. */
    static void onLoadComplete(AdCacheStore manager) {
        // A negative id means no bidding slot is configured. Reward and full-screen ads count
        // together against max(1, cache size). With a cache size of 2 and one cached reward video,
        // 1 < 2 starts another BiddingRewardLoadTask; a cache size of 0 still asks for one ad.
        long slotId = config().getBiddingSlotId();
        if (slotId >= 0 && size(rewardCache, slotId) + size(fullScreenCache, slotId) < Math.max(1, config().getCacheSize(slotId))) {
            manager.executor.execute(new BiddingRewardLoadTask(manager));
        }
    }

    /** The high-price slot's first load ended: it loads once more while the device is still high-value. */
    static void onHighPriceResult(AdCacheStore manager, long slotId, boolean loaded, String cpm) {
        // Only a successful load whose cpm passes shouldRequestHighPrice starts the second load,
        // built as a one-ad slot of the configured type.
        if (loaded && AdCacheHelper.shouldRequestHighPrice(cpm)) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1)
                    .setSlotType(config().getWfSlotType(slotId)).build();
            manager.executor.execute(new HighPriceLoadTask(manager, slot, slotId, true));
        }
    }

    /** A retry load ended (wfSort "-1": failed): the next retry starts after the slot's delay while its cache is short. */
    static void retryNextWf(AdCacheStore manager, long slotId, String wfSort) {
        // Only rewardCache is counted here, against max(1, cache size); once the slot holds that
        // many ads, no retry is scheduled.
        if (size(rewardCache, slotId) >= Math.max(1, config().getCacheSize(slotId))) {
            return;
        }
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1)
                .setSlotType(config().getWfSlotType(slotId)).build();
        // 06 slots take their limit from get06RetryCount and the rest from getRetryCount;
        // RetryCacheRunnable receives it as its maximum.
        int max = slot.isOtherAD() ? config().get06RetryCount(slotId) : config().getRetryCount(slotId);
        final RetryCacheRunnable retry = new RetryCacheRunnable(manager, slot, slotId, max);
        // The delay is the config's seconds times 1000: a delay of 5 waits 5000 ms on the main
        // looper, and then the retry itself runs on the executor.
        manager.mainHandler.postDelayed(() -> manager.executor.execute(retry), config().getRetryDelayTime(slotId) * 1000L);
    }

    private void preloadRewardWaterfall(long slotId) {
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        // Without a usable head layer nothing is preloaded, and the loading flag stays untouched.
        if (!hasLayers(layers)) {
            return;
        }
        // Reward and full-screen ads count together against max(1, cache size): with a cache size
        // of 1 and one cached full-screen ad, no reward round starts.
        if (size(rewardCache, slotId) + size(fullScreenCache, slotId) >= Math.max(1, config().getCacheSize(slotId))) {
            return;
        }
        // A round this method started that has not answered yet blocks a second one for the slot.
        if (Boolean.TRUE.equals(loadingFlags.get(slotId))) {
            return;
        }
        // Set before the round starts; each of the four callbacks below clears it, so the next
        // preload can run after any answer.
        loadingFlags.put(slotId, true);
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1)
                .setSlotType(config().getWfSlotType(slotId)).build();
        slot.setStartFetchTime(System.currentTimeMillis());
        // The sorted list is not used here; loadBiddingAds takes its layers from the per-slot
        // maps.
        WaterfallSorter.sort(slotId, layers);
        loadBiddingAds(this, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure clears the flag and hands the slot to retryNextWf with "-1", which
                // schedules the delayed retry while the cache is short.
                loadingFlags.put(slot.getSlotId(), false);
                BLogger.e("UAD_WF_LOG", slot.getSlotId() + " 瀑布流缓存激励视频失败: " + message);
                retryNextWf(AdCacheStore.this, slot.getSlotId(), "-1");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loadingFlags.put(slot.getSlotId(), false);
                // Marked as cached before it joins rewardCache; an ad without AdInfo is added
                // unmarked.
                if (ad.getAdInfo() != null) {
                    ad.getAdInfo().cached = true;
                }
                addSorted(rewardCache, slot.getSlotId(), Collections.singletonList(ad), new ComparatorSort());
                // After the add, reportRewardCache may start a high-price load based on this ad's
                // cpm.
                reportRewardCache(slot.getSlotId(), true, ad.getCpm());
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A full-screen failure clears the flag and schedules no retry.
                loadingFlags.put(slot.getSlotId(), false);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loadingFlags.put(slot.getSlotId(), false);
                // Full-screen results go into fullScreenCache in FullComparatorSort order and
                // trigger no high-price check.
                addSorted(fullScreenCache, slot.getSlotId(), Collections.singletonList(ad), new FullComparatorSort());
            }
        });
    }

    /** A reward video went into a cache: a high-value device then also fills the high-price slot. */
    void reportRewardCache(long slotId, boolean waterfall, String cpm) {
        // The flag only picks the log label.
        BLogger.d("UAD_LOG", slotId + (waterfall ? " 瀑布流" : " bidding") + "缓存激励视频 cpm=" + cpm);
        long highestSlotId = config().getHighestSlotId();
        try {
            // Three conditions must hold: the highest slot must be configured (at least 0), it
            // must differ from the reporting slot so that its own loads do not start it again, and
            // the cpm must pass shouldRequestHighPrice. HighPriceLoadTask gets false here, unlike
            // onHighPriceResult, which passes true.
            if (highestSlotId >= 0 && slotId != highestSlotId && AdCacheHelper.shouldRequestHighPrice(cpm)) {
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(highestSlotId).setAdCount(1)
                        .setSlotType(config().getWfSlotType(highestSlotId)).build();
                executor.execute(new HighPriceLoadTask(this, slot, highestSlotId, false));
            }
        } catch (Exception e) {
            // An exception here is logged and does not propagate into the loader callback that
            // reported the ad.
            BLogger.e("UAD_FIVE", "高价请求失败: " + e.getMessage());
        }
    }

    private void startTimedBidding(List<Long> slotIds) {
        List<Long> timed = new ArrayList<>();
        for (Long slotId : slotIds) {
            // Slots qualify by the new bidding list (getBsoListNew), not the one the other
            // preloads read.
            List<AdSetting.Data.As.Wf.Bso> bids = config().getBsoListNew(slotId);
            if (bids != null && !bids.isEmpty()) {
                timed.add(slotId);
            }
        }
        // timedSlotIds changes only when at least one slot qualifies; otherwise the previous
        // round's ids stay and nothing is posted.
        if (!timed.isEmpty()) {
            timedSlotIds.clear();
            timedSlotIds.addAll(timed);
            // its countdown needs the main looper
            onMain(new NewBiddingPreloadTask(this, timed));
        }
    }

    /**
     * Fills the reward caches of the slots: each slot's waterfall while its cache is short; with
     * bidding, also the third-party and timed bidding rounds of the slots and the 04 bidding
     * slot.
     */
    public void preLoadWfVideoAd(int delaySeconds, List<Long> slotIds, final boolean bidding) {
        // A copy, so later changes to the caller's list do not reach a delayed run.
        final List<Long> ids = new ArrayList<>(slotIds);
        Runnable preload = () -> {
            for (Long slotId : ids) {
                // Each slot's retry count starts over before its waterfall preload.
                retryCounts.remove(slotId);
                preloadRewardWaterfall(slotId);
            }
            // The bidding work starts after every slot's waterfall preload has been called: the
            // third-party bidding task, the timed round and the 04 bidding slot's load.
            if (bidding) {
                executor.execute(new BiddingPreloadTask(this, ids));
                startTimedBidding(ids);
                long biddingSlotId = config().getBiddingSlotId();
                // The 04 bidding slot, when configured, gets a fresh retry count and a load task,
                // with no cache-size check in this method.
                if (biddingSlotId >= 0) {
                    retryCounts.remove(biddingSlotId);
                    executor.execute(new BiddingRewardLoadTask(this));
                }
            }
        };
        // A positive delay waits that many seconds on the main looper before the body runs on the
        // executor (a delay of 3 posts with 3000 ms); 0 or less runs it at once.
        if (delaySeconds > 0) {
            mainHandler.postDelayed(() -> executor.execute(preload), delaySeconds * 1000L);
        } else {
            executor.execute(preload);
        }
    }

    /**
     * Serves a reward or full-screen video for the slot: a cached full-screen bid, a third-party
     * bid, or the best cached reward video after the auction; without any, the slot's waterfall
     * is requested now, then its one-shot fallback (the config's backup networks). The caches
     * are refilled afterwards.
     */
    public void loadUnionVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                 final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        final long slotId = slot.getSlotId();
        // Runs before any cache is read.
        AdCacheHelper.checkIsReady(slot);
        List<Long> refill = Collections.singletonList(slotId);
        // Full-screen is tried first and short-circuits the reward check; when either helper
        // returns true the request ends here, followed only by a refill with bidding.
        if (AdCacheHelper2.showFullScreenAd(slot, fullScreenListener) || AdCacheHelper2.showRewardAd(slot, rewardListener)) {
            preLoadWfVideoAd(0, refill, true);
            return;
        }
        // The reward pick from AdCacheHelper2 goes to the third-party bid check; a non-null result
        // is served from the cache.
        UnionRewardVideoAd ad = BidAdSelector.getThridBiddingRewardAd(slotId, AdCacheHelper2.pickRewardAd(slotId));
        if (ad != null) {
            slot.setCache_time(ad.getCacheTime());
            // With no AdInfo, the slot's waterfall switch falls back to "1".
            slot.setWf_switch(ad.getAdInfo() != null ? ad.getAdInfo().wfSwitch : "1");
            slot.setWf_sort(ad.getWfSort());
            slot.setCpm(ad.getCpm());
            if (ad.getAdInfo() != null) {
                ad.getAdInfo().isForce = slot.isIs_force();
                ad.getAdInfo().sceneSlotId = slotId;
            }
            // Taken out of the reward caches before the listener runs, so it is not picked from
            // them again; this path answers on the calling thread, not through onMain.
            consume(ad);
            AdReporter.report(ad.getAdInfo());
            rewardListener.onLoad(ad);
            preLoadWfVideoAd(0, refill, true);
            return;
        }
        // No usable layers: the caller hears ERROR_NO_AD, and no fallback or refill starts.
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        if (!hasLayers(layers)) {
            rewardListener.onError(ERROR_NO_AD, slotId + " has no ad");
            return;
        }
        slot.setStartFetchTime(System.currentTimeMillis());
        // The fallback carries on from the last network of the sorted waterfall.
        final String last = lastSource(WaterfallSorter.sort(slotId, layers));
        // Shared by both listeners, so across reward and full-screen callbacks the caller hears
        // one answer and at most one fallback runs.
        final boolean[] answered = {false};
        final boolean[] fellBack = {false};
        loadBiddingAds(this, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The first error starts the RewardVideoWaterfall fallback with this very
                // listener, so its outcome comes back here; a later error, or a fallback with
                // nothing to load, answers the caller once.
                if (fallBack(fellBack, new RewardVideoWaterfall(slot, String.valueOf(slotId), this), last)) {
                    return;
                }
                if (once(answered)) {
                    onMain(() -> rewardListener.onError(code, message));
                }
            }

            @Override
            public void onLoad(UnionRewardVideoAd loaded) {
                // The first load answers and refills; any later load, from a parallel layer or the
                // fallback, joins rewardCache in sorted order.
                if (once(answered)) {
                    onMain(() -> rewardListener.onLoad(loaded));
                    preLoadWfVideoAd(0, refill, true);
                } else {
                    addSorted(rewardCache, slotId, Collections.singletonList(loaded), new ComparatorSort());
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A full-screen error takes the RewardVideoAdRequester fallback; once that is
                // spent, the reward listener hears the error.
                if (fallBack(fellBack, new RewardVideoAdRequester(slot, String.valueOf(slotId), this), last)) {
                    return;
                }
                if (once(answered)) {
                    onMain(() -> rewardListener.onError(code, message));
                }
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd loaded) {
                // A later full-screen load joins fullScreenCache, just as later reward loads join
                // rewardCache.
                if (once(answered)) {
                    onMain(() -> fullScreenListener.onLoad(loaded));
                } else {
                    addSorted(fullScreenCache, slotId, Collections.singletonList(loaded), new FullComparatorSort());
                }
            }
        });
    }

    /**
     * Static synchronized, so it locks AdCacheStore.class and two threads cannot both pass: the
     * first call sets the flag and gets true, and every later call gets false.
     */
    private static synchronized boolean once(boolean[] answered) {
        if (answered[0]) {
            return false;
        }
        answered[0] = true;
        return true;
    }

    /** The network of the last layer of a waterfall (the one its fallback follows), "" for none. */
    private static String lastSource(List<AdSetting.Data.As.Wf.So> layers) {
        // For layers A, B, C this is C's id.
        return layers == null || layers.isEmpty() ? "" : layers.get(layers.size() - 1).getId();
    }

    /**
     * A slot's waterfall ended without an ad: its one-shot fallback loads from the config's next
     * network once (false when it already ran or has nothing to load; the caller then answers).
     */
    private static boolean fallBack(boolean[] fellBack, WaterfallLoader fallback, String failed) {
        // once(fellBack) is checked first, so the one shot is spent even when the fallback has
        // nothing to load; any later call returns false and the caller answers with its error.
        if (!once(fellBack) || fallback.isExhausted()) {
            return false;
        }
        fallback.loadNextSdk(failed);
        return true;
    }

    /** Takes a served reward video out of the cache that held it. */
    private static void consume(UnionRewardVideoAd ad) {
        // The ad's slot is not known here, so every slot's list in the three reward maps is
        // searched; lists that do not hold the ad stay as they are.
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(rewardCache, biddingCache, newBiddingCache)) {
            for (List<UnionRewardVideoAd> ads : cache.values()) {
                ads.remove(ad);
            }
        }
        vivoMultiStageCache.remove(ad);
    }

    // =============================================================================================
    // Splash
    // =============================================================================================

    /** Loads splash ads of the slot ahead: its bids and its waterfall go into the splash caches. */
    public void preloadSplashAdWf(final UnionAdSlot slot, final long timeout) {
        // Bids load regardless of how many splashes are cached; only the waterfall preload waits
        // for slotCache to be short.
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.Bso> bids = config().getBsoList(slotId);
        // A null bid list skips the bids, but the waterfall check still runs.
        if (bids != null) {
            for (AdSetting.Data.As.Wf.Bso bid : bids) {
                loadSplashBid(slot, bid, timeout);
            }
        }
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        if (hasLayers(layers) && size(slotCache, slotId) < Math.max(1, config().getCacheSize(slotId))) {
            // Loaded splashes go into slotCache in ComparatorSort order; failures are only logged.
            new SplashAdRequester(slot, WaterfallSorter.sort(slotId, layers), new CacheSplashListener(slotCache, slotId), timeout).loadNextSdk("");
        }
    }

    private void loadSplashBid(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bid, long timeout) {
        try {
            // The bid's unit id, valid time, start time and wf_switch "2" go onto a clone rather
            // than the caller's slot.
            UnionAdSlot copy = slot.clone();
            copy.setWf_switch("2");
            copy.setUnitId(bid.getSi());
            copy.setValid_time(bid.getVt());
            copy.setStartFetchTime(System.currentTimeMillis());
            UnionSplashAd.UnionSplashAdListener listener = new CacheSplashListener(feedCache, slot.getSlotId());
            String source = bid.getId();
            // A source other than gdt, ks, ssp or tt loads nothing.
            if ("gdt".equals(source)) {
                GdtAdHelper.loadSplashAd(copy, listener, null, "", timeout, true);
            } else if ("ks".equals(source)) {
                KsAdHelper.loadSplashAd(copy, listener, null, "", true);
            } else if ("ssp".equals(source)) {
                BaiduSspAds.loadSplashAd(copy, listener, null, "", timeout, true);
            } else if ("tt".equals(source)) {
                PangleAdapter.loadSplashAd(copy, listener, null, "", timeout, true);
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone skips only this bid.
            BLogger.e("UAD_LOG", "splash bid error: " + e.getMessage());
        }
    }

    /** Keeps loaded splash ads in one splash cache. */
    private static final class CacheSplashListener implements UnionSplashAd.UnionSplashAdListener {
        /**
         * The cache to fill: feedCache for bids, slotCache for waterfall splashes.
         */
        private final Map<Long, List<UnionSplashAd>> cache;
        private final long slotId;

        CacheSplashListener(Map<Long, List<UnionSplashAd>> cache, long slotId) {
            this.cache = cache;
            this.slotId = slotId;
        }

        @Override
        public void onError(int code, String message) {
            BLogger.e("UAD_LOG", slotId + " 缓存开屏失败: " + message);
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public boolean isSupportZoomOut() {
            return false;
        }

        @Override
        public void onZoomOut() {
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            // Each load joins the slot's list in ComparatorSort order; timeouts and zoom-out are
            // ignored.
            addSorted(cache, slotId, Collections.singletonList(ad), new ComparatorSort());
        }
    }

    /** Stops the running splash request's timeout. */
    public void cancelSplashTimeout() {
        // The null check lets this run any number of times; clearing the field records that no
        // timeout is pending.
        if (splashTimeout != null) {
            handler.removeCallbacks(splashTimeout);
            splashTimeout = null;
        }
    }

    /**
     * Serves a splash ad for the slot within the timeout: the best cached bid or waterfall splash
     * after the auction, else the slot's waterfall requested now, then its one-shot fallback
     * (another network). When the time runs out first,
     * the listener hears onTimeout and the cached bids are told they lost.
     */
    public void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        final long slotId = slot.getSlotId();
        // One splash request at a time: a new call resets the shared flag and cancels the earlier
        // request's timeout.
        splashFinished = false;
        cancelSplashTimeout();
        // The flag goes up first, so the waterfall callbacks below drop any later answer; the bid
        // check then runs on the executor, off the main thread.
        splashTimeout = () -> {
            splashFinished = true;
            splashTimeout = null;
            listener.onTimeout();
            executor.execute(() -> BidAdSelector.getThridBiddingSplashAd(slotId, true));
        };
        // postDelayed takes milliseconds; a timeout of 0 or less uses the slot's configured
        // timeout instead.
        handler.postDelayed(splashTimeout, timeout > 0 ? timeout : config().getSlotTimeout(slotId));
        executor.execute(() -> {
            // The cached-ad attempt runs inline on this executor thread; if splashFinished is true
            // afterwards, from its answer or from the timeout, no waterfall starts.
            new SplashLoadTask(this, slotId, listener).run();
            if (splashFinished) {
                return;
            }
            List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
            if (!hasLayers(layers)) {
                // Checked again on the main thread, because the timeout may have fired in the
                // meantime.
                onMain(() -> {
                    if (!splashFinished) {
                        splashFinished = true;
                        cancelSplashTimeout();
                        listener.onError(ERROR_NO_AD, slotId + " has no splash ad");
                    }
                });
                return;
            }
            final List<AdSetting.Data.As.Wf.So> sorted = WaterfallSorter.sort(slotId, layers);
            final String last = lastSource(sorted);
            final boolean[] fellBack = {false};
            new SplashAdRequester(slot, sorted, new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Errors that arrive after the request has finished are dropped. The first
                    // error starts SplashAdBackup with this listener; a later one, or a backup
                    // with nothing to load, ends the request with the error.
                    if (!splashFinished && !fallBack(fellBack, new SplashAdBackup(slot, this, timeout), last)) {
                        splashFinished = true;
                        cancelSplashTimeout();
                        listener.onError(code, message);
                    }
                }

                @Override
                public void onTimeout() {
                }

                @Override
                public boolean isSupportZoomOut() {
                    // Zoom-out questions and events pass straight to the caller.
                    return listener.isSupportZoomOut();
                }

                @Override
                public void onZoomOut() {
                    listener.onZoomOut();
                }

                @Override
                public void onLoad(UnionSplashAd ad) {
                    // The first load wins and cancels the timer; a load that arrives after the
                    // timeout or after another answer is dropped and not cached.
                    if (!splashFinished) {
                        splashFinished = true;
                        cancelSplashTimeout();
                        listener.onLoad(ad);
                    }
                }
            }, timeout).loadNextSdk("");
        });
    }

    // =============================================================================================
    // Interstitial
    // =============================================================================================

    /** Loads interstitials of the slot ahead: a bid of each bidding source and its waterfall. */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        long slotId = slot.getSlotId();
        // the slot's waterfall interstitials, empty until one arrives (the auction reads its size)
        pendingCache.putIfAbsent(slotId, new CopyOnWriteArrayList<>());
        List<AdSetting.Data.As.Wf.Bso> bids = config().getBsoList(slotId);
        if (bids != null) {
            // One BiddingInteractionTask per bid index, all queued on the executor at once.
            for (int i = 0; i < bids.size(); i++) {
                executor.execute(new BiddingInteractionTask(this, slot, bids, i));
            }
        }
        // A fresh count for the waterfall that follows, which uses the caller's slot as its
        // template.
        retryCounts.remove(slotId);
        retryInteraction(this, slotId, "", slot);
    }

    /** An interstitial waterfall load ended: the waterfall loads again while the slot's cache is short. */
    static void retryInteraction(AdCacheStore manager, long slotId, String wfSort) {
        // Without a template, a one-ad slot of the configured type is built.
        retryInteraction(manager, slotId, wfSort, null);
    }

    private static void retryInteraction(AdCacheStore manager, long slotId, String wfSort, UnionAdSlot template) {
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        // Stops when there are no usable layers, when pendingCache already holds max(1, cache
        // size) ads, or when a retry waterfall is still running for the slot.
        if (!hasLayers(layers) || size(pendingCache, slotId) >= Math.max(1, config().getCacheSize(slotId))
                || Boolean.TRUE.equals(retryingFlags.get(slotId))) {
            return;
        }
        Integer count = retryCounts.get(slotId);
        // The first attempt stores 0, and each later one stores one more. With a retry count of 2,
        // attempts store 0, 1 and 2, and the fourth call finds 2 at or above 2 and returns.
        if (count != null && count >= config().getRetryCount(slotId)) {
            return;
        }
        retryCounts.put(slotId, count == null ? 0 : count + 1);
        // Raised before the waterfall starts, so a second call cannot start another one.
        retryingFlags.put(slotId, true);
        UnionAdSlot slot;
        try {
            slot = template != null ? template.clone()
                    : new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).setSlotType(config().getWfSlotType(slotId)).build();
        } catch (CloneNotSupportedException e) {
            retryingFlags.put(slotId, false);
            return;
        }
        // The waterfall is sorted anew on each attempt.
        new InterstitialWaterfall(slot, WaterfallSorter.sort(slotId, layers),
                new InteractionRetryListener(manager, slot, slotId)).loadNextSdk("");
    }

    /** Requests one interstitial bid of the given source for the slot. */
    static void loadInteractionBidding(UnionAdSlot slot, String source,
                                       UnionInteractionAd.UnionInteractionAdListener listener, WaterfallLoader loader) {
        // tt bids go through loadInteractionVideoAd; an unlisted source requests nothing.
        if ("gdt".equals(source)) {
            GdtAdHelper.loadInteractionAd(slot, listener, loader, "", true);
        } else if ("ks".equals(source)) {
            KsAdHelper.loadInteractionAd(slot, listener, loader, "", true);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.loadInteractionAd(slot, listener, loader, "", true);
        } else if ("tt".equals(source)) {
            PangleAdapter.loadInteractionVideoAd(slot, listener, loader, "", true);
        }
    }

    /**
     * Serves an interstitial for the slot: the auction's winner among the cached bids and
     * waterfall interstitials, else the slot's waterfall requested now, then its one-shot
     * fallback (another network). The caches are refilled afterwards.
     */
    public void loadInteractionExpressAdAsync(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener) {
        final long slotId = slot.getSlotId();
        // The whole serve runs on the executor, so the auction and the sort stay off the caller's
        // thread.
        executor.execute(() -> {
            final UnionInteractionAd ad = BidAdSelector.getThridBiddingInteractionAd(slotId);
            if (ad != null) {
                // The winner leaves interBiddingCache before the answer is posted, so the next
                // auction does not see it there.
                List<UnionInteractionAd> removed = interBiddingCache.get(slotId);
                if (removed != null) {
                    removed.remove(ad);
                }
                // The caller gets its own ArrayList holding just the winner.
                onMain(() -> listener.onLoad(new ArrayList<>(Collections.singletonList(ad))));
                // The refill starts on the worker at once, while the answer waits on the main
                // looper.
                preloadInteractionAdWf(slot);
                return;
            }
            List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
            if (!hasLayers(layers)) {
                onMain(() -> listener.onError(ERROR_NO_AD, slotId + " has no interstitial"));
                return;
            }
            final List<AdSetting.Data.As.Wf.So> sorted = WaterfallSorter.sort(slotId, layers);
            final String last = lastSource(sorted);
            final boolean[] fellBack = {false};
            new InterstitialWaterfall(slot, sorted, new UnionInteractionAd.UnionInteractionAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The first error starts InteractionAdLoader with this listener, so its result
                    // comes back here; otherwise the caller hears the error on the main thread.
                    if (!fallBack(fellBack, new InteractionAdLoader(slot, this), last)) {
                        onMain(() -> listener.onError(code, message));
                    }
                }

                @Override
                public void onLoad(List<UnionInteractionAd> ads) {
                    onMain(() -> listener.onLoad(ads));
                    // A waterfall success also refills the slot's caches.
                    preloadInteractionAdWf(slot);
                }
            }).loadNextSdk("");
        });
    }

    // =============================================================================================
    // Feed
    // =============================================================================================

    /** Loads feed ads of the slot ahead: a bid of each bidding source and its waterfall. */
    public void preloadFeedWf(final UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.Bso> bids = config().getBsoList(slotId);
        if (bids != null && !bids.isEmpty()) {
            // Runs before the new bid tasks are queued.
            BiddingCacheCleaner.removeUnmarkedFeedAds(slotId);
            for (int i = 0; i < bids.size(); i++) {
                executor.execute(new FeedBiddingTask(this, slot, bids, i));
            }
        }
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        // The waterfall preload waits until slotIdCache holds fewer than max(1, cache size) ads,
        // for example fewer than 1 when the cache size is 0.
        if (hasLayers(layers) && size(slotIdCache, slotId) < Math.max(1, config().getCacheSize(slotId))) {
            try {
                // A clone, so the preload's requests do not change the caller's slot.
                new FeedWaterfall(slot.clone(), WaterfallSorter.sort(slotId, layers), new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_FEED_LOG", slotId + " 预加载feed瀑布流失败: " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> ads) {
                        // Loaded feeds join slotIdCache in ComparatorSort order; a failure is only
                        // logged.
                        addSorted(slotIdCache, slotId, ads, new ComparatorSort());
                    }
                }).loadNextSdk("");
            } catch (CloneNotSupportedException e) {
                BLogger.e("UAD_FEED_LOG", "preloadFeedWf error: " + e.getMessage());
            }
        }
    }

    /** Requests one feed bid of the given source for the slot. */
    static void loadFeedBidding(UnionAdSlot slot, String source, UnionFeedAd.UnionFeedAdListener listener, WaterfallLoader loader) {
        // adx and ctest both go to LiquidAdLoader; an unlisted source requests nothing.
        if ("gdt".equals(source)) {
            GdtAdHelper.loadFeedExpressAd(slot, listener, loader, "", true);
        } else if ("ks".equals(source)) {
            KsAdHelper.loadFeedAd(slot, listener, loader, "", true);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.loadFeedAd3(slot, listener, loader, "", true);
        } else if ("adx".equals(source) || "ctest".equals(source)) {
            LiquidAdLoader.loadFeedAds(slot, listener, loader);
        } else if ("tt".equals(source)) {
            PangleAdapter.loadFeedAd(slot, listener, loader, "", true);
        }
    }

    /**
     * Serves a feed ad for the slot: the auction's winner among the cached bids and waterfall
     * feeds, else the slot's waterfall requested now, then its one-shot fallback (another
     * network). The caches are refilled afterwards.
     */
    public void loadFeedAdAsync(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener) {
        final long slotId = slot.getSlotId();
        executor.execute(() -> {
            final UnionFeedAd ad = BidAdSelector.getThridBiddingFeedAd(slotId);
            if (ad != null) {
                // Only feedBiddingCache is searched for the winner before it is posted.
                List<UnionFeedAd> bids = feedBiddingCache.get(slotId);
                if (bids != null) {
                    bids.remove(ad);
                }
                onMain(() -> listener.onLoad(new ArrayList<>(Collections.singletonList(ad))));
                preloadFeedWf(slot);
                return;
            }
            List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
            if (!hasLayers(layers)) {
                onMain(() -> listener.onError(ERROR_NO_AD, slotId + " has no feed ad"));
                return;
            }
            final List<AdSetting.Data.As.Wf.So> sorted = WaterfallSorter.sort(slotId, layers);
            final String last = lastSource(sorted);
            final boolean[] fellBack = {false};
            new FeedWaterfall(slot, sorted, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The first error starts FeedAdRequester with this listener; otherwise the
                    // caller hears the error on the main thread.
                    if (!fallBack(fellBack, new FeedAdRequester(slot, this), last)) {
                        onMain(() -> listener.onError(code, message));
                    }
                }

                @Override
                public void onLoad(List<UnionFeedAd> ads) {
                    onMain(() -> listener.onLoad(ads));
                }
            }).loadNextSdk("");
        });
    }

    // =============================================================================================
    // Banner
    // =============================================================================================

    /** Loads banners of the slot ahead: its bids and its waterfall (BannerPreloader). */
    public void preloadBannerWf(UnionAdSlot slot) {
        // After the slot's retry count is reset, BannerPreloader starts the bids before the
        // waterfall.
        retryCounts.remove(slot.getSlotId());
        BannerPreloader.preloadBidding(slot);
        BannerPreloader.preloadWaterfall(slot);
    }

    /**
     * Serves the auction's winner among the slot's cached banners (none: the one-shot fallback
     * loads one now), then loads the next ones.
     */
    public void fetchBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener) {
        final long slotId = slot.getSlotId();
        executor.execute(() -> {
            final UnionBannerAd ad = BidAdSelector.getThridBiddingBannerAd(slotId);
            if (ad != null) {
                // The winner leaves BannerPreloader.biddingCache before the answer is posted.
                List<UnionBannerAd> bids = BannerPreloader.biddingCache.get(slotId);
                if (bids != null) {
                    bids.remove(ad);
                }
                onMain(() -> listener.onLoad(new ArrayList<>(Collections.singletonList(ad))));
            } else if (hasLayers(config().getWfSoList(slotId))) {
                // nothing cached: the one-shot fallback loads a banner now
                new BannerAdLoader(slot, listener).loadNextSdk(lastSource(config().getWfSoList(slotId)));
            } else {
                // With neither a cached banner nor usable layers, the caller hears ERROR_NO_AD.
                onMain(() -> listener.onError(ERROR_NO_AD, slotId + " has no banner cached"));
            }
            // The refill runs in all three cases, even after an error or while the fallback is
            // still loading.
            preloadBannerWf(slot);
        });
    }

    // =============================================================================================
    // Draw video
    // =============================================================================================

    /**
     * Loads the slot's next draw video ads through its waterfall, then its fallback chain, while
     * its draw cache is short.
     */
    public void preloadDrawAdWf(final UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> layers = config().getWfSoList(slotId);
        // Stops when there are no usable layers or drawCache already holds max(1, cache size) ads.
        if (!hasLayers(layers) || size(drawCache, slotId) >= Math.max(1, config().getCacheSize(slotId))) {
            return;
        }
        try {
            // One clone serves both the waterfall and its fallback.
            final UnionAdSlot copy = slot.clone();
            final List<AdSetting.Data.As.Wf.So> sorted = WaterfallSorter.sort(slotId, layers);
            final String last = lastSource(sorted);
            final boolean[] fellBack = {false};
            new DrawVideoWaterfall(copy, sorted, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The first error starts DrawVideoAdLoader with this listener; after that,
                    // failures are only logged, since no caller waits on a preload.
                    if (!fallBack(fellBack, new DrawVideoAdLoader(copy, this), last)) {
                        BLogger.d("UAD_LOG", slotId + " 预加载draw瀑布流失败: " + message);
                    }
                }

                @Override
                public void onLoad(List<UnionDrawVideoAd> ads) {
                    // Draw ads are appended in arrival order, unsorted, unlike the other caches.
                    List<UnionDrawVideoAd> list = drawCache.get(slotId);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        drawCache.put(slotId, list);
                    }
                    list.addAll(ads);
                }
            }).loadNextSdk("");
        } catch (CloneNotSupportedException e) {
            BLogger.e("UAD_LOG", "preloadDrawAdWf error: " + e.getMessage());
        }
    }
}

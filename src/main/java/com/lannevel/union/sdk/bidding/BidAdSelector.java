/*
 * Chooses which cached ad to show for a slot, across interstitial, reward video, splash, feed and
 * banner formats, and sends the bidding win and loss notices that go with that choice.
 * Interstitial, splash, feed and banner copy the slot's bidding list and waterfall list from
 * shared static caches (AdCacheStore and BannerPreloader) into one local list, sort it with
 * ComparatorSort and take the first element as the candidate. Reward video instead merges bidding
 * ads into a persistent merged cache and compares its head with an ad the caller passes in. Win
 * and loss notices go through BiddingResultReporter, or for splash through each source's own
 * helper. These methods change the static caches in place: they remove the first waterfall entry,
 * clear bidding lists, and set wfSwitch or biddingWin on the chosen ad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stateless holder of static selectors. All the state they read and change lives in AdCacheStore
 * and BannerPreloader, so two calls for the same slot see each other's removals and clears.
 */
public final class BidAdSelector {

    /**
     * Returns the interstitial ad to show for slotId, or null when nothing is cached or when a
     * bidding-only cache loses to the online average cpm. Work happens in two phases: first gather
     * and sort, then report and pick. A failure in the second phase falls back to returning the
     * sorted head without sending notices.
     */
    public static UnionInteractionAd getThridBiddingInteractionAd(long slotId) {
        List<UnionInteractionAd> interactionAdList = new ArrayList<>();
        try {
            interactionAdList.clear();
            // handleInterBiddingCache runs on the slot's bidding list before it is copied, so
            // whatever it does to that list is what gets ranked. Any exception in this first block
            // is swallowed without logging, which can leave the local list partly filled.
            if (AdCacheHelper.hasValidInterBiddingCache(slotId)) {
                AdCacheHelper.handleInterBiddingCache(slotId);
                interactionAdList.addAll(AdCacheStore.biddingInteractionCache.get(slotId));
                BLogger.e("UAD_BIDDING_LOG", "插屏bidding缓存" + " size:" + AdCacheStore.biddingInteractionCache.get(slotId).size());
            }
            if (AdCacheHelper.hasValidPendingCache(slotId)) {
                interactionAdList.addAll(AdCacheStore.waterfallInteractionCache.get(slotId));
                BLogger.e("UAD_BIDDING_LOG", "插屏瀑布流缓存" + " size:" + AdCacheStore.waterfallInteractionCache.get(slotId).size());
            }

            // After sorting, index 0 is treated as the chosen ad everywhere below. The bidding
            // cache itself is never reordered here, so its index 0 is the first bidding entry as
            // stored, not necessarily the overall winner.
            Collections.sort(interactionAdList, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存" + "size=" + interactionAdList.size());
            for (int i = 0; i < interactionAdList.size(); i++) {
                BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存" + " source:" + interactionAdList.get(i).getAdInfo().source + " unitId:" + interactionAdList.get(i).getAdInfo().unitId + " cpm:" + interactionAdList.get(i).getAdInfo().cpm + " wf_switch:" + interactionAdList.get(i).getAdInfo().wfSwitch + " flag:" + interactionAdList.get(i).getAdInfo().flag
                        + " isValid:" + interactionAdList.get(i).isValid());
            }

        } catch (Exception e) {
        }

        try {
            if (interactionAdList.size() > 0) {
                // The second entry, when present, is passed along with the win report
                UnionInteractionAd adCache = interactionAdList.get(0);
                if (interactionAdList.size() >= 2) {
                    adCache = interactionAdList.get(1);
                }
                // Notices are sent only when the slot has at least one bidding ad. A candidate
                // list made only of waterfall ads skips this block and is returned by the fallback
                // at the end.
                if (AdCacheStore.biddingInteractionCache.containsKey(slotId) && AdCacheStore.biddingInteractionCache.get(slotId) != null && (AdCacheStore.biddingInteractionCache.get(slotId).size() > 0)) {
                    // If the slot has no waterfall list at all, get returns null and this line
                    // throws. The catch then logs the error and the fallback returns the sorted
                    // head without sending any notices.
                    if (AdCacheStore.waterfallInteractionCache.get(slotId).size() == 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        // With no waterfall ads to compete against, the first bidding ad must beat
                        // the ADX manager's average cpm. For example, a bid cpm of "12" against an
                        // average of 10 wins, while any bid loses when the average is 0 or lower.
                        // A cpm string that is not numeric throws NumberFormatException and leads
                        // to the fallback.
                        if ((Double.parseDouble(AdCacheStore.biddingInteractionCache.get(slotId).get(0).getCpm()) > avgCpm) && avgCpm > 0) {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo" + " bid跟avg比价成功cpm:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().source + " unitId:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
                            // Bidding index 0 gets the win notice, carrying the second sorted
                            // entry (or the first, if there is only one). Each later index gets a
                            // loss notice that names bidding entry 0 as the winner.
                            for (int i = 0; i < AdCacheStore.biddingInteractionCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    BiddingResultReporter.sendInteractionWinNotification(slotId, adCache);
                                } else {
                                    BiddingResultReporter.sendInteractionLossNotification(slotId, i, AdCacheStore.biddingInteractionCache.get(slotId).get(0));

                                }
                            }
                        } else {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo" + " bid跟avg比价失败:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().source + " unitId:" + AdCacheStore.biddingInteractionCache.get(slotId).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
                            for (int i = 0; i < AdCacheStore.biddingInteractionCache.get(slotId).size(); i++) {
                                BiddingResultReporter.sendInteractionLossNotification(slotId, i, AdCacheStore.biddingInteractionCache.get(slotId).get(0));
                            }
                            // Returning null here tells the caller not to show any cached
                            // interstitial, even though the bidding list still holds its ads.
                            return null;
                        }
                    } else {
                        // When waterfall ads are present, bidding entry 0 wins only if the sorted
                        // head has wfSwitch "2". Otherwise every bidding index, including 0, is
                        // reported as lost to the sorted head.
                        for (int i = 0; i < AdCacheStore.biddingInteractionCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(interactionAdList.get(0).getAdInfo().wfSwitch)) {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo" + " bid0竞胜...");
                                BiddingResultReporter.sendInteractionWinNotification(slotId, adCache);
                            } else {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo" + " bid0最大，其他bid竞败上报或wf0最大，其他bid竞败上报...");
                                BiddingResultReporter.sendInteractionLossNotification(slotId, i, interactionAdList.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo" + " getThridBidding " + "插屏最高cpm:" + interactionAdList.get(0).getAdInfo().cpm + " Source:" + interactionAdList.get(0).getAdInfo().source);
                    // Choosing an ad with wfSwitch "1" consumes the head of the slot's waterfall
                    // list. Bidding entries are not removed here, whichever entry wins.
                    if ("1".equals(interactionAdList.get(0).getAdInfo().wfSwitch) && AdCacheStore.waterfallInteractionCache.containsKey(slotId) && (AdCacheStore.waterfallInteractionCache.get(slotId) != null) && (AdCacheStore.waterfallInteractionCache.get(slotId).size() > 0)) {
                        AdCacheStore.waterfallInteractionCache.get(slotId).remove(0);
                    }
                    return interactionAdList.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingInteractionAd error:" + e.getMessage());
        }

        // This runs when the second block found no bidding ads or threw an exception. It applies
        // the same waterfall removal, with no win or loss notices.
        if (interactionAdList.size() > 0) {
            if ("1".equals(interactionAdList.get(0).getAdInfo().wfSwitch) && AdCacheStore.waterfallInteractionCache.containsKey(slotId) && (AdCacheStore.waterfallInteractionCache.get(slotId) != null) && (AdCacheStore.waterfallInteractionCache.get(slotId).size() > 0)) {
                AdCacheStore.waterfallInteractionCache.get(slotId).remove(0);
            }
            return interactionAdList.get(0);
        }

        return null;
    }

    /**
     * Returns either the best merged bidding reward ad or the caller's rewardAd, which may be
     * null. The result is rewardAd itself whenever the bidding ad does not win or an exception
     * occurs. Bidding ads accumulate in mergedRewardCache across calls, and the returned bidding
     * ad is not removed from that list.
     */
    public static UnionRewardVideoAd getThridBiddingRewardAd(long slotId, UnionRewardVideoAd rewardAd) {
        try {
            if (AdCacheHelper.hasValidBiddingCacheById(slotId)) {
                if (AdCacheStore.biddingRewardCache.containsKey(slotId) && AdCacheStore.biddingRewardCache.get(slotId) != null && (AdCacheStore.biddingRewardCache.get(slotId).size() > 0)) {
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideoAdNew.size:" + AdCacheStore.biddingRewardCache.get(slotId).size());
                    List<UnionRewardVideoAd> biddingRewardList = new ArrayList<>(AdCacheStore.biddingRewardCache.get(slotId));
                    if (AdCacheStore.mergedRewardCache.containsKey(slotId) && (null != AdCacheStore.mergedRewardCache.get(slotId))) {
                        AdCacheStore.mergedRewardCache.get(slotId).addAll(biddingRewardList);
                    } else {
                        AdCacheStore.mergedRewardCache.put(slotId, biddingRewardList);
                    }
                    // The merged list is kept sorted in place, so index 0 and index 1 below always
                    // refer to the best and second-best merged ads after each merge.
                    Collections.sort(AdCacheStore.mergedRewardCache.get(slotId), new ComparatorSort());
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideo.size:" + AdCacheStore.mergedRewardCache.get(slotId).size());
                    AdCacheStore.biddingRewardCache.get(slotId).clear();
                }
                // handleBiddingCache runs after the merge and before anything reads index 0. If
                // the merged list is missing or empty at that point, get(0) throws and the catch
                // returns rewardAd.
                AdCacheHelper.handleBiddingCache(slotId);
                boolean bidAdSuccess = true;
                // This branch runs only when a caller ad exists and the merged head's cpm is
                // strictly greater than that ad's info cpm. Equal cpms fall to the else branch,
                // which then reports losses because rewardAd is not null.
                if (rewardAd != null && null != AdCacheStore.mergedRewardCache.get(slotId).get(0) && Double.parseDouble(AdCacheStore.mergedRewardCache.get(slotId).get(0).getCpm()) > Double.parseDouble(rewardAd.getAdInfo().cpm)) {
                    double ssCpm = Double.parseDouble(rewardAd.getAdInfo().cpm);

                    // A caller ad whose getCpm() is "1" is compared against the ADX lowest cpm
                    // instead of its own price. For example, with a lowest cpm of 5 and a merged
                    // head of "8", the bid wins and ssCpm becomes 5. A lowest cpm of 1 or less, or
                    // a head of "5" or less, makes the bid lose.
                    if ("1".equals(rewardAd.getCpm())) {
                        int ssdkCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(slotId);
                        if (ssdkCpm > 1 && Double.parseDouble(AdCacheStore.mergedRewardCache.get(slotId).get(0).getCpm()) > ssdkCpm) {
                            ssCpm = ssdkCpm;
                            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，竞胜无底价cpm:" + ssdkCpm);
                        } else {
                            bidAdSuccess = false;
                            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + ssdkCpm);
                        }
                    }

                    UnionRewardVideoAd adCache = rewardAd;
                    // The ad sent with the win notice is the second merged ad if it outbids ssCpm,
                    // and otherwise the caller's ad. For example, with ssCpm 5 and a second merged
                    // cpm of "7", the second merged ad is sent.
                    if (AdCacheStore.mergedRewardCache.get(slotId).size() >= 2 && (ssCpm < Double.parseDouble(AdCacheStore.mergedRewardCache.get(slotId).get(1).getAdInfo().cpm))) {
                        adCache = AdCacheStore.mergedRewardCache.get(slotId).get(1);
                    }

                    if (bidAdSuccess) {
                        if (null != AdCacheStore.mergedRewardCache.get(slotId).get(0).getAdInfo()) {
                            // biddingWin and slotId are written onto the winning ad's shared
                            // AdInfo before the notices go out, so the reporter and any later
                            // reader see them.
                            AdCacheStore.mergedRewardCache.get(slotId).get(0).getAdInfo().biddingWin = true;
                            AdCacheStore.mergedRewardCache.get(slotId).get(0).getAdInfo().slotId = slotId;
                            for (int i = 0; i < AdCacheStore.mergedRewardCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    BiddingResultReporter.sendRewardVideoWinNotification(slotId, adCache);
                                } else {
                                    BiddingResultReporter.sendRewardVideoLossNotification(slotId, i, AdCacheStore.mergedRewardCache.get(slotId).get(0));
                                }
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCacheStore.mergedRewardCache.get(slotId).get(0).getCpm() + " 非竞价CPM=" + rewardAd.getCpm());
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
                        // wfSwitch "2" is set on every bidding win returned by this method, the
                        // same value the other formats check when deciding a bidding win.
                        AdCacheStore.mergedRewardCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        return AdCacheStore.mergedRewardCache.get(slotId).get(0);
                    } else {
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");
                        // On a failed floor check every merged index, including 0, gets a loss
                        // notice carrying the caller's ad. Control then falls through to return
                        // rewardAd.
                        for (int i = 0; i < AdCacheStore.mergedRewardCache.get(slotId).size(); i++) {
                            BiddingResultReporter.sendRewardVideoLossNotification(slotId, i, rewardAd);
                        }
                    }
                } else {
                    // The average-cpm comparison can succeed only when the caller passed no ad.
                    // When a caller ad exists but does not lose on price, this branch always ends
                    // in loss notices and returns that caller ad.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    if ((rewardAd == null) && (AdCacheStore.mergedRewardCache.get(slotId).get(0) != null)
                            && (Double.parseDouble(AdCacheStore.mergedRewardCache.get(slotId).get(0).getCpm()) > avgCpm) && avgCpm > 0) {
                        BLogger.d("UAD_BIDDING_LOG", "与线上竞价，线上平均cpm=" + avgCpm);
                        for (int i = 0; i < AdCacheStore.mergedRewardCache.get(slotId).size(); i++) {
                            if (i == 0) {
                                BiddingResultReporter.sendRewardVideoWinNotification(slotId, rewardAd);
                            } else {
                                BiddingResultReporter.sendRewardVideoLossNotification(slotId, i, AdCacheStore.mergedRewardCache.get(slotId).get(0));
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCacheStore.mergedRewardCache.get(slotId).get(0).getCpm() + " 线上平均cpm=" + avgCpm);
                        AdCacheStore.mergedRewardCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        return AdCacheStore.mergedRewardCache.get(slotId).get(0);
                    } else {
                        // Loss notices go to every merged index with rewardAd as the winner
                        // argument. On the no-caller-ad path, rewardAd is null.
                        BLogger.d("UAD_BIDDING_LOG", rewardAd == null ? "与线上通跑广告竞价失败" : "与瀑布流竞价失败");
                        for (int i = 0; i < AdCacheStore.mergedRewardCache.get(slotId).size(); i++) {
                            BiddingResultReporter.sendRewardVideoLossNotification(slotId, i, rewardAd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
        }

        // This is reached on every failed or skipped comparison and after any caught exception, so
        // the caller's own ad is returned unchanged.
        return rewardAd;
    }

    /**
     * Returns the splash ad to show when isCallbackSplash is false. When it is true, the method
     * only sends loss notices and always returns null. Unlike the other formats, the non-callback
     * path dispatches notices by source string to each ad network helper, and afterwards clears
     * the whole bidding splash list.
     */
    public static UnionSplashAd getThridBiddingSplashAd(long slotId, boolean isCallbackSplash) {
        List<UnionSplashAd> splashAdList = new ArrayList<>();
        try {
            // Any exception while gathering or logging is swallowed silently, so the list may hold
            // only the bidding part, or nothing at all.
            if (AdCacheHelper.hasValidCacheById(slotId)) {
                splashAdList.addAll(AdCacheStore.biddingSplashCache.get(slotId));
            }
            if (AdCacheHelper.hasValidSlotCacheById(slotId)) {
                splashAdList.addAll(AdCacheStore.waterfallSplashCache.get(slotId));
            }
            Collections.sort(splashAdList, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存" + "size=" + splashAdList.size());
            for (int i = 0; i < splashAdList.size(); i++) {
                BLogger.e("UAD_BIDDING_LOG", "遍历开屏缓存" + " source:" + splashAdList.get(i).getAdInfo().source + " unitId:" + splashAdList.get(i).getAdInfo().unitId + " cpm:" + splashAdList.get(i).getAdInfo().cpm + " wf_switch:" + splashAdList.get(i).getAdInfo().wfSwitch);
            }
        } catch (Exception e) {
        }
        try {
            // On the non-callback path, biddingSplashCache.get(slotId) must be non-null, or the
            // loop throws. The catch then logs the error and the fallback returns the sorted head
            // without notices.
            if (!isCallbackSplash) {
                if (splashAdList.size() > 0) {
                    UnionSplashAd adCache = splashAdList.get(0);
                    if (splashAdList.size() >= 2) {
                        adCache = splashAdList.get(1);
                    }
                    // This loop walks the raw bidding cache, not the sorted list. Index j of that
                    // cache receives a win only when j is 0 and the sorted winner carries wfSwitch
                    // "2". Every other entry gets its source's loss notice with the sorted winner.
                    for (int j = 0; j < AdCacheStore.biddingSplashCache.get(slotId).size(); j++) {
                        // A source string that matches none of the branches gets no notice on
                        // either side. The win branch has no "pdd" case, while the loss branch
                        // does.
                        if (j == 0 && "2".equals(splashAdList.get(0).getAdInfo().wfSwitch)) {
                            if ("gdt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                GdtAdHelper.sendBiddingWin(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            } else if ("tt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                PangleAdapter.sendWinNotification(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            } else if ("ks".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                KsAdHelper.sendWinNotification(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            } else if ("ssp".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                BaiduSspAds.sendWinNotification(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            } else if ("vv".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                VivoAdAdapter.reportBiddingWin(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            } else if ("op".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                OppoRewardVideoUtil.sendWinNotification(slotId, AdCacheStore.biddingSplashCache.get(slotId).get(j), adCache);
                            }
                        } else {
                            if ("gdt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                GdtAdHelper.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            } else if ("tt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                PangleAdapter.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            } else if ("ks".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                KsAdHelper.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            } else if ("ssp".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                BaiduSspAds.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            } else if ("vv".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                VivoAdAdapter.reportBiddingLoss(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            } else if ("op".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                                OppoRewardVideoUtil.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            }else if ("pdd".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)){
                                PddRewardAdManager.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                            }
                        }
                    }
                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd " + "开屏最高cpm:" + splashAdList.get(0).getAdInfo().cpm + " Source:" + splashAdList.get(0).getAdInfo().source);
                    // The entire bidding splash list for the slot is emptied once a splash ad is
                    // chosen, winners and losers alike. A later call then ranks only the remaining
                    // waterfall ads until new bidding ads are cached.
                    if (AdCacheStore.biddingSplashCache.containsKey(slotId)) {
                        AdCacheStore.biddingSplashCache.get(slotId).clear();
                    }
                    // As with the other formats, a chosen ad with wfSwitch "1" consumes the first
                    // entry of the slot's waterfall splash list.
                    if ("1".equals(splashAdList.get(0).getAdInfo().wfSwitch) && AdCacheStore.waterfallSplashCache.containsKey(slotId) && (AdCacheStore.waterfallSplashCache.get(slotId) != null) && (AdCacheStore.waterfallSplashCache.get(slotId).size() > 0)) {
                        AdCacheStore.waterfallSplashCache.get(slotId).remove(0);
                    }
                    return splashAdList.get(0);
                }
            } else {
                // On the callback path an empty list makes get(0) throw. The catch logs it, and
                // the method returns null without sending notices.
                UnionSplashAd topSplashAd = splashAdList.get(0);
                String originalCpm = topSplashAd.getAdInfo().cpm;
                // This changes the cached ad's own cpm string while the results are reported, and
                // the original value is put back afterwards. For example, "10" is reported as
                // "13.0".
                try {
                    if (splashAdList.size() == 1) {
                        // A lone cached splash ad has its cpm raised by 30% before the results are reported
                        topSplashAd.getAdInfo().cpm = (Double.parseDouble(topSplashAd.getAdInfo().cpm) * 1.3) + "";
                    }
                    // The callback path sends each bidding entry a loss notice, and nothing is removed
                    // from either cache.
                    for (int j = 0; j < AdCacheStore.biddingSplashCache.get(slotId).size(); j++) {
                        if ("gdt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            GdtAdHelper.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));

                        } else if ("tt".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            PangleAdapter.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));

                        } else if ("ks".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            KsAdHelper.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));

                        } else if ("ssp".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            BaiduSspAds.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                        } else if ("vv".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            VivoAdAdapter.reportBiddingLoss(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                        } else if ("op".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)) {
                            OppoRewardVideoUtil.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                        }else if ("pdd".equals(AdCacheStore.biddingSplashCache.get(slotId).get(j).getAdInfo().source)){
                            PddRewardAdManager.sendLossNotification(slotId, splashAdList.get(0), AdCacheStore.biddingSplashCache.get(slotId).get(j));
                        }
                    }
                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd " + "开屏最高cpm:" + splashAdList.get(0).getAdInfo().cpm + " Source:" + splashAdList.get(0).getAdInfo().source + " isCallbackSplash:" + isCallbackSplash);
                } finally {
                    // The finally block restores the cpm even if a notifier throws. Later sorting
                    // and display therefore see the stored value and not the raised one.
                    topSplashAd.getAdInfo().cpm = originalCpm;
                }

                // The callback path never hands an ad back, so callers use it only for its loss
                // notices.
                return null;
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingSplashAd error:" + e.getMessage());

        }
        // The fallback skips the callback case, so the callback path returns null even after an
        // exception.
        if (splashAdList.size() > 0 && !isCallbackSplash) {
            return splashAdList.get(0);
        }
        return null;
    }

    /**
     * Returns the feed ad to show for slotId, or null when nothing is cached or a bidding-only
     * cache loses to the average cpm. The flow matches the interstitial selector, but gathering,
     * reporting and picking all sit in one try block whose exceptions are swallowed without
     * logging.
     */
    public static UnionFeedAd getThridBiddingFeedAd(long slotId) {
        List<UnionFeedAd> feedAdList = new ArrayList<>();
        try {
            feedAdList.clear();
            if (AdCacheHelper.hasValidFeedCache(slotId)) {
                // handleFeedBiddingCache runs on the bidding list before it is copied, as in the
                // interstitial path.
                AdCacheHelper.handleFeedBiddingCache(slotId);
                feedAdList.addAll(AdCacheStore.biddingFeedCache.get(slotId));
            }
            if (AdCacheHelper.hasValidCacheForSlot(slotId)) {
                feedAdList.addAll(AdCacheStore.waterfallFeedCache.get(slotId));
            }

            Collections.sort(feedAdList, new ComparatorSort());
            // This log line reads the size of both cache lists directly. If either list is missing
            // for the slot, it throws before any notice is sent, and the fallback returns the
            // sorted head silently.
            BLogger.d("UAD_FEED_LOG", "feedCache1 " + "feed缓存size：" + feedAdList.size() + " feedBid size:" + AdCacheStore.biddingFeedCache.get(slotId).size() + " feedWf size:" + AdCacheStore.waterfallFeedCache.get(slotId).size());
            for (int i = 0; i < feedAdList.size(); i++) {
                BLogger.d("UAD_FEED_LOG", "feedCache1 " + "feed缓存" + "source:" + feedAdList.get(i).getAdInfo().source + " cpm:" + feedAdList.get(i).getAdInfo().cpm + " unitId:" + feedAdList.get(i).getAdInfo().unitId + " Wf_switch:" + feedAdList.get(i).getAdInfo().wfSwitch + " flag:" + feedAdList.get(i).getAdInfo().flag + " isValid:" + feedAdList.get(i).isValid());
            }

            if (feedAdList.size() > 0) {
                UnionFeedAd feedAd = feedAdList.get(0);
                if (feedAdList.size() >= 2) {
                    feedAd = feedAdList.get(1);
                }
                if (AdCacheStore.biddingFeedCache.containsKey(slotId) && AdCacheStore.biddingFeedCache.get(slotId) != null && (AdCacheStore.biddingFeedCache.get(slotId).size() > 0)) {
                    // When waterfall ads exist, bidding entry 0 wins only if the sorted head has
                    // wfSwitch "2". Every other case reports all bidding indexes as lost to the
                    // sorted head.
                    if (AdCacheStore.waterfallFeedCache.get(slotId).size() != 0) {
                        for (int i = 0; i < AdCacheStore.biddingFeedCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(feedAdList.get(0).getAdInfo().wfSwitch)) {
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，bid0竞胜上报");
                                BiddingResultReporter.sendFeedWinNotification(slotId, feedAd);
                            } else {
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，其他bid竞败上报  " + "wf0最大，其他bid竞败上报");
                                BiddingResultReporter.sendFeedLossNotification(slotId, i, feedAdList.get(0));
                            }
                        }
                    } else {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        // The bidding-only case must beat a positive average cpm. For example, a
                        // head of "3" against an average of 2.5 wins, while an average of 0 makes
                        // every bid lose and the method return null.
                        if ((Double.parseDouble(AdCacheStore.biddingFeedCache.get(slotId).get(0).getCpm()) > avgCpm) && avgCpm > 0) {
                            for (int i = 0; i < AdCacheStore.biddingFeedCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，bid0竞胜上报");
                                    BiddingResultReporter.sendFeedWinNotification(slotId, feedAd);
                                } else {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，其他bid竞败上报");
                                    BiddingResultReporter.sendFeedLossNotification(slotId, i, AdCacheStore.biddingFeedCache.get(slotId).get(0));
                                }
                            }
                        } else {
                            BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，avg赢");
                            for (int j = 0; j < AdCacheStore.biddingFeedCache.get(slotId).size(); j++) {
                                BiddingResultReporter.sendFeedLossNotification(slotId, j, AdCacheStore.biddingFeedCache.get(slotId).get(0));
                            }
                            return null;
                        }
                    }
                    // Only the first waterfall entry is removed, and only when the returned ad has
                    // wfSwitch "1". The bidding feed list keeps its entries.
                    if ("1".equals(feedAdList.get(0).getAdInfo().wfSwitch) && AdCacheStore.waterfallFeedCache.containsKey(slotId) && (AdCacheStore.waterfallFeedCache.get(slotId) != null) && (AdCacheStore.waterfallFeedCache.get(slotId).size() > 0)) {
                        AdCacheStore.waterfallFeedCache.get(slotId).remove(0);
                    }
                    return feedAdList.get(0);
                }
            }
        } catch (Exception e) {
        }

        // The fallback applies the same waterfall removal with no notices. It is reached when no
        // bidding ads exist or an exception skipped the reporting.
        if (feedAdList.size() > 0) {
            if ("1".equals(feedAdList.get(0).getAdInfo().wfSwitch) && AdCacheStore.waterfallFeedCache.containsKey(slotId) && (AdCacheStore.waterfallFeedCache.get(slotId) != null) && (AdCacheStore.waterfallFeedCache.get(slotId).size() > 0)) {
                AdCacheStore.waterfallFeedCache.get(slotId).remove(0);
            }
            return feedAdList.get(0);
        }

        return null;
    }

    /**
     * Banner counterpart of the interstitial selector, reading BannerPreloader's bidding and
     * waterfall caches instead of AdCacheStore. Errors in the gathering block are swallowed, while
     * errors in the reporting block are logged before the fallback.
     */
    public static UnionBannerAd getThridBiddingBannerAd(long slotId) {
        List<UnionBannerAd> bannerList = new ArrayList<>();
        try {
            bannerList.clear();
            // handleBannerBiddingCache runs before the bidding list is copied, so the ranking
            // reflects the list after it has run.
            if (AdCacheHelper.hasValidBannerBiddingCache(slotId)) {
                AdCacheHelper.handleBannerBiddingCache(slotId);
                bannerList.addAll(BannerPreloader.biddingCache.get(slotId));
                BLogger.e("UAD_BANNER_LOG",  "banner bidding缓存" + " size:" + BannerPreloader.biddingCache.get(slotId).size());
            }
            if (AdCacheHelper.hasValidBannerCache(slotId)) {
                bannerList.addAll(BannerPreloader.waterfallCache.get(slotId));
                BLogger.e("UAD_BANNER_LOG",  "banner 瀑布流缓存" + " size:" + BannerPreloader.waterfallCache.get(slotId).size());
            }

            Collections.sort(bannerList, new ComparatorSort());
            BLogger.e("UAD_BANNER_LOG", "遍历banner缓存" + "size=" + bannerList.size());
            for (int i = 0; i < bannerList.size(); i++) {
                BLogger.e("UAD_BANNER_LOG", "遍历banner缓存" + " source:" + bannerList.get(i).getAdInfo().source + " unitId:" + bannerList.get(i).getAdInfo().unitId + " cpm:" + bannerList.get(i).getAdInfo().cpm + " wf_switch:" + bannerList.get(i).getAdInfo().wfSwitch + " flag:" + bannerList.get(i).getAdInfo().flag
                        + " isValid:" + bannerList.get(i).isValid());
            }

        } catch (Exception e) {
        }

        try {
            if (bannerList.size() > 0) {
                UnionBannerAd adCache = bannerList.get(0);
                if (bannerList.size() >= 2) {
                    adCache = bannerList.get(1);
                }
                if (BannerPreloader.biddingCache.containsKey(slotId) && BannerPreloader.biddingCache.get(slotId) != null && (BannerPreloader.biddingCache.get(slotId).size() > 0)) {
                    // A missing waterfall list makes this throw. The exception is logged, and the
                    // fallback then returns the sorted head with no notices.
                    if (BannerPreloader.waterfallCache.get(slotId).size() == 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if ((Double.parseDouble(BannerPreloader.biddingCache.get(slotId).get(0).getCpm()) > avgCpm) && avgCpm > 0) {
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo" + " bid跟avg比价成功cpm:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().source + " unitId:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
                            for (int i = 0; i < BannerPreloader.biddingCache.get(slotId).size(); i++) {
                                if (i == 0) {
                                    BiddingResultReporter.sendBannerWinNotification(slotId, adCache);
                                } else {
                                    BiddingResultReporter.sendBannerLossNotification(slotId, i, BannerPreloader.biddingCache.get(slotId).get(0));

                                }
                            }
                        } else {
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo" + " bid跟avg比价失败:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().cpm + " Source:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().source + " unitId:" + BannerPreloader.biddingCache.get(slotId).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
                            for (int i = 0; i < BannerPreloader.biddingCache.get(slotId).size(); i++) {
                                BiddingResultReporter.sendBannerLossNotification(slotId, i, BannerPreloader.biddingCache.get(slotId).get(0));
                            }
                            // A bidding-only banner cache that does not beat a positive average
                            // cpm yields null after every index gets a loss notice, even though
                            // bidding ads are still cached.
                            return null;
                        }
                    } else {
                        // With waterfall ads present, bidding entry 0 wins only when the sorted
                        // head has wfSwitch "2". The win notice carries the second sorted banner
                        // when there are at least two.
                        for (int i = 0; i < BannerPreloader.biddingCache.get(slotId).size(); i++) {
                            if (i == 0 && "2".equals(bannerList.get(0).getAdInfo().wfSwitch)) {
                                BiddingResultReporter.sendBannerWinNotification(slotId, adCache);
                            } else {
                                BiddingResultReporter.sendBannerLossNotification(slotId, i, bannerList.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG", "getThridBidding " + "banner最高cpm:" + bannerList.get(0).getAdInfo().cpm + " Source:" + bannerList.get(0).getAdInfo().source);
                    // Returning a banner with wfSwitch "1" consumes the first waterfall banner for
                    // the slot. The bidding list is left as it is.
                    if ("1".equals(bannerList.get(0).getAdInfo().wfSwitch) && BannerPreloader.waterfallCache.containsKey(slotId) && (BannerPreloader.waterfallCache.get(slotId) != null) && (BannerPreloader.waterfallCache.get(slotId).size() > 0)) {
                        BannerPreloader.waterfallCache.get(slotId).remove(0);
                    }
                    return bannerList.get(0);
                }
            }

        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG",  "getThridBiddingBannerAd error:" + e.getMessage());

        }
        // This is reached when no bidding banners exist or the reporting block threw. It returns
        // the sorted head with the same waterfall removal and no notices.
        if (bannerList.size() > 0) {
            if ("1".equals(bannerList.get(0).getAdInfo().wfSwitch) && BannerPreloader.waterfallCache.containsKey(slotId) && (BannerPreloader.waterfallCache.get(slotId) != null) && (BannerPreloader.waterfallCache.get(slotId).size() > 0)) {
                BannerPreloader.waterfallCache.get(slotId).remove(0);
            }
            return bannerList.get(0);
        }
        return null;
    }
}

/*
 * Builds a LiquidAdSlot from a union ad slot and asks the ADX manager for draw-video, feed or
 * reward-video ads. It wraps each direct result as a union ad for the caller's listener. Each
 * loader follows one rule: an empty payload or "ownflow" means a direct ad to wrap, and any other
 * payload is a placeholder passed to the WaterfallLoader. When a waterfall is given, errors and
 * empty results also go to it; otherwise they go to the listener's onError. Draw and feed make one
 * request per adCount, while reward makes one request, tries a backup list first and releases the
 * waterfall after a direct success.
 */
package com.lannevel.union.sdk.loader;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.WaterfallLoader;
import com.lannevel.union.sdk.feed.AdInfo;
import com.lannevel.union.sdk.feed.BiddingRewardVideoHolder;
import com.lannevel.union.sdk.feed.DrawVideoAdImpl;
import com.lannevel.union.sdk.feed.UnionFeedAdImpl;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Liquid Ad 广告加载器（视频流、信息流、激励视频）
 */
public final class LiquidAdLoader

{

    //========================视频========================

    /**
     * 加载视频流广告
     *
     * @param unionAdSlot    用户初始化视频流广告位的模型，其中可以设置广告位id等信息
     * @param unionListener  用于监听视频流广告的各种状态，动作
     * @param waterfallLoader 瀑布流，如果上游平台支持，可以引用里面的广告
     */
    public static void loadDrawVideoAds(
            UnionAdSlot unionAdSlot,
            final UnionDrawVideoAd.UnionDrawVideoAdListener unionListener,
            final WaterfallLoader waterfallLoader) {

        // A null slot ends the call at once: the listener, if any, gets code -1 and no ADX request
        // is made.
        if (unionAdSlot == null) {

            if (unionListener != null) {

                unionListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }

            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");

            return;
        }

        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());


        // Only the slot id, app info, web info and plugin flag go to ADX; the express view size
        // and adCount stay on the union slot and are read locally.
        LiquidAdSlot liquidAdSlot =
                new LiquidAdSlot.Builder()
                        .setSlotId(unionAdSlot.getSlotId())
                        .setAppInfo(unionAdSlot.getAppInfo())
                        .setWebInfo(unionAdSlot.getWebInfo())
                        .setPlugin(unionAdSlot.isPlugin())
                        .build();



        // Each pass starts an independent request with its own callback, so with adCount 3 the
        // listener can receive up to three separate onLoad or onError calls, each with its own
        // list. An adCount of 0 or less makes no request and never calls the listener.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {

            AdTool.getAdTool().getAdxManager()
                    .loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener()  {

                        @Override
                        public void onError(int code, String message) {

                            // With a waterfall present, a failed request falls back to the fixed
                            // "__sdk__tt" entry with extra "adx", and the listener is not told of
                            // the error in that branch.
                            if (waterfallLoader != null) {

                                waterfallLoader.loadSdk("__sdk__tt", "adx");

                            } else {

                                if (unionListener != null) {

                                    unionListener.onError(code, message);
                                }
                            }

                            Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                        }

                        @Override
                        public void onLoad(List<LiquidDrawVideoAd> ads) {

                            // A null or empty result is treated like an error, with the same
                            // waterfall fallback and its own message for the listener.
                            if (ads == null || ads.size() == 0) {

                                if (waterfallLoader != null) {

                                    waterfallLoader.loadSdk("__sdk__tt", "adx");

                                } else {

                                    if (unionListener != null) {

                                        unionListener.onError(-1, "请求Liquid视频流广告无返回数据");
                                    }
                                }

                                Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");

                                return;
                            }

                            List<UnionDrawVideoAd> videoAds = new ArrayList<>();

                            // This i belongs to the callback and is separate from the request
                            // loop's counter.
                            for (int i = 0; i < ads.size(); i++) {

                                LiquidDrawVideoAd liquidDrawVideoAd = ads.get(i);

                                // Null entries are skipped, so the delivered list can be shorter
                                // than ads, or empty if every entry is null.
                                if (liquidDrawVideoAd == null) {

                                    continue;
                                }

                                String payload = liquidDrawVideoAd.getPayload();
                                liquidDrawVideoAd.getUuid();

                                // Empty payload or "ownflow" marks a direct ad that is wrapped
                                // here. Any other payload is treated as a placeholder naming
                                // another source.
                                if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {

                                    // The AdInfo carries the slot id, an empty second value and
                                    // the slot's express view width and height into the wrapper.
                                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();

                                    DrawVideoAdImpl drawVideoAd = new DrawVideoAdImpl(ads.get(i), adInfo, unionAdSlot);

                                    // Wrappers are collected only when a listener exists; without
                                    // one they are built and logged, then dropped.
                                    if (unionListener != null) {

                                        videoAds.add(drawVideoAd);
                                    }

                                    Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + drawVideoAd.toString());

                                } else {

                                    // The first placeholder ends the whole callback. For ads
                                    // [direct, placeholder], the first is wrapped, the second
                                    // triggers loadSdk(payload, extraInfo), and the return below
                                    // means videoAds is never delivered.
                                    if (waterfallLoader != null) {
                                        waterfallLoader.loadSdk(payload, liquidDrawVideoAd.getExtraInfo());
                                    } else {

                                        if (unionListener != null) {

                                            unionListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                        }
                                    }

                                    Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");

                                    return;
                                }
                            }

                            // Reached only when no placeholder was met; the list holds every
                            // non-null direct ad in the order ADX returned them.
                            if (unionListener != null) {

                                unionListener.onLoad(videoAds);
                            }
                        }
                    });
        }
    }


    //========================信息流========================

    /**
     * 加载信息流广告
     *
     * @param unionAdSlot    用户初始化信息流广告位的模型，其中可以设置广告位id等信息
     * @param unionListener  用于监听信息流广告的各种状态，动作
     * @param waterfallLoader 瀑布流，如果上游平台支持，可以引用里面的广告
     */
    public static void loadFeedAds(
            UnionAdSlot unionAdSlot,
            final UnionFeedAd.UnionFeedAdListener unionListener,
            final WaterfallLoader waterfallLoader) {

        // Same guard as the draw path: a null slot reports -1 to the listener and skips the
        // request.
        if (unionAdSlot == null) {

            if (unionListener != null) {

                unionListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }

            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");

            return;
        }

        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());

        LiquidAdSlot liquidAdSlot =
                new LiquidAdSlot.Builder()
                        .setSlotId(unionAdSlot.getSlotId())
                        .setAppInfo(unionAdSlot.getAppInfo())
                        .setWebInfo(unionAdSlot.getWebInfo())
                        .setPlugin(unionAdSlot.isPlugin())
                        .build();

        // One request per adCount, as in the draw path, so the listener may be called once per
        // request.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {

            AdTool.getAdTool().getAdxManager()
                    .loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener()  {

                        @Override
                        public void onError(int code, String message) {

                            // A failure goes to the fixed "__sdk__tt"/"adx" waterfall entry when a
                            // waterfall exists, otherwise to the listener with ADX's own code and
                            // message.
                            if (waterfallLoader != null) {

                                waterfallLoader.loadSdk("__sdk__tt", "adx");

                            } else {

                                if (unionListener != null) {

                                    unionListener.onError(code, message);
                                }
                            }

                            Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                        }

                        @Override
                        public void onLoad(List<LiquidFeedAd> ads) {

                            // An empty or null list gets the same fallback as an error, with code
                            // -1 for the listener.
                            if (ads == null || ads.size() == 0) {

                                if (waterfallLoader != null) {

                                    waterfallLoader.loadSdk("__sdk__tt", "adx");

                                } else {

                                    if (unionListener != null) {

                                        unionListener.onError(-1, "请求Liquid信息流广告无返回数据");
                                    }
                                }

                                Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");

                                return;
                            }

                            List<UnionFeedAd> unionFeedAds = new ArrayList<>();

                            for (int i = 0; i < ads.size(); i++) {

                                LiquidFeedAd liquidFeedAd = ads.get(i);

                                // Null entries are skipped without affecting the other ads.
                                if (liquidFeedAd == null) {

                                    continue;
                                }

                                String payload = liquidFeedAd.getPayload();
                                liquidFeedAd.getUuid();

                                // As in the draw and reward paths, an empty payload or "ownflow"
                                // counts as a direct ad here. Any other payload goes to the
                                // waterfall as a placeholder.
                                if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {

                                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                    // Unlike draw ads, feed wrappers also take the slot's template
                                    // and rty_cn values.
                                    adInfo.template = unionAdSlot.getTemplate();
                                    adInfo.rtyCn = unionAdSlot.getRty_cn();
                                    UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(ads.get(i), adInfo);

                                    // Without a listener the wrapper is built and logged but not
                                    // kept.
                                    if (unionListener != null) {

                                        unionFeedAds.add(unionFeedAd);
                                    }

                                    Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + unionFeedAd.toString());

                                } else {

                                    // A placeholder redirects this request to the source named by
                                    // the payload, passing the ad's extra info.
                                    if (waterfallLoader != null) {

                                        waterfallLoader.loadSdk(payload, liquidFeedAd.getExtraInfo());

                                    } else {

                                        if (unionListener != null) {

                                            unionListener.onError(-1, "请求Liquid信息流广告返回占位符");
                                        }
                                    }

                                    Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");

                                    // Returning here drops any feed ads already collected from
                                    // this response, so onLoad is not called for it.
                                    return;
                                }
                            }

                            // Called with the collected list, which may be empty when all entries
                            // were null.
                            if (unionListener != null) {

                                unionListener.onLoad(unionFeedAds);
                            }
                        }
                    });
        }
    }

    //========================激励========================

    /**
     * 加载激励广告
     *
     * @param unionAdSlot    用户初始化激励视频广告位的模型，其中可以设置广告位id等信息
     * @param unionListener  用于监听激励视频广告的各种状态，动作
     * @param waterfallLoader 瀑布流，如果上游平台支持，可以引用里面的广告
     */
    public static void loadRewardVideoAd4(
            final UnionAdSlot unionAdSlot,
            final String source,
            final UnionRewardVideoAd.UnionRewardVideoAdListener unionListener,
            final WaterfallLoader waterfallLoader,
            final boolean skipRewardCount) {

        // A null slot reports -1 and makes no request, as in the other loaders.
        if (unionAdSlot == null) {

            if (unionListener != null) {

                unionListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }

            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");

            return;
        }

        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());


        // Unlike draw and feed, the reward slot also carries the orientation.
        LiquidAdSlot liquidAdSlot =
                new LiquidAdSlot.Builder()
                        .setSlotId(unionAdSlot.getSlotId())
                        .setOrientation(unionAdSlot.getOrientation())
                        .setAppInfo(unionAdSlot.getAppInfo())
                        .setWebInfo(unionAdSlot.getWebInfo())
                        .setPlugin(unionAdSlot.isPlugin())
                        .build();

        // The bidding and waterfall fields are copied after build() through setters. The source
        // argument is stored on the slot so ADX sees which caller asked.
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        // wf_sort becomes a string by concatenation, so a sort value of 2 is sent as "2".
        liquidAdSlot.setWf_sort("" + unionAdSlot.getWf_sort());
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());

        // A single request is made regardless of adCount, and skipRewardCount is passed to the ADX
        // manager as well as used below.
        AdTool.getAdTool().getAdxManager()
                .loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {

                        // Unlike draw and feed, a failure moves the waterfall to its next SDK for
                        // this source, and only while it is not exhausted. Once it is exhausted,
                        // the error reaches the listener.
                        if (waterfallLoader != null && !waterfallLoader.isExhausted()) {

                            waterfallLoader.loadNextSdk(source);

                        } else {

                            if (unionListener != null) {

                                unionListener.onError(code, message);
                            }
                        }

                        Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(LiquidRewardVideoAd rewardVideoAd) {

                        // A null ad gets the same choice as an error: next waterfall SDK if any
                        // remain, otherwise -1 to the listener.
                        if (rewardVideoAd == null) {

                            if (waterfallLoader != null && !waterfallLoader.isExhausted()) {

                                waterfallLoader.loadNextSdk(source);

                            } else {

                                if (unionListener != null) {

                                    unionListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                                }
                            }

                            Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");

                            return;
                        }

                        List<String> payloads = rewardVideoAd.getAdxBackupList();
                        String payload = rewardVideoAd.getPayload();
                        rewardVideoAd.getUuid();
                        // Logs the backup list size, printing 0 when the list is null.
                        BLogger.d("UAD_LOG", "choose payload=" + (payloads == null ? 0 : payloads.size()));

                        // A non-empty backup list takes precedence over the payload check below.
                        // The ad is held with only its size info and given to the waterfall with
                        // the list. The waterfall then retries with the ad's extra info, and the
                        // listener hears nothing of success here.
                        if (payloads != null && payloads.size() != 0) {
                            if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder(rewardVideoAd, adInfo);
                                waterfallLoader.setBackupAds(payloads, holder);
                                waterfallLoader.retry(rewardVideoAd.getExtraInfo());
                                Log.d("UAD_LOG", "backupListener1:" + waterfallLoader.getClass().getName());

                            } else {
                                // With no usable waterfall, a backup-list response is reported as
                                // an error rather than delivered as an ad.
                                if (unionListener != null) {

                                    unionListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                                }
                            }

                            Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                            return;
                        }
                        // A direct reward ad is delivered here; any other payload falls to the
                        // placeholder branch.
                        if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            // The slot's configured cpm and the cpm ADX returned for the ad are
                            // kept side by side as cpm and adxCpm.
                            adInfo.cpm = unionAdSlot.getCpm();
                            adInfo.adxCpm = rewardVideoAd.getCpm();
                            adInfo.rpm = unionAdSlot.getRpm();
                            adInfo.wfSwitch = unionAdSlot.getWf_switch();
                            adInfo.wfSort = unionAdSlot.getWf_sort();
                            adInfo.validTime = unionAdSlot.getValid_time();
                            adInfo.source = source;
                            // The fetch duration counts from the slot's start time to now, so a
                            // start time of 1500 ms ago gives 1500.
                            adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                            adInfo.reqCount = unionAdSlot.getReq_count();
                            adInfo.rtyCn = unionAdSlot.getRty_cn();
                            adInfo.isForce = unionAdSlot.isIs_force();
                            adInfo.app = rewardVideoAd.isApp();


                            BiddingRewardVideoHolder holder = new BiddingRewardVideoHolder(rewardVideoAd, adInfo);

                            // The reward count rises only when a listener received the ad and
                            // skipRewardCount is false.
                            if (unionListener != null) {

                                unionListener.onLoad(holder);

                                if (!skipRewardCount) {

                                    UnionRewardAdCountUtils.addRewardAdCount();
                                }
                            }

                            BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + holder.toString());

                            // The waterfall is released after any direct success, even when no
                            // listener was given.
                            if (waterfallLoader != null) {

                                waterfallLoader.release();
                            }
                        } else {

                            // A placeholder payload loads the named SDK through the waterfall only
                            // while it is not exhausted; otherwise the listener gets -1.
                            if (waterfallLoader != null && !waterfallLoader.isExhausted()) {
                                waterfallLoader.loadSdk(payload, rewardVideoAd.getExtraInfo());

                            } else {
                                if (unionListener != null) {

                                    unionListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                                }
                            }

                            BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");

                            return;
                        }
                    }
                }, skipRewardCount);
    }
}

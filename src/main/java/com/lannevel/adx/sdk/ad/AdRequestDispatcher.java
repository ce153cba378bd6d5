/*
 * Builds every request from a common body of device info and SDK version and sends it through the
 * http helper on a two-thread daemon pool. Each outcome is posted to the main thread. Ad requests
 * go through requestAds, which checks the config, adds slot, user and count, and parses the answer
 * with fastjson. It then either hands the bids to a per-type callback that wraps them in ad
 * objects, or reports a tracked failure. Reward ads wait in a map keyed by uuid until
 * showRewardVideo builds its own player overlay on the activity.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.drawvideo.DrawVideoAd;
import com.lannevel.adx.sdk.drawvideo.FeedAdImpl;
import com.lannevel.adx.sdk.drawvideo.RewardVideoAdImpl;
import com.lannevel.adx.sdk.drawvideo.SplashAdImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.manager.ContentBinder;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jzvd.Jzvd;

/**
 * Talks to the ad exchange's server: the config, the app control check, the ad requests (whose
 * bids become the ad objects) and the tracker events. Requests run on the SDK's own threads;
 * listeners are called on the main thread. The server is the "adx." sub-domain of the base URL
 * over https, or in dev mode the test server "adx-test." over plain http.
 */
public final class AdRequestDispatcher {
    /** The request failed or the server answered with an error. */
    public static final int ERROR_REQUEST = 60001;
    /** The server had no ad for the slot. */
    public static final int ERROR_NO_AD = 60002;
    /** There is no ad config to request with. */
    public static final int ERROR_NO_CONFIG = 60004;

    /**
     * Read each time url() builds an address, so changing it affects only requests started
     * afterwards.
     */
    public static boolean devMode;

    /**
     * Two threads bound how many requests run at once, and further tasks queue. Daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "adx-request");
        thread.setDaemon(true);
        return thread;
    });

    /** The reward ads loaded and not yet shown, by uuid. */
    private static final Map<String, RewardVideoAdImpl> REWARD_ADS = new ConcurrentHashMap<>();

    /**
     * Keeps requestAds independent of ad type: each loader supplies how to turn the bids into its
     * ad objects. Both methods run on the main thread.
     */
    private interface BidsCallback {
        void onBids(AdItem item);

        void onError(int code, String message);
    }

    /**
     * The path is appended directly after the base URL, so it must begin with '/'.
     */
    private static String url(String path) {
        return (devMode ? "http://adx-test." : "https://adx.") + AdTool.getAdTool().getBaseUrl() + path;
    }

    private static void onMain(Runnable runnable) {
        // A new Handler on the main looper is made per call; posting means the listener runs
        // later, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Fetches the config: a config that parses is stored under liquid_ad_config and used from
     * now on; with isCallback it also counts as the platform's config callback.
     */
    public static void uploadConfig(final ConfigBackListener listener, final boolean isCallback) {
        // The body is built on the calling thread, before the task is queued.
        final JSONObject body = requestBody();
        EXECUTOR.execute(() -> {
            AdConfig config = null;
            String answer = null;
            try {
                answer = http(url("/adx/config"), body.toString(), 5000);
                // config stays null after an IOException, and the check below also covers
                // AdConfig.instance returning null.
                config = AdConfig.instance(answer);
            } catch (IOException e) {
                Log.e("AdxManager", "广告配置请求失败: " + e);
            }
            if (config == null) {
                if (listener != null) {
                    onMain(listener::onFailed);
                }
                return;
            }
            SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
            // The raw answer text is stored rather than the parsed config.
            preferences.putString("liquid_ad_config", answer);
            // This method only ever sets the marker; it never clears it.
            if (isCallback) {
                preferences.putString("ad_config_callback", "true");
            }
            // The in-memory config is replaced only after the answer has been saved, and only when
            // it parsed.
            ContentBinder.getInstance().adConfig = config;
            // An effectively final copy is needed for the lambda, since config is reassigned
            // above.
            final AdConfig loaded = config;
            if (listener != null) {
                onMain(() -> listener.onSuccess(loaded.getSidN(), loaded.getSidF()));
            }
        });
    }

    /** Asks whether the app of this key may be opened from an ad. */
    public static void loadAppControl(final String appKey, final AppControlListener listener) {
        // Both values are percent-encoded with Uri.encode so they cannot break the query string.
        final String url = url("/adx/app_control") + "?app_key=" + Uri.encode(appKey)
                + "&package_name=" + Uri.encode(AdTool.getAdTool().getContext().getPackageName());
        EXECUTOR.execute(() -> {
            try {
                // A null body makes http send a GET.
                JSONObject answer = new JSONObject(http(url, null, 5000));
                JSONObject data = answer.optJSONObject("data");
                // code defaults to -1 when absent, so a missing code counts as a failure like any
                // nonzero one.
                if (answer.optInt("code", -1) == 0 && data != null) {
                    final boolean control = data.optBoolean("control");
                    onMain(() -> listener.onSuccess(control));
                    return;
                }
            } catch (IOException | JSONException e) {
                Log.e("AdxManager", "App控制请求失败: " + e);
            }
            // Reached for a bad code, a missing data object or a caught exception.
            onMain(listener::onFailed);
        });
    }

    public static void requestFeedAd(LiquidAdSlot slot, AdConfig config, final LiquidFeedAd.FeedAdListener listener) {
        // With no config the count falls back to 1, but requestAds then fails at once with
        // ERROR_NO_CONFIG.
        int count = config == null ? 1 : config.getAdFetchCount(slot.getSlotId());
        requestAds(slot, config, "feed", count, false, new BidsCallback() {
            @Override
            public void onBids(AdItem item) {
                List<LiquidFeedAd> ads = new ArrayList<>();
                // requestAds only calls onBids with a non-empty bid list, so the listener never
                // gets an empty list.
                for (AdItem.Bid bid : item.bids) {
                    ads.add(new FeedAdImpl(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** The wait time is how long the splash stays up (its skip countdown). */
    public static void requestSplashAd(LiquidAdSlot slot, AdConfig config, final LiquidSplashAd.SplashAdListener listener, final long waitTime) {
        requestAds(slot, config, "splash", 1, false, new BidsCallback() {
            @Override
            public void onBids(AdItem item) {
                // Only the first bid is used; any extra bids from the server are ignored.
                AdItem.Bid bid = item.bids.get(0);
                // The wait time is stored on the bid before the ad object is built from it.
                bid.slotWaitTime = waitTime;
                listener.onLoad(new SplashAdImpl(bid));
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public static void requestRewardVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isLoadEcpm) {
        requestAds(slot, config, "reward", 1, isLoadEcpm, new BidsCallback() {
            @Override
            public void onBids(AdItem item) {
                RewardVideoAdImpl ad = new RewardVideoAdImpl();
                ad.bid = item.bids.get(0);
                // The backup list comes from the answer as a whole, not from the bid.
                ad.backupList = item.backupList;
                // An ad without a uuid is still returned but never enters the map, so
                // showRewardVideo cannot find it later.
                if (ad.getUuid() != null) {
                    REWARD_ADS.put(ad.getUuid(), ad);
                }
                listener.onLoad(ad);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public static void requestDrawVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        int count = config == null ? 1 : config.getAdFetchCount(slot.getSlotId());
        requestAds(slot, config, "draw", count, false, new BidsCallback() {
            @Override
            public void onBids(AdItem item) {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : item.bids) {
                    ads.add(new DrawVideoAd(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Asks the server for count ads of one type for the slot; every bid learns its slot. A
     * failure is also tracked as an error of the slot.
     */
    private static void requestAds(LiquidAdSlot slot, AdConfig config, String adType, int count, boolean loadEcpm, final BidsCallback callback) {
        final long slotId = slot.getSlotId();
        if (config == null) {
            // This failure is reported before any thread hop, but fail still posts the callback to
            // the main thread.
            fail(slotId, ERROR_NO_CONFIG, "广告配置数据为空", callback);
            return;
        }
        final JSONObject body = requestBody();
        try {
            // Adds ad_type, count, load_ecpm, the slot and the user on top of the common device
            // and version fields.
            body.put("ad_type", adType)
                    .put("count", count)
                    .put("load_ecpm", loadEcpm)
                    .put("slot", slot.toJson())
                    .put("user", AdTool.getAdTool().getAdxManager().getUserInfo().toJson());
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked on the caller's thread instead of
            // reaching the listener.
            throw new IllegalStateException(e);
        }
        // The slot's timeout from the config serves as both the connect and the read timeout of
        // the request.
        final long timeout = config.getSlotTimeout(slotId);
        EXECUTOR.execute(() -> {
            AdItem item;
            try {
                // RuntimeException is caught too, because fastjson reports malformed JSON with its
                // own unchecked JSONException.
                item = JSON.parseObject(http(url("/adx/ad"), body.toString(), timeout), AdItem.class);
            } catch (IOException | RuntimeException e) {
                fail(slotId, ERROR_REQUEST, "广告请求失败: " + e, callback);
                return;
            }
            // A missing answer object or a nonzero code is ERROR_REQUEST, carrying the server's
            // msg when there is one.
            if (item == null || item.code != 0) {
                fail(slotId, ERROR_REQUEST, item == null ? "广告请求无返回" : item.msg, callback);
            } else if (item.bids == null || item.bids.isEmpty()) {
                fail(slotId, ERROR_NO_AD, "无广告返回", callback);
            } else {
                for (AdItem.Bid bid : item.bids) {
                    // Each bid is stamped with the slot on the worker thread, before the answer is
                    // handed to the main thread.
                    bid.slotId = slotId;
                }
                onMain(() -> callback.onBids(item));
            }
        });
    }

    private static void fail(long slotId, int code, String message, BidsCallback callback) {
        // Every failure is tracked against the slot before the callback runs, whichever thread
        // reports it.
        LiquidAdTracker.error(slotId, code, message);
        onMain(() -> callback.onError(code, message));
    }

    /** What every request tells the server: the device, the app and the SDK version. */
    private static JSONObject requestBody() {
        JSONObject body = new JSONObject();
        try {
            // The fully qualified name is needed because ContentBinder in this file already refers
            // to the manager class imported above.
            body.put("device", com.lannevel.adx.sdk.utils.ContentBinder.info(AdTool.getAdTool().getContext()))
                    .put("sdk_version", AdTool.getAdTool().getAdxManager().getVersionName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /** Sends one tracker event; its answer is not read. */
    public static void track(Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url("/adx/track")).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries whose value is null are left out of the query.
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // The URL is built on the caller's thread; only the network call runs on the pool.
        final String url = builder.build().toString();
        EXECUTOR.execute(() -> {
            try {
                // A GET whose answer body is discarded; failures are only logged, never retried.
                http(url, null, 5000);
            } catch (IOException e) {
                Log.e("AdxManager", "上报失败: " + e);
            }
        });
    }

    /**
     * Shows a loaded reward ad over the activity: its video plays; once it is complete the user
     * is rewarded and may close it. Each ad is shown once.
     */
    public static void showRewardVideo(final Activity activity, int orientation, String uuid, boolean mute) {
        // Removing rather than getting makes each ad single-use: it is gone from the map even if
        // the checks below then refuse to show it.
        final RewardVideoAdImpl ad = uuid == null ? null : REWARD_ADS.remove(uuid);
        // isValid guarantees at least one asset, which the video URL below depends on.
        if (ad == null || activity == null || activity.isFinishing() || !AdBidHelper.isValid(ad.bid)) {
            Log.e("AdxManager", "激励视频不可展示: " + uuid);
            return;
        }
        final AdItem.Bid bid = ad.bid;
        // The activity's own orientation is saved so the close button can restore it.
        final int previousOrientation = activity.getRequestedOrientation();
        // Orientation 2 means landscape; any other value gives portrait.
        activity.setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        DrawVideoPlayer player = new DrawVideoPlayer(activity);
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        // The close text stays hidden until the video completes or fails, so the ad cannot be
        // closed early.
        close.setVisibility(View.GONE);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        player.setVideoUrl(bid.getAdmnative().getAssets().get(0).getVideoUrl());
        player.setVideoStateListener(new DrawVideoPlayer.VideoStateListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onStart() {
                // Both tracker events fire when playback starts, not when the overlay is attached.
                LiquidAdTracker.show(bid);
                LiquidAdTracker.impress(bid);
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdShow();
                }
            }

            @Override
            public void onComplete() {
                // Completion is tracked first, the reward follows onVideoComplete, and only then
                // can the user close.
                LiquidAdTracker.complete(bid);
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onVideoComplete();
                    ad.getInteractionListener().onRewardVerify();
                }
                close.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // On an error the user may close, but no reward callback is made.
                close.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onExposureEnd() {
            }
        });
        // A tap anywhere on the player counts as a click in area 0 and opens the landing page.
        player.setOnClickListener(v -> {
            AdBidHelper.handleClick(v, bid, 0, ad.getDownloadListener());
            if (ad.getInteractionListener() != null) {
                ad.getInteractionListener().onAdClick(0);
            }
        });
        close.setOnClickListener(v -> {
            // Stops any Jzvd playback before the overlay is taken away.
            Jzvd.releaseAllVideos();
            ((ViewGroup) root.getParent()).removeView(root);
            activity.setRequestedOrientation(previousOrientation);
            if (ad.getInteractionListener() != null) {
                ad.getInteractionListener().onAdClose();
            }
        });
        // addContentView lays the overlay on top of the activity's existing content without
        // replacing it.
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Playback starts only after the player is attached to the activity.
        player.startVideo();
    }

    /**
     * Sends a POST with a JSON body when body is non-null, otherwise a GET, and returns the whole
     * answer as UTF-8 text.
     */
    private static String http(String url, String body, long timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeout is in milliseconds and is cast to int for both phases.
            connection.setConnectTimeout((int) timeout);
            connection.setReadTimeout((int) timeout);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status other than 200 is thrown as an IOException, so callers treat it like a
            // network failure and the error body is never read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            // Disconnect runs even when a step above throws.
            connection.disconnect();
        }
    }
}

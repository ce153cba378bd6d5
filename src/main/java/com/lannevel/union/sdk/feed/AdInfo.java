/*
 * AdInfo is a mutable record with public fields and no checks. Each network has static factories
 * that set slot, unit and source, plus only what that network's ad object exposes at load time:
 * the title, the app flag, the show type, a request id or llsid, and the package name. Every other
 * field keeps its Java default (null, 0 or false) until some other code assigns it.
 */
package com.lannevel.union.sdk.feed;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.Map;

/**
 * What the union SDK knows of one loaded ad: where it was requested (slot, unit, network), its
 * price and waterfall place, how long it stays valid, and what the reports send about it. The
 * loaders fill it when an ad arrives; the caches, the auction and the reports read it.
 */
public class AdInfo {
    /** The slot the ad was loaded for, and the scene slot a bidding slot's ad is shown for. */
    public long slotId;
    public long sceneSlotId;
    /** The slot to preload after a bidding, high-price or other slot's ad was shown. */
    public long fallbackSlotId;
    /**
     * Set by the constructor together with slotId, and every factory passes it through.
     */
    public String unitId;
    /** The network code: adx, ctest, tt, gdt, ks, ssp, vv, op, hw, pdd. */
    public String source;
    public String id;
    /** The price in yuan per thousand, as text. */
    public String cpm;
    public String rpm;
    public String adxCpm;
    /** The network's own bid, in cents. */
    public int ecpm;
    public String ecpmLevel;
    /** "1" waterfall, "2" bid. */
    public String wfSwitch;
    public String wfSort;
    /** How long the ad stays valid, in ms (0: the holder's default). */
    public long validTime;
    public String cacheTime;
    public int cacheCount;
    /** AdCacheHelper's marks: cachedFlag, biddingFlag or uncachedFlag. */
    public int flag;
    public boolean cached;
    public boolean marked;
    public boolean biddingWin;
    public boolean isOtherBiddingWin;
    public boolean isForce;
    /** "2" third-party bid, "3" queued reward, else waterfall. */
    public String adType;
    public int proType;
    public int showType;
    public boolean app;
    public boolean autoPlay;
    public boolean showTips;
    /** The package of the advertised app: the install and exposure key. */
    public String packageName;
    public String ownPkgName;
    public String title;
    public String appName;
    public String iconUrl;
    public String btnText;
    /** "1" when the ad may be closed. */
    public String close;
    /** The video length in ms. */
    public double videoDuration;
    public Object adData;
    public String requestTag;
    public String requestId;
    public String llsid;
    public String reportPrice;
    /** The source whose price a bidding notice reported. */
    public String winSource;
    public int reqCount;
    public int rtyCn;
    public long fetchDuration;
    /** How long the ad must play before it rewards, in ms. */
    public long rewardDuration;
    public int screenType;
    public int template;
    public float expressViewWidth;
    public float expressViewHeight;
    public String appInfo;
    public String webInfo;
    public String adOnlineStatus;

    /**
     * Sets only slotId and unitId. source stays null unless a factory or a caller sets it, so a
     * bare AdInfo matches no network in BiddingResultReporter.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * The base of every factory. The network code set here is the value BiddingResultReporter
     * switches on.
     */
    private static AdInfo of(long slotId, String unitId, String source) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = source;
        return info;
    }

    /**
     * Reads one id from the network's extra map under idKey. The key "llsid" fills llsid, and any
     * other key fills requestId. A null map or a missing entry leaves the field null. Any other
     * value is turned to text with String.valueOf, so a Long 123 becomes "123". package_name is
     * read the same way from the same map.
     */
    private static AdInfo of(long slotId, String unitId, String source, Map<String, Object> extra, String idKey) {
        AdInfo info = of(slotId, unitId, source);
        Object id = extra != null ? extra.get(idKey) : null;
        if ("llsid".equals(idKey)) {
            info.llsid = id != null ? String.valueOf(id) : null;
        } else {
            info.requestId = id != null ? String.valueOf(id) : null;
        }
        // the app a download ad advertises, watched for its install once the ad is clicked
        Object packageName = extra != null ? extra.get("package_name") : null;
        info.packageName = packageName != null ? String.valueOf(packageName) : null;
        return info;
    }

    // ---- tt ----

    public static AdInfo createSplash(long slotId, String unitId, CSJSplashAd ad) {
        // In every tt factory, app is set only by the test getInteractionType() == 4.
        AdInfo info = of(slotId, unitId, "tt");
        info.app = ad.getInteractionType() == 4;
        return info;
    }

    public static AdInfo createReward(long slotId, String unitId, TTRewardVideoAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.app = ad.getInteractionType() == 4;
        return info;
    }

    public static AdInfo createFeed(long slotId, String unitId, TTFeedAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.title = ad.getTitle();
        info.app = ad.getInteractionType() == 4;
        return info;
    }

    public static AdInfo createDrawFeed(long slotId, String unitId, TTDrawFeedAd ad) {
        // A TTDrawFeedAd goes through createFeed as a TTFeedAd, so title and app come from there.
        // The duration is multiplied by 1000 to match videoDuration's milliseconds, so 15.5
        // becomes 15500.
        AdInfo info = createFeed(slotId, unitId, ad);
        info.videoDuration = ad.getVideoDuration() * 1000;
        return info;
    }

    /** showType 3: a full-screen (video) interstitial. */
    public static AdInfo createNativeExpress(long slotId, String unitId, int showType, TTNativeExpressAd ad) {
        // showType is taken as given, with no check on its range.
        AdInfo info = of(slotId, unitId, "tt");
        info.showType = showType;
        info.app = ad.getInteractionType() == 4;
        return info;
    }

    public static AdInfo createFullScreen(long slotId, String unitId, int showType, TTFullScreenVideoAd ad) {
        AdInfo info = of(slotId, unitId, "tt");
        info.showType = showType;
        info.app = ad.getInteractionType() == 4;
        return info;
    }

    // ---- gdt ----

    public static AdInfo create(long slotId, String unitId, RewardVideoAD ad) {
        // ad may be null here. That gives a null extra map and so a null requestId. gdt keeps its
        // id under "request_id".
        return of(slotId, unitId, "gdt", ad != null ? ad.getExtraInfo() : null, "request_id");
    }

    /** fullScreen: shown as a full-screen video (showType 3). */
    public static AdInfo create(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        AdInfo info = of(slotId, unitId, "gdt", ad != null ? ad.getExtraInfo() : null, "request_id");
        // When fullScreen is false, showType is 0.
        info.showType = fullScreen ? 3 : 0;
        return info;
    }

    public static AdInfo create(long slotId, String unitId, SplashAD ad) {
        // gdt splash, banner and express ads carry only slot, unit and source. Their ad object is
        // not read, so it may be null.
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedBannerView ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, NativeExpressADView ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = of(slotId, unitId, "gdt");
        // Unlike the gdt factories above, this one reads title, icon and app from ad, so ad must
        // not be null.
        info.title = ad.getTitle();
        info.iconUrl = ad.getIconUrl();
        info.app = ad.isAppAd();
        return info;
    }

    /**
     * Same as create for a NativeUnifiedADData.
     */
    public static AdInfo createFromNative(long slotId, String unitId, NativeUnifiedADData ad) {
        return create(slotId, unitId, ad);
    }

    /** The AdInfo of a gdt express feed ad once its view rendered (one is made when there was none). */
    public static AdInfo bindRenderedView(AdInfo adInfo, NativeExpressADView view) {
        // An existing adInfo is returned unchanged. When it is null, the new one has slot 0, an
        // empty unit id and source gdt, so its reports carry slot_id 0.
        return adInfo != null ? adInfo : of(0, "", "gdt");
    }

    // ---- ks ----

    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        // ks ads keep their id under "llsid", so these factories fill llsid rather than requestId.
        // getMediaExtraInfo is called directly on ad, which must therefore be non-null.
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        return of(slotId, unitId, "ks", ad.getMediaExtraInfo(), "llsid");
    }

    // ---- ssp ----

    public static AdInfo create(long slotId, String unitId, SplashAd ad) {
        // The ssp, vv and op factories set only slot, unit and source.
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, RewardVideoAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, FullScreenVideoAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, ExpressInterstitialAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, NativeResponse ad) {
        return of(slotId, unitId, "ssp");
    }

    // ---- vv, op ----

    public static AdInfo create(long slotId, String unitId, UnifiedVivoRewardVideoAd ad) {
        return of(slotId, unitId, "vv");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedVivoInterstitialAd ad) {
        return of(slotId, unitId, "vv");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedVivoSplashAd ad) {
        return of(slotId, unitId, "vv");
    }

    /**
     * This RewardVideoAd is written out by its full name because the ssp RewardVideoAd import
     * already takes the short name.
     */
    public static AdInfo create(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        return of(slotId, unitId, "op");
    }
}

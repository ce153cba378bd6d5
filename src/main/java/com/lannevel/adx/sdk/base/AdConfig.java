/*
 * Wraps the parsed as section of the ad setting and answers per-slot and global questions about
 * it. Per-slot getters go through wf, which scans the waterfall list for the slot id and falls
 * back to a freshly built entry, so they never see null and report that entry's defaults for an
 * unknown slot. Source-level lookups then scan the slot's so list through so. List getters copy
 * before returning, while the map and object getters hand out the config's own instances, and
 * chooseRandSource makes weighted picks from the shared Random.
 */
package com.lannevel.adx.sdk.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * The ad config, built from its JSON ({"data":{"as":{...}}}). Slot lookups go through the slot's
 * waterfall entry; a slot the config does not name gets the same defaults as a missing config.
 * Lists are handed out as fresh copies, since callers consume them from the head.
 */
public class AdConfig {
    /**
     * Shared by every instance; only chooseRandSource draws from it.
     */
    private static final Random RANDOM = new Random();

    /**
     * Never null: instance builds an AdConfig only after checking data.as, so the getters read it
     * without a guard.
     */
    private final AdSetting.Data.As as;

    private AdConfig(AdSetting.Data.As as) {
        this.as = as;
    }

    /** Returns null when the text is not a config with data.as. */
    public static AdConfig instance(String json) {
        try {
            // Any RuntimeException from fastjson, such as one from malformed text, is logged and
            // turned into a null return instead of reaching the caller.
            AdSetting setting = JSON.parseObject(json, AdSetting.class);
            if (setting != null && setting.data != null && setting.data.as != null) {
                return new AdConfig(setting.data.as);
            }
        } catch (RuntimeException e) {
            Log.e("AdxManager", "广告配置解析失败: " + e);
        }
        return null;
    }

    /**
     * Scans in list order and skips null entries; the first entry with the slot id wins, so a
     * duplicate id further down is never seen.
     */
    private AdSetting.Data.As.Wf wf(long slotId) {
        if (as.wf != null) {
            for (AdSetting.Data.As.Wf wf : as.wf) {
                if (wf != null && wf.sid == slotId) {
                    return wf;
                }
            }
        }
        // A fresh entry is built on each miss, so writes to it are lost and an unknown slot reads
        // the entry's field defaults.
        return new AdSetting.Data.As.Wf();
    }

    private AdSetting.Data.As.Wf.So so(long slotId, String source, String adType) {
        List<AdSetting.Data.As.Wf.So> list = wf(slotId).so;
        if (list != null) {
            for (AdSetting.Data.As.Wf.So so : list) {
                // A null adType matches any ad type. Otherwise both the source id and the ad type
                // must match, and the first such entry in waterfall order wins.
                if (so != null && TextUtils.equals(so.id, source) && (adType == null || TextUtils.equals(so.vat, adType))) {
                    return so;
                }
            }
        }
        return null;
    }

    private static <T> List<T> copy(List<T> list) {
        // A null list becomes an empty one, so callers can iterate and remove from the head
        // without null checks and without touching the config.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** A slot is enabled when the config names it and does not switch it off. */
    /** The answer slot id (normal). */
    public long getSidN() {
        return as.sid_n;
    }

    /** The answer slot id (forced). */
    public long getSidF() {
        return as.sid_f;
    }

    public boolean isSlotEnable(long slotId) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        // Because wf returns a blank entry on a miss, the sid comparison is what tells a real
        // entry apart from the fallback before its enable flag counts.
        return wf.sid == slotId && wf.enable;
    }

    public List<Long> getFeedSlots() {
        return copy(as.feedSlots);
    }

    /** The slot's first source, "tt" when it has none. */
    public String chooseAdSource(long slotId) {
        List<AdSetting.Data.As.Wf.So> list = wf(slotId).so;
        // Only the head of the waterfall list is consulted, so the config's order decides which
        // source leads.
        return list == null || list.isEmpty() ? "tt" : list.get(0).id;
    }

    /** The slot's first source with its unit and ad type; a "tt" reward video when it has none. */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdTypeInfo info = new AdTypeInfo();
        List<AdSetting.Data.As.Wf.So> list = wf(slotId).so;
        // Uses the same fallback as chooseAdSource and adds a reward video type; the unit,
        // placement and prices stay unset.
        if (list == null || list.isEmpty()) {
            info.setSource("tt");
            info.setVideoAdType("rw");
            return info;
        }
        // Copies the head entry's fields one to one, for example its pos into wf_sort and its vt
        // into valid_time.
        AdSetting.Data.As.Wf.So so = list.get(0);
        info.setSource(so.id);
        info.setVideoAdType(so.vat);
        info.setUnitId(so.si);
        info.setPlacementId(so.pi);
        info.setCpm(so.cpm);
        info.setRpm(so.rpm);
        info.setWf_sort(so.pos);
        info.setValid_time(so.vt);
        info.setSt(so.st);
        return info;
    }

    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        List<AdSetting.Data.As.Wf.So> list = wf(slotId).so;
        // Unlike the other list getters, this one returns its copy as a Vector, whose methods are
        // synchronized.
        return list == null ? new Vector<>() : new Vector<>(list);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoList(long slotId) {
        return copy(wf(slotId).bso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getDSoList(long slotId) {
        return copy(wf(slotId).dso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoListNew(long slotId) {
        return copy(wf(slotId).bsoNew);
    }

    public int getCacheSize(long slotId) {
        return wf(slotId).cacheSize;
    }

    public int getVivoMultiCacheSize(long slotId) {
        return wf(slotId).vivoCacheSize;
    }

    public int getWfSlotType(long slotId) {
        return wf(slotId).slotType;
    }

    /** The slot type of the slot's entry for that source, 0 when it has none. */
    public int getSlotType(long slotId, String source) {
        AdSetting.Data.As.Wf.So so = so(slotId, source, null);
        // Matches on source only, so for a source listed under several ad types the slot type of
        // the first listed entry is returned.
        return so == null ? 0 : so.st;
    }

    public int getWfReqCount(long slotId) {
        return wf(slotId).reqCount;
    }

    public double getAvgCpm(long slotId) {
        return wf(slotId).avgCpm;
    }

    public int getLowestCpm(long slotId) {
        return wf(slotId).lowestCpm;
    }

    public List<Long> getSlotIdBuff() {
        return copy(as.slotIdBuff);
    }

    public String getAdUnitId(long slotId, String source) {
        AdSetting.Data.As.Wf.So so = so(slotId, source, null);
        // Returns an empty string rather than null when the source or its unit id is missing, so
        // callers can test the result with isEmpty.
        return so == null || so.si == null ? "" : so.si;
    }

    public String getAdUnitId(long slotId, String source, String adType) {
        AdSetting.Data.As.Wf.So so = so(slotId, source, adType);
        return so == null || so.si == null ? "" : so.si;
    }

    public String getPlacementId(long slotId, String source, String adType) {
        AdSetting.Data.As.Wf.So so = so(slotId, source, adType);
        return so == null || so.pi == null ? "" : so.pi;
    }

    public boolean isLogoEnable() {
        return as.logo;
    }

    public boolean isWaterfullEnable() {
        return as.waterfall;
    }

    public boolean getWfIsBd(long slotId) {
        return wf(slotId).isBd;
    }

    public boolean getIsBdingRetry(long slotId) {
        return wf(slotId).bdRetry;
    }

    public boolean getWfIsBf(long slotId) {
        return wf(slotId).isBf;
    }

    public boolean isRetryConfig() {
        return as.retry;
    }

    public String getIs_tf() {
        return as.is_tf;
    }

    public int getConfigDelayTime() {
        return as.configDelayTime;
    }

    public RfxEntity getRfxEntity() {
        return as.rfx;
    }

    public long getHmpc() {
        return as.hmpc;
    }

    public long getHighestSlotId() {
        return as.highestSlotId;
    }

    public List<String> getBlackWifiList() {
        return copy(as.blackWifiList);
    }

    public String getBp() {
        return as.bp;
    }

    public boolean isUROIEnable() {
        return as.uroi;
    }

    public String getUROIAppId() {
        return as.uroiAppId;
    }

    public int getRetryDelayTime(long slotId) {
        return wf(slotId).retryDelayTime;
    }

    public boolean isVivoEnable() {
        return as.vivo;
    }

    public boolean isClose() {
        return as.close;
    }

    public boolean isApkInstallListReportSwitch() {
        return as.apkListReport;
    }

    public int getBiddingCacheSize() {
        return as.biddingCacheSize;
    }

    public int getInterBiddingCacheSize() {
        return as.interBiddingCacheSize;
    }

    public int getBannerBiddingCacheSize() {
        return as.bannerBiddingCacheSize;
    }

    public int getFeedBiddingCacheSize() {
        return as.feedBiddingCacheSize;
    }

    public int getNewBiddingCacheSize() {
        return as.newBiddingCacheSize;
    }

    public double getDollarRate() {
        return as.dollarRate;
    }

    public boolean isForbidPerm() {
        return as.forbidPerm;
    }

    public int getRetryCount(long slotId) {
        return wf(slotId).retryCount;
    }

    public int get06RetryCount(long slotId) {
        return wf(slotId).retry06Count;
    }

    public int getLcnCount() {
        return as.lcnCount;
    }

    public double getLcpc() {
        return as.lcpc;
    }

    public double getLrqc() {
        return as.lrqc;
    }

    public boolean isNeed_close() {
        return as.needClose;
    }

    /** The fallback SDK names for one ad type, empty when the config names none. */
    public List<String> getBackupSdkList(String adType) {
        // A missing backupSdk map and a missing key both end in an empty list through copy.
        return copy(as.backupSdk == null ? null : as.backupSdk.get(adType));
    }

    public List<String> getNotSupportSdkList() {
        return copy(as.notSupportSdkList);
    }

    public String getComplainUrl() {
        return as.complainUrl;
    }

    public int getAdFetchCount(long slotId) {
        return wf(slotId).fetchCount;
    }

    public int getSlotPosition(long slotId) {
        return wf(slotId).position;
    }

    public long getSlotTimeout(long slotId) {
        return wf(slotId).timeout;
    }

    public long getSlotTimeoutByWf(long slotId) {
        return wf(slotId).wfTimeout;
    }

    public long getSlotWaitTime(long slotId) {
        return wf(slotId).waitTime;
    }

    public int getPreAdIndex(long slotId) {
        return wf(slotId).preAdIndex;
    }

    public int getPreAdCount(long slotId) {
        return wf(slotId).preAdCount;
    }

    public long getBiddingSlotId() {
        return as.biddingSlotId;
    }

    public Map<String, String> getAppIds() {
        // The map is returned as is, not copied, so changes a caller makes reach this config.
        return as.appIds;
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String serverAdType) {
        if (as.bdr != null) {
            for (AdSetting.Data.As.Bdr bdr : as.bdr) {
                // Returns the first entry whose type equals the given server ad type; null when
                // none does or the list is absent.
                if (bdr != null && TextUtils.equals(bdr.type, serverAdType)) {
                    return bdr;
                }
            }
        }
        return null;
    }

    public long getOtherAdSlotId() {
        return as.otherAdSlotId;
    }

    public int getTestNumber() {
        return as.testNumber;
    }

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        return as.brc;
    }

    /** Picks one of the slot's random sources, each as often as its weight says. */
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String slotId) {
        List<AdSetting.Data.As.Brc.Sw> candidates = new ArrayList<>();
        // Only entries for this slot id with a positive weight count, so an entry with a zero or
        // negative weight can never be drawn.
        int total = 0;
        if (as.brc != null && as.brc.sw != null) {
            for (AdSetting.Data.As.Brc.Sw sw : as.brc.sw) {
                if (sw != null && TextUtils.equals(sw.sid, slotId) && sw.w > 0) {
                    candidates.add(sw);
                    total += sw.w;
                }
            }
        }
        // No eligible entry means no draw, since nextInt would throw on a zero bound.
        if (total == 0) {
            return null;
        }
        // pick falls between 0 and total minus 1, and subtracting weights in list order finds the
        // entry whose range holds it. With weights 3 and 1 the total is 4: picks 0, 1 and 2 go
        // negative at the first entry, while pick 3 leaves 0 there and reaches -1 at the second,
        // giving odds of three to one.
        int pick = RANDOM.nextInt(total);
        for (AdSetting.Data.As.Brc.Sw sw : candidates) {
            pick -= sw.w;
            if (pick < 0) {
                return sw;
            }
        }
        // Never reached when total is positive, since the subtracted weights add up to total and
        // pick is below it.
        return null;
    }

    public AdSetting.Data.As.Ermr getReportErrorMsg(String isErrorReport) {
        if (as.ermr != null) {
            for (AdSetting.Data.As.Ermr ermr : as.ermr) {
                // Uses the same first-match scan as the bidding report lookup, keyed on the
                // entry's type.
                if (ermr != null && TextUtils.equals(ermr.type, isErrorReport)) {
                    return ermr;
                }
            }
        }
        return null;
    }

    /** The replacement entry of one unit id. */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        if (as.drop != null) {
            for (AdSetting.Data.As.DropReplaceID drop : as.drop) {
                // Matched against each entry's si; null when the drop list is absent or holds no
                // match.
                if (drop != null && TextUtils.equals(drop.si, unitId)) {
                    return drop;
                }
            }
        }
        return null;
    }

    public boolean isDropSwitch() {
        return as.dropSwitch;
    }

    public List<String> getOwnPkgList() {
        return copy(as.ownPkgList);
    }

    public List<String> getShowTipSource() {
        return copy(as.showTipSource);
    }

    public long getShowTipTime() {
        return as.showTipTime;
    }

    public String getTipsContent() {
        return as.tipsContent;
    }

    public boolean isNotRemoveDuplicates() {
        return as.notRemoveDuplicates;
    }
}

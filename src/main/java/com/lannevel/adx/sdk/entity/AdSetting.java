/*
 * A nested data tree for the ad config. AdSetting wraps the status and Data, Data wraps As, and As
 * holds app-wide switches, cache sizes, price factors, lists and maps, plus one Wf per slot. Each
 * Wf lists its So waterfall sources and its Bso bidding sources. The smaller blocks are Bdr, Brc,
 * Ermr and DropReplaceID. The field initialisers are the values a missing key leaves in place, so
 * changing one changes the result for every config that omits that key; uninitialised fields are
 * null, false or zero.
 */
package com.lannevel.adx.sdk.entity;

import java.util.List;
import java.util.Map;

/**
 * The ad config as the ad server sends it ({"code":0,"data":{"as":{...}}}), parsed from JSON by
 * field name. A field the server leaves out keeps the default given here.
 */
public class AdSetting {
    public int code;
    public String msg;
    /**
     * data and data.as stay null when the server leaves them out, so readers must check both
     * before use.
     */
    public Data data;

    public static class Data {
        public As as;

        /** The ad settings: app-wide switches and values, and one waterfall per slot. */
        public static class As {
            /** The answer slot ids (normal and forced). */
            public long sid_n;
            public long sid_f;
            /**
             * One Wf per slot, each carrying its own sid; null when the config sends no waterfall.
             */
            public List<Wf> wf;
            /**
             * feedSlots and slotIdBuff are lists of slot ids, null when absent.
             */
            public List<Long> feedSlots;
            public List<Long> slotIdBuff;
            /**
             * These booleans are false when the key is absent, so each switch is off unless the
             * config turns it on.
             */
            public boolean logo;
            public boolean waterfall;
            public boolean retry;
            /**
             * is_tf is a string flag that starts as "0", not a boolean.
             */
            public String is_tf = "0";
            public int configDelayTime;
            public RfxEntity rfx;
            /**
             * hmpc and these three slot ids start at -1 rather than 0, so a missing id never
             * equals a slot id of 0.
             */
            public long hmpc = -1;
            public long highestSlotId = -1;
            public long biddingSlotId = -1;
            public long otherAdSlotId = -1;
            public List<String> blackWifiList;
            public String bp;
            public boolean uroi;
            /**
             * uroiAppId, complainUrl and tipsContent start as empty strings, so a missing key
             * reads as "" rather than null.
             */
            public String uroiAppId = "";
            public boolean vivo;
            public boolean close;
            public boolean apkListReport;
            public boolean forbidPerm;
            /**
             * All bidding cache sizes are 0 when omitted; each slot's own cache sizes live in Wf.
             */
            public int biddingCacheSize;
            public int interBiddingCacheSize;
            public int bannerBiddingCacheSize;
            public int feedBiddingCacheSize;
            public int newBiddingCacheSize;
            public double dollarRate;
            public int lcnCount;
            public double lcpc;
            public double lrqc;
            public boolean needClose;
            /** The fallback SDK names ("__sdk__tt"...) by ad type. */
            public Map<String, List<String>> backupSdk;
            /**
             * notSupportSdkList, ownPkgList and showTipSource are string lists that stay null when
             * absent.
             */
            public List<String> notSupportSdkList;
            public String complainUrl = "";
            /**
             * Maps a network key to its app id; null when omitted, and a key may be missing from
             * it.
             */
            public Map<String, String> appIds;
            public List<Bdr> bdr;
            public int testNumber;
            public Brc brc;
            public List<Ermr> ermr;
            public List<DropReplaceID> drop;
            public boolean dropSwitch;
            public List<String> ownPkgList;
            public List<String> showTipSource;
            public long showTipTime;
            public String tipsContent = "";
            public boolean notRemoveDuplicates;

            /** One slot: its settings and its waterfall of sources. */
            public static class Wf {
                public long sid;
                /**
                 * enable starts true, so a slot stays on unless the config sends false.
                 */
                public boolean enable = true;
                public int slotType;
                /**
                 * so is the waterfall; bso, dso and bsoNew are three lists of the same Bso shape,
                 * and any of them may be null.
                 */
                public List<So> so;
                public List<Bso> bso;
                public List<Bso> dso;
                public List<Bso> bsoNew;
                /**
                 * cacheSize starts at 2 and vivoCacheSize at 3 when the config omits them.
                 */
                public int cacheSize = 2;
                public int vivoCacheSize = 3;
                /**
                 * reqCount, retryCount, retry06Count and fetchCount all start at 1.
                 */
                public int reqCount = 1;
                public double avgCpm;
                public int lowestCpm;
                public boolean isBd;
                public boolean isBf;
                public boolean bdRetry;
                public int retryDelayTime;
                public int retryCount = 1;
                public int retry06Count = 1;
                public int fetchCount = 1;
                public int position;
                /**
                 * timeout and wfTimeout start at 3500 and waitTime at 5000, each a long.
                 */
                public long timeout = 3500;
                public long wfTimeout = 3500;
                public long waitTime = 5000;
                /**
                 * preAdIndex and preAdCount start at -1, so an unset value differs from a real
                 * index 0.
                 */
                public int preAdIndex = -1;
                public int preAdCount = -1;

                /** One source of the waterfall: network id, unit and placement ids, prices. */
                public static class So {
                    public String id;
                    public String si;
                    public String pi;
                    public String vat;
                    /**
                     * cpm and rpm stay strings as sent; whoever reads them must handle null or
                     * non-numeric text.
                     */
                    public String cpm;
                    public String rpm;
                    public int pos;
                    public long vt;
                    public int st;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /** One bidding source: network id, unit id, valid time, ad type. */
                public static class Bso {
                    public String id;
                    public String si;
                    /**
                     * vt is a long, like So.vt; unlike So, a Bso carries no prices or position.
                     */
                    public long vt;
                    public String vat;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** The bidding data report switch of one ad type. */
            public static class Bdr {
                public String type;
            }

            /** Bidding request control: timings, the max count and the random sources. */
            public static class Brc {
                /**
                 * Only the four ints have getters; the sw list is read through the public field.
                 */
                public int bbt;
                public int bst;
                public int brt;
                public int bmc;
                public List<Sw> sw;

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                /** One source a slot may pick at random, with its weight. */
                public static class Sw {
                    public String sid;
                    public String id;
                    /**
                     * w is an integer weight, 0 when the config omits it.
                     */
                    public int w;
                }
            }

            /** The error report setting of one key. */
            public static class Ermr {
                public String type;
            }

            /** The unit ids that replace one unit id (si) once it was dropped dpCnt times. */
            public static class DropReplaceID {
                public String si;
                public int dpCnt;
                /**
                 * sil may be null or empty when the config sends no replacements for si.
                 */
                public List<String> sil;

                public int getDpCnt() {
                    return dpCnt;
                }

                public List<String> getSil() {
                    return sil;
                }

                public String getSi() {
                    return si;
                }
            }
        }
    }
}

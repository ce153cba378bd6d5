/*
 * A plain data tree for one ad response. AdItem holds the status and a list of Bid. A Bid may
 * carry an Admnative with its ad id and assets, and each asset holds texts, media URLs and up to
 * four Img. The parser fills the public fields by name, and the getters only read them back. Every
 * level implements Serializable, so any type added as a field must implement it too, or
 * serialising a whole response fails.
 */
package com.lannevel.adx.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The ad server's answer to an ad request: a code, a message and the bids, one per ad.
 * Parsed from JSON by field name.
 */
public class AdItem implements Serializable {
    /**
     * code is the server's status; bids stays null when the response has no bids field, so check
     * it before iterating.
     */
    public int code;
    public String msg;
    public List<Bid> bids;
    /** For a reward ad: the fallback SDK names that follow it ("__sdk__tt"...). */
    public List<String> backupList;

    /**
     * One ad. An own ad carries its creative (admnative); a bid whose adSystem names another
     * source is a placeholder that hands the request on to that source.
     */
    public static class Bid implements Serializable {
        public String uuid;
        public String adSystem;
        public String extraInfo;
        /**
         * cpm is kept as the text the server sent; readers must parse it themselves and cope with
         * null.
         */
        public String cpm;
        public int action;
        /**
         * Starts at 1, so a response without an orientation field leaves 1 in place.
         */
        public int orientation = 1;
        public String clickUrl;
        public Admnative admnative;
        /** Filled by the SDK from the request: the slot and, for a splash, its wait time. */
        public long slotId;
        public long slotWaitTime;

        public int getAction() {
            return action;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getUuid() {
            return uuid;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getCpm() {
            return cpm;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getSlotId() {
            return slotId;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static class Admnative implements Serializable {
            /**
             * adId is the creative's id; assets stays null when the response sends none.
             */
            public long adId;
            public List<Assets> assets;

            public long getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets implements Serializable {
                public String title;
                public String data;
                /**
                 * duration is a double, so fractional values survive parsing.
                 */
                public double duration;
                public String logoUrl;
                public String videoUrl;
                public int creativeType;
                /**
                 * picLocOpt starts at 2, so a missing field reads as 2; the other asset fields
                 * start as null, 0 or 0.0.
                 */
                public int picLocOpt = 2;
                /**
                 * Each of the four images may be null independently; check an Img before reading
                 * its url.
                 */
                public Img img;
                public Img img2;
                public Img img3;
                public Img img4;

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public double getDuration() {
                    return duration;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                public static class Img implements Serializable {
                    public String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}

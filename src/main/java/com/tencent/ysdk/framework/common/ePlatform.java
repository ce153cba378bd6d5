/*
 * Gives each login platform a numeric code and two string names, with getEnum as the reverse
 * lookup from a code.
 */
package com.tencent.ysdk.framework.common;

/** The login platforms. */
public enum ePlatform {
    /**
     * getEnum returns None for any code that matches no constant, e.g. 3 through 6.
     */
    None(0, "none", ""),
    QQ(1, "qq", "qq_m"),
    WX(2, "wx", "wechat"),
    Guest(7, "guest", "guest"),
    PriteDor(8, "pritedor", "cloudgame");

    private final int value;
    private final String pf;
    private final String platform;

    ePlatform(int value, String pf, String platform) {
        this.value = value;
        this.pf = pf;
        this.platform = platform;
    }

    public int val() {
        return value;
    }

    /** The short name used in keys and logs. */
    public String pfStr() {
        return pf;
    }

    /** The platform name of launch intents. */
    public String platformStr() {
        return platform;
    }

    /** The platform of a value; None for an unknown one. */
    public static ePlatform getEnum(int value) {
        // A linear scan over values(); the first constant with that code wins, and the codes here
        // are distinct.
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}

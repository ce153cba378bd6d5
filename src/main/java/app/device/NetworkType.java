/*
 * Lists the connection kinds a network check can report, each paired with a lower-case text that
 * getName answers.
 */
package app.device;

/** The kind of network connection, with its access-point style name. */
public enum NetworkType {
    UN_DETECT("un_detect"),
    NO_NETWORK("no_network"),
    WIFI("wifi"),
    CMNET("cmnet"),
    CMWAP("cmwap"),
    UNINET("uninet"),
    UNIWAP("uniwap"),
    NET3G("3gnet"),
    WAP3G("3gwap"),
    NET4G("4gnet"),
    WAP4G("4gwap"),
    CTNET("ctnet"),
    CTWAP("ctwap"),
    UNKNOWN("unknown"),
    UNKNOW_WAP("unknow_wap");

    /**
     * Separate from Enum.name(): getName answers this text, not the constant's identifier, e.g.
     * "3gnet" for NET3G.
     */
    private final String name;

    NetworkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

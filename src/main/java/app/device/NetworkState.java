/*
 * Holds one network probe's type, operator, radio type, proxy flag and BSSID.
 */
package app.device;

public class NetworkState {
    public NetworkType type = NetworkType.UN_DETECT;

    public String operator = "";

    public int networkType = -1;

    public boolean isProxy = false;

    public String bssid = "";
}

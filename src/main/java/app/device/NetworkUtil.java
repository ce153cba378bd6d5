/*
 * Classifies the active network into a NetworkType and reports related names and codes.
 * getNetworkStateDetail is the main path. No available active network gives NO_NETWORK, and Wi-Fi
 * gives WIFI plus the BSSID. Anything else goes to getNetworkState, which reads the telephony
 * operator and radio type and maps them per operator through applyNetType, applyChinaUnicom and
 * applyChinaTelecom; a proxy host selects the WAP variants. Nothing is cached: each predicate runs
 * a fresh probe. getNetworkTypeName is a separate path that names the radio technology from the
 * active connection type.
 */
package app.device;

import app.pkginfo.PermissionUtils;
import app.storage.Logger2;
import app.util.ErrorText;
import app.util.StringUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.d;

public class NetworkUtil {
    static {
        new NetworkState();
    }

    /**
     * 获取联网信息
     */
    public static String getNetworkInfoString(Context context) {
        // Runs a full probe through getNetworkStateDetail and returns the resulting type's
        // getName() value.
        return getNetworkStateDetail(context).type.getName();
    }

    /**
     * 获得当前网络状态
     */
    public static int getNetworkTypeCode(Context context) {
        // The checks run in this order and the first match wins, so a Wi-Fi connection returns 3
        // before any mobile test is made. Each test runs getNetworkStateDetail again, so up to
        // four probes happen. Anything unmatched, including no network, falls through to 4.
        int networkType;
        if (isWifi(context)) {
            networkType = 3;
        } else if (isMobile4G(context)) {
            networkType = 5;
        } else if (isMobile3G(context)) {
            networkType = 2;
        } else if (isChinaMobileNet(context)) {
            networkType = 1; // mobile net
        } else {
            networkType = 4;
        }
        return networkType;
    }

    /**
     * 获取运营商编码
     *
     * @param imsiStr 网络运营商代码
     * @return 运营商编码，未识别时为-1
     */
    public static int getOperatorCode(String imsiStr) {
        // The operator string is MCC followed by MNC, as from getNetworkOperator, and is parsed as
        // an int. Example: 46001 gives 1. A value that parses to the default 0, or any code not
        // listed, gives -1.
        int imsiCode = ErrorText.parseIntOrDefault(imsiStr, 0);
        int operatorCode = -1;
        // 根据运营商代码判断运营商
        if (imsiCode == 46000 || imsiCode == 46002 || imsiCode == 46007) { // 移动
            operatorCode = 0;
        } else if (imsiCode == 46001 || imsiCode == 46006) { // 联通
            operatorCode = 1;
        } else if (imsiCode == 46003 || imsiCode == 46005 || imsiCode == 46011) { // 电信
            operatorCode = 2;
        } else if (imsiCode == 46020) { // 网通
            operatorCode = 3;
        }
        return operatorCode;
    }

    /**
     * Mapping for operator code 0. GPRS and EDGE give the CM types and LTE gives the 4G types.
     * Every other radio type, 3G ones included, gives the unknown types. isWap selects the WAP
     * variant in each case.
     */
    private static void applyNetType(int netType, NetworkState state, boolean isWap) {
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                state.type = isWap ? NetworkType.CMWAP : NetworkType.CMNET;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                state.type = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
                break;
            default:
                state.type = isWap ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
        }
    }

    /**
     * 判断当前网络是否有设置代理服务器
     *
     * @return true:有代理 false:无
     */
    public static boolean hasProxy() {
        // Reads the global Proxy.getDefaultHost. getNetworkState treats a non-empty host as a WAP
        // connection.
        return !StringUtils.isEmpty(Proxy.getDefaultHost());
    }

    /**
     * 是否是3G移动网络
     */
    public static boolean isMobile3G(Context context) {
        // CT types count as 3G here because applyChinaTelecom assigns them to every radio type
        // except LTE.
        NetworkType type = getNetworkStateType(context);
        return type == NetworkType.CTWAP || type == NetworkType.CTNET || type == NetworkType.WAP3G || type == NetworkType.NET3G;
    }

    /**
     * 是否4G网络
     */
    public static boolean isMobile4G(Context context) {
        NetworkType type = getNetworkStateType(context);
        return type == NetworkType.WAP4G || type == NetworkType.NET4G;
    }

    /**
     * 网络连接管理工具
     *
     * @return ConnectivityManager
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        Object s = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (ConnectivityManager) s;
    }

    /**
     * 通过网络类型获取更详细的网络状态
     */
    public static String getNetworkTypeName(Context context) {
        // A null context yields the literal text context is null instead of an exception.
        if (context == null) {
            return "context is null";
        }
        String strNetworkType = "unknown";

        // Values of -1 (no permission or no active network) and non-mobile types such as Ethernet
        // leave the result as unknown.
        int activeNetworkType = getActiveNetworkType(context);
        if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "wifi";
        } else if (activeNetworkType == ConnectivityManager.TYPE_MOBILE
                || activeNetworkType == ConnectivityManager.TYPE_MOBILE_MMS
                || activeNetworkType == ConnectivityManager.TYPE_MOBILE_SUPL
                || activeNetworkType == ConnectivityManager.TYPE_MOBILE_DUN
                || activeNetworkType == ConnectivityManager.TYPE_MOBILE_HIPRI) {
            TelephonyManager _telephonyManager = getTelephonyManager(context);
            // Without phone-state permission the radio type is taken as NETWORK_TYPE_UNKNOWN. That
            // matches no case and leaves unknown, as does any radio type not listed below, such as
            // NR.
            int networkType = PermissionUtils.hasPhoneStatePermission(context) ? _telephonyManager.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    strNetworkType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    strNetworkType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    strNetworkType = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    strNetworkType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    strNetworkType = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    strNetworkType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    strNetworkType = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    strNetworkType = "EVDO0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    strNetworkType = "EVDOA";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    strNetworkType = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    strNetworkType = "EVDO_B";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    strNetworkType = "iDen";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    strNetworkType = "eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "HSPA+";
                    break;
            }
        }
        return strNetworkType;
    }

    /**
     * Without phone-state permission this returns a default NetworkState whose type stays
     * UN_DETECT. Otherwise it records the proxy flag, the raw operator string and the raw radio
     * type, then maps the operator code. Example: 46001 with LTE and no proxy goes through
     * applyChinaUnicom to NET4G. Code 3 and unrecognised operators share the unknown branch.
     */
    public static NetworkState getNetworkState(Context context) {
        String operatorName;
        NetworkState state;
        boolean hasReadPhonePermission = PermissionUtils.hasPhoneStatePermission(context);
        if (!hasReadPhonePermission) {
            state = new NetworkState();
            return state;
        }
        state = new NetworkState();
        boolean isWap = hasProxy();
        state.isProxy = isWap;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 获取移动国家码和移动网络码
        state.operator = telephonyManager.getNetworkOperator();
        operatorName = state.operator;
        int netType = telephonyManager.getNetworkType();
        state.networkType = netType;
        int opCode = getOperatorCode(operatorName);

        switch (opCode) {
            case 0:
                applyNetType(netType, state, isWap);
                break;

            case 1:
                applyChinaUnicom(netType, state, isWap);
                break;

            case 2:
                applyChinaTelecom(netType, state, isWap);
                break;

            case 3:
            default:
                state.type = isWap ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
        }

        return state;
    }

    /**
     * Telecom mapping: LTE gives the 4G types, and any other radio type gives the CT types.
     */
    private static void applyChinaTelecom(int netType, NetworkState state, boolean isWap) {
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                state.type = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
                break;
            default:
                state.type = isWap ? NetworkType.CTWAP : NetworkType.CTNET;
        }
    }

    /**
     * 是否是中国移动或者中国联通的移动网络
     */
    public static boolean isChinaMobileNet(Context context) {
        // UNINET and UNIWAP come only from the GPRS/EDGE case in applyChinaUnicom, so 2G Unicom
        // counts here alongside the CM types.
        NetworkType type = getNetworkStateType(context);
        return type == NetworkType.CMNET || type == NetworkType.CMWAP || type == NetworkType.UNINET || type == NetworkType.UNIWAP;
    }

    /**
     * 获取网络状态
     */
    public static NetworkType getNetworkStateType(Context context) {
        NetworkState state = getNetworkStateDetail(context);
        NetworkType type = state.type;
        return type;
    }

    /**
     * 获取网络管理工具
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        Object ret = context.getSystemService(Context.TELEPHONY_SERVICE);
        return (TelephonyManager) ret;
    }

    /**
     * 获得当前网络连接的类型,在无网络时返回为-1
     *
     * @return 当前网络连接的类型
     */
    public static int getActiveNetworkType(Context context) {
        // Returns -1 when ACCESS_NETWORK_STATE is not granted according to the object that
        // d.k().e() yields, or when there is no active network. Otherwise it returns a
        // ConnectivityManager TYPE_ constant.
        if (d.k().e().checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        NetworkInfo currentNetwork = getConnectivityManager(context).getActiveNetworkInfo();
        if (currentNetwork != null) {
            int type = currentNetwork.getType();
            return type;
        }
        return -1;
    }

    /**
     * A Throwable during the connectivity lookup is logged. If activeInfo is still null at that
     * point, execution falls through to the telephony path instead of returning NO_NETWORK.
     */
    public static NetworkState getNetworkStateDetail(Context context) {
        NetworkInfo activeInfo = null;
        NetworkState state = new NetworkState();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                activeInfo = connectivityManager.getActiveNetworkInfo();
            }
            // A network that is present but not available also counts as NO_NETWORK.
            if (activeInfo == null || !activeInfo.isAvailable()) {
                state.type = NetworkType.NO_NETWORK;
                return state;
            }
        } catch (Throwable e) {
            Logger2.log(e.getLocalizedMessage());
        }
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            state.type = NetworkType.WIFI;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        state.bssid = info.getBSSID();
                        info.getSSID();
                    }
                }
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
            return state;
        }
        // Every network that is not Wi-Fi, Ethernet included, is classified from the telephony
        // state.
        state = getNetworkState(context);
        return state;
    }

    /**
     * Runs a probe and discards the result, because this class keeps no network state.
     */
    public static void refreshNetworkState(Context context) {
        getNetworkStateDetail(context);
    }

    /**
     * Maps the operator code to its Chinese display name. Missing phone-state permission or code
     * -1 gives "".
     */
    public static String getOperatorName(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context))
            return "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        int opCode = getOperatorCode(operator);
        String operName = "";
        switch (opCode) {
            case 0:
                operName = "中国移动";
                break;
            case 1:
                operName = "中国联通";
                break;
            case 2:
                operName = "中国电信";
                break;
            case 3:
                operName = "中国网通";
                break;
            default:
                operName = "";
        }
        return operName;
    }

    /**
     * Returns NetworkInfo.getTypeName for the active network. With no ConnectivityManager or no
     * active network it reports MOBILE, so offline looks the same as mobile.
     */
    public static String getNetworkTypeSimple(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "MOBILE";
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getTypeName();
        }
        return "MOBILE";
    }

    /**
     * Unicom mapping: GPRS and EDGE give the UNI types. UMTS, HSDPA, HSPA and HSPAP give the 3G
     * types, LTE gives the 4G types, and everything else gives the unknown types. isWap selects
     * the WAP variant in every branch.
     */
    private static void applyChinaUnicom(int netType, NetworkState state, boolean isWap) {
        NetworkType networkType;
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkType = isWap ? NetworkType.UNIWAP : NetworkType.UNINET;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkType = isWap ? NetworkType.WAP3G : NetworkType.NET3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = isWap ? NetworkType.WAP3G : NetworkType.NET3G;
                break;
            default:
                networkType = isWap ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
                break;
        }
        state.type = networkType;
    }

    /**
     * 是否是Wifi网络
     *
     * @return boolean
     */
    public static boolean isWifi(Context context) {
        return getNetworkStateType(context) == NetworkType.WIFI;
    }
}

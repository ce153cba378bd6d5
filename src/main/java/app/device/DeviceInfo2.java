/*
 * Collects device identifiers and display, network and hardware facts, and assembles them into
 * query-style and semicolon-separated strings. Model and Android ID are resolved in layers: the
 * in-memory field, then PrefStore, then the platform, with the result written back to PrefStore.
 * init() runs both lookups and then sets initialized; after that both getters return their
 * in-memory values with no further lookup. Brand goes through a ConcurrentHashMap cache guarded by
 * a per-key counter. Density, CPU count, screen resolution and the buildDeviceInfo result are
 * memoised in static fields. buildIdString and buildImeiWithOaid combine getAndroidId, getIp and
 * the Qimei getters.
 */
package app.device;

import app.pkginfo.PermissionUtils;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.storage.StoragePathUtils;
import app.util.PrefStore;
import app.util.StringUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息采集工具类
 * 提供设备基本信息的获取和处理
 */
public class DeviceInfo2 {

    /**
     * Returns the public oaid field unchanged. No method in this class assigns it, so it stays
     * empty unless something else sets it.
     */
    public static String getOaid() {
        return oaid;
    }

    /**
     * Memoised result of buildDeviceInfo. Null means the string has not been built yet, or the
     * last attempt threw.
     */
    private static String deviceInfo = null;

    /**
     * 构建设备信息字符串
     * 
     * @param context 上下文
     * @return 格式化的设备信息字符串
     */
    public static String buildDeviceInfo(Context context) {
        // The string is built only once. After the first success every call returns the stored
        // value, so later changes in network, storage state or display are not reflected. Any
        // exception leaves deviceInfo null and the method returns null, so the next call tries
        // again.
        try {
            if (deviceInfo == null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                StringBuilder builder = new StringBuilder();
                final String PARAM_SPLITTER = "&";
                // The imei entry is always written with an empty value, which keeps the key in the
                // string. Example result: imei=&model=M&os=13&apilevel=33&network=<type
                // name>&sdcard=1&display=1080*2400&manu=X&wifi=WIFI.
                String ukey = "";
                builder.append("imei").append('=').append(ukey).append(PARAM_SPLITTER);
                builder.append("model").append('=').append(getModel()).append(PARAM_SPLITTER);
                builder.append("os").append('=').append(Build.VERSION.RELEASE).append(PARAM_SPLITTER);
                builder.append("apilevel").append('=')
                        .append(Build.VERSION.SDK_INT).append(PARAM_SPLITTER);
                String netType = NetworkUtil.getNetworkInfoString(context);
                // getNetworkInfoString runs a full NetworkUtil probe and gives the NetworkType
                // name. A null result is written as an empty value.
                builder.append("network").append('=').append(netType != null ? netType : "").append(PARAM_SPLITTER);
                // Writes 1 only when the external storage state equals MEDIA_MOUNTED; every other
                // state gives 0.
                builder.append("sdcard").append('=').append(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? 1 : 0).append(PARAM_SPLITTER);
                builder.append("display").append('=').append(displayMetrics.widthPixels).append('*').append(displayMetrics.heightPixels).append(PARAM_SPLITTER);
                builder.append("manu").append('=').append(Build.MANUFACTURER);
                // The separator is appended separately after manu, so wifi is the last key and the
                // string has no trailing '&'.
                builder.append("&");
                // getNetworkTypeSimple reports the active network's type name and falls back to
                // MOBILE when there is no active network.
                builder.append("wifi").append('=').append(NetworkUtil.getNetworkTypeSimple(context));
                deviceInfo = builder.toString();
            }
            return deviceInfo;

        } catch (Exception e) {
        }
        return null;
    }

    public static int getSdkVersion() {
        return 1;
    }

    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * String cache keyed by lookup name, used here only for BRAND. getCachedValue treats a missing
     * entry and an empty entry alike.
     */
    private static final Map cache = new ConcurrentHashMap();

    /**
     * Returns "" for an empty key, an absent key or an empty stored value. Callers therefore
     * detect a miss with isEmpty.
     */
    private static String getCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (!cache.containsKey(key)) {
            return "";
        }
        String value = (String) cache.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Per-key call counters that isCounterExceeded uses to limit how often a value is read from
     * the platform.
     */
    private static final Map counterCache = new ConcurrentHashMap();

    private static void putCounter(String key, int data) {
        counterCache.put(key, data);
    }

    public static void setFlag(boolean oaid_flag) {
    }

    /**
     * Checks the cache first, then the counter, then checks the cache again under the class lock
     * before reading Build.BRAND. The first call records a counter and goes on to the read. A
     * later call that still finds no cached value returns "" without reading again, for example
     * when Build.BRAND was empty.
     */
    public static String getBrand() {
        String brand = getCachedValue("BRAND");
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }
        if (isCounterExceeded("BRAND")) {
            return "";
        }
        // The second check under the lock lets a thread that waited see a value another thread
        // already cached. The put below runs after the lock is released.
        synchronized (DeviceInfo2.class) {
            String tmp = getCachedValue("BRAND");
            if (!TextUtils.isEmpty(tmp)) {
                return tmp;
            }
            brand = Build.BRAND;
        }
        cache.put("BRAND", brand);
        return brand;
    }

    public static String oaid = "";

    /**
     * 读取本地存储的 .aid 文件
     * 
     * @param context 上下文
     */
    public static String readAidFile(Context context) {
        // Reads the first line of the file named .aid in the directory that
        // StoragePathUtils.getStoragePath returns. What comes back for a missing file depends on
        // readFirstLine.
        return StoragePathUtils.readFirstLine(StoragePathUtils.getStoragePath(context) + "/" + ".aid");
    }

    private static String model = "";

    /**
     * Resolution order is the in-memory field, then the PrefStore key key_device_model, then
     * Build.MODEL. A value taken from Build.MODEL is persisted, so later processes find it in
     * PrefStore.
     */
    public static String getModel() {
        // Once init() has run, the field is returned as it stands, even if empty, with no further
        // lookup.
        if (initialized) {
            return model;
        }
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        Object modelObj = PrefStore.getString("key_device_model", "");
        // The instanceof test also rejects a null return from PrefStore.
        if (modelObj instanceof String) {
            model = (String) modelObj;
        }
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        model = Build.MODEL;
        PrefStore.putString("key_device_model", model);
        return model;
    }

    /**
     * Set by init() after model and Android ID have been loaded. Once it is true, getModel and
     * loadAndroidId return their fields unconditionally.
     */
    private static boolean initialized;

    /**
     * The two lookups must run before the flag is set. Otherwise both getters would return their
     * initial empty strings for the rest of the process.
     */
    public static void init(Context context) {
        getModel();
        loadAndroidId(context);
        initialized = true;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the Configuration orientation constant, or 0 when the context, its resources or its
     * configuration is missing.
     */
    public static int getOrientation(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return 0;
        }
        return context.getResources().getConfiguration().orientation;
    }

    private static String getLocalIpv4() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "0.0.0.0";
    }

    /**
     * Converts an int whose lowest byte is the first octet, the order WifiInfo.getIpAddress uses,
     * into dotted form. Example: 0x0100A8C0 gives 0xC0=192, 0xA8=168, 0x00=0 and 0x01=1, so the
     * result is 192.168.0.1. Masking with 0xFF after each shift removes the sign bits that the
     * arithmetic shift brings in.
     */
    private static String ipToString(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Formats width*height from the current display metrics, so the order follows the current
     * orientation. Any Throwable yields "".
     */
    public static String getScreenSize(Context context) {
        try {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm == null) {
                return "";
            }
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Throwable localThrowable) {
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return loadAndroidId(context);
    }

    /**
     * Asks BeaconReport for the Qimei object. A missing object, an exception (reported through
     * StatReporter) or an empty value all give "".
     */
    public static String getQimei36() {
        String qimei36 = "";
        Qimei qimeiObj = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
        if (qimeiObj == null) {
            return qimei36;
        }
        try {
            qimei36 = qimeiObj.getQimei36();
        } catch (Exception localException) {
            StatReporter.report(null, localException);
        }

        if (TextUtils.isEmpty(qimei36)) {
            return "";
        }
        return qimei36;
    }

    private static String androidId = "";

    /**
     * Same layered lookup as getModel, using the key key_device_android_id and falling back to
     * Settings.Secure.ANDROID_ID. If that read throws, the Throwable goes to StatReporter and the
     * empty field is still persisted. PrefStore then hands back "" in a later process, so the
     * platform read is attempted again there.
     */
    public static String loadAndroidId(Context context) {
        if (initialized) {
            return androidId;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        Object androidIdObj = PrefStore.getString("key_device_android_id", "");
        if (androidIdObj instanceof String) {
            androidId = (String) androidIdObj;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            StatReporter.report(null, t);
        }
        PrefStore.putString("key_device_android_id", androidId);
        return androidId;
    }

    @Deprecated
    public static String getEmptyId(Context context) {
        return "";
    }

    /**
     * Formats the Wi-Fi connection's int address through ipToString. A zero address becomes
     * 0.0.0.0.
     */
    private static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = ipToString(ipAddress);
        return ip;
    }

    /**
     * Same interface scan as getLocalIpv4, but returns "" when nothing is found. That lets
     * buildIdString leave out the ip entry.
     */
    private static String getMobileIp() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * The first call for a key stores count 1 and returns false. Any later call sees a count of 1
     * or more and returns true, so the increment at the end is reached only when a stored count is
     * below 1. Empty keys are never limited.
     */
    private static boolean isCounterExceeded(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (!counterCache.containsKey(type)) {
            putCounter(type, 1);
            return false;
        }
        Integer count = (Integer) counterCache.get(type);
        if (count == null) {
            putCounter(type, 1);
            return false;
        }
        if (count >= 1) {
            return true;
        }
        putCounter(type, count + 1);
        return false;
    }

    public static String buildIdString(Context context) {
        StringBuilder sb = new StringBuilder();
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            sb.append("android_id").append("=").append(androidId).append(";");
        }
        String ip = getIp(context);
        if (!TextUtils.isEmpty(ip)) {
            sb.append("ip").append("=").append(ip).append(";");
        }
        String qimei16 = getQimei16();
        if (!TextUtils.isEmpty(qimei16)) {
            sb.append("qimei").append("=").append(qimei16).append(";");
        }
        String qimei36 = getQimei36();
        if (!TextUtils.isEmpty(qimei36)) {
            sb.append("qimei36").append("=").append(qimei36).append(";");
        }
        return sb.toString();
    }

    private static int cpuCount = 0;

    /**
     * Caches a positive processor count and returns it widened to long. A failed read leaves 0, so
     * the next call tries again.
     */
    public static long getCpuCount() {
        int count = cpuCount;
        if (count > 0)
            return count;
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    /**
     * When the oaid field is non-empty, appends oaid=<value>; after the buildIdString result. Any
     * exception is printed and logged, and the method returns "".
     */
    public static String buildImeiWithOaid(Context context) {
        try {
            if (!TextUtils.isEmpty(getOaid())) {
                return buildIdString(context) + "oaid=" + getOaid() + ";";
            }
            return buildIdString(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("YSDK buildImei2WithOAID 设备信息错误");
        }
        return "";
    }

    /**
     * Returns "" without network-state permission or without a connected active network. The
     * address source depends on the network type. Type 0 (TYPE_MOBILE) scans interfaces, type 1
     * (TYPE_WIFI) asks WifiManager, and TYPE_ETHERNET takes getLocalIpv4. Any other type leaves
     * "".
     */
    public static String getIp(Context context) {
        boolean isNetState = PermissionUtils.hasNetworkStatePermission(context);
        if (!isNetState) {
            return "";
        }
        String ipAddr = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == 0) {
                ipAddr = getMobileIp();
            } else if (networkInfo.getType() == 1) {
                ipAddr = getWifiIp(context);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                ipAddr = getLocalIpv4();
            }
        }
        return ipAddr;
    }

    /**
     * 0 means the density has not been read yet. A non-zero value is kept and returned from then
     * on.
     */
    private static float density = 0;

    /**
     * Returns 0 without caching when the context is null, so a later call that has a context reads
     * the density again.
     */
    public static float getDensity(Context context) {
        if (density != 0) {
            return density;
        }
        DisplayMetrics dm = null;
        if (context != null) {
            dm = context.getResources().getDisplayMetrics();
        }
        if (dm != null) {
            density = dm.density;
            return density;
        }
        return 0;
    }

    /**
     * Unlike getQimei36, getQimei is called inside the try here, and exceptions are only printed.
     */
    public static String getQimei16() {
        String qimei16 = "";
        try {
            Qimei qimeiObj = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
            if (qimeiObj != null) {
                qimei16 = qimeiObj.getQimei16();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(qimei16)) {
            return "";
        }
        return qimei16;
    }

    /**
     * Both values are cached once non-zero. After that, orientation changes no longer affect
     * getScreenResolution.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    public static String getScreenResolution(Context context) {
        try {
            if (screenHeight != 0 && screenWidth != 0) {
                return screenHeight + "*" + screenWidth;
            }
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm == null) {
                return "";
            }
            if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
                return "";
            }
            // When not in landscape, screenHeight receives widthPixels and screenWidth receives
            // heightPixels; in landscape each takes its own dimension. The output is
            // screenHeight*screenWidth. So a 1080x2400 portrait display yields 1080*2400, and
            // landscape metrics of 2400x1080 also yield 1080*2400.
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                screenHeight = dm.widthPixels;
                screenWidth = dm.heightPixels;
            } else {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            return screenHeight + "*" + screenWidth;
        } catch (Throwable localThrowable) {
        }
        return "";
    }
}

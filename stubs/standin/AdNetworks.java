// Stand-in control for the ad network SDKs (the tt, gdt, ks, ssp, vv, op, hw and pdd stand-ins
// in stubs/): not a class of any SDK. A run or test sets, per network, whether its loads fill and
// at what price (ecpm in cents); every load answers once, on the main looper. The networks' ad
// objects record here what they are told: loads, shows, and bidding win and loss notices.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdNetworks {
    /** The error code of a load that got no ad. */
    public static final int NO_FILL = 20001;

    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    private static final Map<String, String> DOWNLOADS = new ConcurrentHashMap<>();
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private AdNetworks() {
    }

    /** The network's loads fill from now on, at this ecpm (cents). */
    public static void fill(String network, int ecpm) {
        PRICES.put(network, ecpm);
    }

    /** The network's loads get no ad from now on. */
    public static void noFill(String network) {
        PRICES.remove(network);
    }

    public static boolean fills(String network) {
        return PRICES.containsKey(network);
    }

    /** The ecpm (cents) of the network's ads, 0 without fill. */
    public static int price(String network) {
        Integer price = PRICES.get(network);
        return price == null ? 0 : price;
    }

    /**
     * The network's ads from now on advertise this app (download ads): their extra info names its
     * package, and the user clicks each one shown.
     */
    public static void download(String network, String packageName) {
        DOWNLOADS.put(network, packageName);
    }

    /** The package of the app the network's ads advertise, null for none. */
    public static String download(String network) {
        return DOWNLOADS.get(network);
    }

    /** Answers one load (recorded as "load"): filled runs when the network fills, else noFill; once, on the main looper. */
    public static void answer(String network, Runnable filled, Runnable noFill) {
        record(network, "load");
        post(fills(network) ? filled : noFill);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Records what an ad of the network was told or did, e.g. "tt win 1200.0". */
    public static void record(String network, String event) {
        EVENTS.add(network + " " + event);
    }

    public static List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    /** Back to no fill, no download ads and no events. */
    public static void reset() {
        PRICES.clear();
        DOWNLOADS.clear();
        EVENTS.clear();
    }
}

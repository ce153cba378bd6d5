/*
 * Picks a notch-detection strategy for the current ROM and hands out one shared instance per
 * strategy class. A static map keyed by each strategy's class name holds every instance created so
 * far. Repeated calls therefore return the same object, together with whatever result that
 * strategy keeps. getStrategy checks the ROM in a fixed order: Xiaomi maps to OtherNotchStrategy
 * and anything unmatched to DefaultNotchStrategy. The Android P strategy is never chosen here;
 * callers get it separately through getAndroidPStrategy.
 */
package app.notch;

import app.device.RomUtils;
import app.notch.strategy.AndroidPNotchStrategy;
import app.notch.strategy.DefaultNotchStrategy;
import app.notch.strategy.HuaweiNotchStrategy;
import app.notch.strategy.MeizuNotchStrategy;
import app.notch.strategy.OppoNotchStrategy;
import app.notch.strategy.OtherNotchStrategy;
import app.notch.strategy.VivoNotchStrategy;

import java.util.HashMap;
import java.util.Map;

public class NotchProviders {
    /**
     * Keys are fully qualified class name strings and values are NotchStrategy instances; entries
     * are added lazily on first request and never removed.
     */
    private static Map cache = new HashMap();

    /**
     * Computed once and used only as cache keys.
     */
    private static final String androidPClassName = AndroidPNotchStrategy.class.getName();
    private static final String huaweiClassName = HuaweiNotchStrategy.class.getName();
    private static final String oppoClassName = OppoNotchStrategy.class.getName();
    private static final String vivoClassName = VivoNotchStrategy.class.getName();
    private static final String meizuClassName = MeizuNotchStrategy.class.getName();
    private static final String defaultClassName = DefaultNotchStrategy.class.getName();
    private static final String otherClassName = OtherNotchStrategy.class.getName();

    /**
     * Public, unlike the ROM-specific getters, and not reached from getStrategy; a second call
     * returns the instance stored by the first.
     */
    public static NotchStrategy getAndroidPStrategy() {
        if (cache.containsKey(androidPClassName)) {
            return (NotchStrategy) cache.get(androidPClassName);
        }
        NotchStrategy notchStrategy = new AndroidPNotchStrategy();
        cache.put(androidPClassName, notchStrategy);
        return notchStrategy;
    }

    private static NotchStrategy getHuaweiStrategy() {
        if (cache.containsKey(huaweiClassName)) {
            return (NotchStrategy) cache.get(huaweiClassName);
        }
        NotchStrategy notchStrategy = new HuaweiNotchStrategy();
        cache.put(huaweiClassName, notchStrategy);
        return notchStrategy;
    }

    private static NotchStrategy getVivoStrategy() {
        if (cache.containsKey(vivoClassName)) {
            return (NotchStrategy) cache.get(vivoClassName);
        }
        NotchStrategy notchStrategy = new VivoNotchStrategy();
        cache.put(vivoClassName, notchStrategy);
        return notchStrategy;
    }

    private static NotchStrategy getMeizuStrategy() {
        if (cache.containsKey(meizuClassName)) {
            return (NotchStrategy) cache.get(meizuClassName);
        }
        NotchStrategy notchStrategy = new MeizuNotchStrategy();
        cache.put(meizuClassName, notchStrategy);
        return notchStrategy;
    }

    private static NotchStrategy getOppoStrategy() {
        if (cache.containsKey(oppoClassName)) {
            return (NotchStrategy) cache.get(oppoClassName);
        }
        NotchStrategy notchStrategy = new OppoNotchStrategy();
        cache.put(oppoClassName, notchStrategy);
        return notchStrategy;
    }

    private static NotchStrategy getOtherStrategy() {
        if (cache.containsKey(otherClassName)) {
            return (NotchStrategy) cache.get(otherClassName);
        }
        NotchStrategy notchStrategy = new OtherNotchStrategy();
        cache.put(otherClassName, notchStrategy);
        return notchStrategy;
    }

    /**
     * The first matching ROM check wins. For example, on a Xiaomi ROM the Huawei, Meizu, Oppo and
     * Vivo checks all fail, so the Xiaomi branch returns the shared OtherNotchStrategy.
     */
    public static NotchStrategy getStrategy() {
        NotchStrategy notchStrategy;
        if (RomUtils.isHuawei()) {
            notchStrategy = getHuaweiStrategy();
        } else if (RomUtils.isMeizu()) {
            notchStrategy = getMeizuStrategy();
        } else if (RomUtils.isOppo()) {
            notchStrategy = getOppoStrategy();
        } else if (RomUtils.isVivo()) {
            notchStrategy = getVivoStrategy();
        } else if (RomUtils.isXiaomi()) {
            notchStrategy = getOtherStrategy();
        } else {
            // The default branch repeats the private getters' cache lookup inline and returns
            // early on a hit.
            if (cache.containsKey(defaultClassName)) {
                return (NotchStrategy) cache.get(defaultClassName);
            }
            notchStrategy = new DefaultNotchStrategy();
            cache.put(defaultClassName, notchStrategy);
        }
        return notchStrategy;
    }

}

/*
 * Identifies the device's vendor family from the lowercase brand and manufacturer. getRomName
 * tests the keyword lists in a fixed order (huawei, vivo, xiaomi, oppo, meizu), matching a
 * substring of either value. If none matches it falls back to the brand itself, and the result is
 * memoised in romName. Each isX predicate compares the memoised name with the first keyword of its
 * list.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    private static final String[] huaweiKeys = new String[]{"huawei"};
    private static final String[] vivoKeys = new String[]{"vivo"};
    private static final String[] xiaomiKeys = new String[]{"xiaomi"};
    private static final String[] oppoKeys = new String[]{"oppo"};
    private static final String[] meizuKeys = new String[]{"meizu"};

    private static String getManufacturer() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer.toLowerCase();
            }
        } catch (Throwable ignored) {
        }
        return "unknown";
    }

    private static String romName = null;

    public static boolean isHuawei() {
        return huaweiKeys[0].equals(getRomName());
    }

    /**
     * A keyword found as a substring of either string counts as a match. Example: brand redmi with
     * manufacturer xiaomi matches xiaomi.
     */
    private static boolean containsAny(String brand, String manufacturer, String... keywords) {
        for (String keyword : keywords) {
            if (brand.contains(keyword) || manufacturer.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return oppoKeys[0].equals(getRomName());
    }

    public static boolean isMeizu() {
        return meizuKeys[0].equals(getRomName());
    }

    public static boolean isXiaomi() {
        return xiaomiKeys[0].equals(getRomName());
    }

    /**
     * The order settles overlaps: a value containing both huawei and another keyword is reported
     * as huawei. The first result is kept for the rest of the process, because it is never empty.
     */
    public static String getRomName() {
        String rom;
        if (!TextUtils.isEmpty(romName)) {
            return romName;
        }
        String brand = getBrandLower();
        String manufacturer = getManufacturer();

        if (containsAny(brand, manufacturer, huaweiKeys)) {
            rom = huaweiKeys[0];
        } else if (containsAny(brand, manufacturer, vivoKeys)) {
            rom = vivoKeys[0];
        } else if (containsAny(brand, manufacturer, xiaomiKeys)) {
            rom = xiaomiKeys[0];
        } else if (containsAny(brand, manufacturer, oppoKeys)) {
            rom = oppoKeys[0];
        } else if (containsAny(brand, manufacturer, meizuKeys)) {
            rom = meizuKeys[0];
        } else {
            rom = brand;
            romName = rom;
            return rom;
        }
        romName = rom;
        return rom;
    }

    /**
     * Falls back to unknown when DeviceInfo2.getBrand returns an empty value or throws, so the
     * fallback name is never empty.
     */
    private static String getBrandLower() {
        try {
            String brand = DeviceInfo2.getBrand();
            if (!TextUtils.isEmpty(brand)) {
                return brand.toLowerCase();
            }
        } catch (Throwable ignored) {
        }
        return "unknown";
    }

    public static boolean isVivo() {
        return vivoKeys[0].equals(getRomName());
    }
}

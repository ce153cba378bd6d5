/*
 * Returns the IMEI from AConfig as single-line Base64 text, or an empty string when no IMEI is
 * available.
 */
package device.util;

import android.text.TextUtils;
import android.util.Base64;

import com.g.is.AConfig;

import java.nio.charset.StandardCharsets;

/**
 * IMEI编码器
 */
public class ImeiEncoder {

    /**
     * 获取Base64编码的IMEI
     */
    public static String getEncodedImei() {
        String imei = AConfig.getIMEI();
        if (TextUtils.isEmpty(imei)) {
            return "";
        }

        try {
            byte[] data = imei.getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the output free of line breaks; if encoding throws, the raw IMEI is
            // returned instead.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return imei;
        }
    }
}

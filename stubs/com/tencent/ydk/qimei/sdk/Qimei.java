// Stand-in for the device-id SDK's ids: 16 and 36 hex digits derived from the Android id and model.
package com.tencent.ydk.qimei.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Qimei {
    private final String qimei16;
    private final String qimei36;

    private Qimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16;
        this.qimei36 = qimei36;
    }

    public static Qimei of(String androidId, String model) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((androidId + "|" + model).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            // Unlike the SDK, which issues its own ids, this stub always gives the same two ids
            // for one Android id and model: hex digits 0–15 of the digest become qimei16 and
            // digits 16–51 become qimei36.
            return new Qimei(hex.substring(0, 16), hex.substring(16, 52));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getQimei16() {
        return qimei16;
    }

    public String getQimei36() {
        return qimei36;
    }
}

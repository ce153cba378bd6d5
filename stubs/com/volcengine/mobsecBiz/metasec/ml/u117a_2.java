// Stand-in for the device-security SDK's entry point (obfuscated names kept as the app calls
// them). Starting it for a configuration registers the device: on a thread of its own it computes
// the device token from the app id, the user id and the device's Android id (a SHA-256 digest,
// hex) and hands it to the configuration's callback. ࡖ(appId) answers that app's reporter; an app
// id that was never started has none.
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class u117a_2 {
    private static final Map<String, u856_2> STARTED = new ConcurrentHashMap<>();

    public static void ࡖ(Context context, u856_2 config) {
        STARTED.put(config.appId, config);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(() -> {
            String token = token(config.appId + "|" + config.uid + "|" + androidId);
            if (config.callback != null) {
                config.callback.ࡖ(token);
            }
        }, "metasec-register").start();
    }

    public static u856_2 ࡖ(String appId) {
        u856_2 config = STARTED.get(appId);
        if (config == null) {
            throw new IllegalStateException("not started for app id " + appId);
        }
        return config;
    }

    private static String token(String seed) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

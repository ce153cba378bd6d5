/*
 * encrypt turns UTF-8 text into Base64 of the cipher bytes, and decrypt reverses it. Both go
 * through run, which builds a fresh Cipher on every call, so no cipher state is shared between
 * threads.
 */
package com.appbox.baseutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the payloads the app exchanges with its servers: AES (ECB, PKCS#5 padding) under
 * the one key that the app and its servers share, the cipher text carried as Base64 text.
 */
public class AesUtils {
    private static final byte[] KEY = "weltaria-confme1".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        // PKCS#5 pads to whole 16-byte blocks: 5 bytes of text give 16 cipher bytes (24 Base64
        // chars), and exactly 16 bytes give 32.
        byte[] bytes = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String base64) {
        // DEFAULT decoding also accepts text containing line breaks. Invalid Base64 makes decode
        // itself throw IllegalArgumentException, before run is reached.
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Every cipher failure, such as bad padding on decrypt, surfaces as an unchecked
            // IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}

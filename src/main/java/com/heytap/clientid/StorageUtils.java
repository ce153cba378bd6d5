/*
 * Helpers for building and persisting client identifiers. They cover lenient JSON lookups that
 * fall back to defaults and plain and Base64 text reads. They also handle a file format in which
 * Base64 text has its first half XOR-ed with each byte's index: writeXorFile produces it and
 * readXorFile reverses it. buildClientId turns an Android ID into a prefixed short MD5 hash plus
 * an encoded copy of it. Most failures are swallowed and reported as null, false or a default
 * value.
 */
package com.heytap.clientid;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class StorageUtils {

    private static String prefix = "G0";

    /**
     * Returns the first JSON value in the text, or defaultVal when the text is blank or fails to
     * parse.
     */
    private static Object parseJsonOrDefault(String jsonContent, Object defaultVal) {
        if (isBlank(jsonContent)) {
            return defaultVal;
        }
        Object result = defaultVal;
        try {
            // nextValue may also return an array or a primitive; getJsonObjectOrDefault discards
            // anything that is not an object.
            result = new JSONTokener(jsonContent).nextValue();
        } catch (JSONException e) {
        }
        return result;
    }

    private static Object getJsonValueOrDefault(JSONObject jsonObj, String key, Object defaultVal) {
        // isNull covers both a missing key and an explicit JSON null, so both yield the default.
        if (jsonObj == null || jsonObj.isNull(key)) {
            return defaultVal;
        }
        Object result = defaultVal;
        try {
            result = jsonObj.get(key);
        } catch (JSONException e) {
        }
        return result;
    }

    // The first half of the stored Base64 bytes is XOR-ed with its index
    static String readXorFile(File file) {
        if (file.exists() && file.isFile()) {
            byte[] data = readFileBytes(file);
            final int half = data.length / 2;
            // XOR with the index undoes itself, so this reverses writeXorFile; the compound
            // assignment keeps only the low byte of i, so the mask repeats every 256 bytes. With
            // 10 bytes, half is 5 and bytes 0 to 4 are unmasked.
            for (int i = 0; i < half; i++) {
                data[i] ^= i;
            }
            return new String(Base64.decode(data, Base64.DEFAULT));
        }
        return null;
    }

    public static String base64Decode(String value2) {
        // Returns an empty string, not null, when decoding fails.
        String value = "";
        try {
            value = new String(Base64.decode(value2, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            ClientIdLogger.log("idIOUtil:" + e.getMessage());
        }
        return value;
    }

    /**
     * Example: content {"a":5} with key "a" gives "5", while key "b" gives defaultVal. Blank,
     * invalid or non-object content falls back to defaultObj.
     */
    static String getJsonString(String jsonContent, JSONObject defaultObj, String key, String defaultVal) {
        JSONObject jsonObj = getJsonObjectOrDefault(jsonContent, defaultObj);
        Object result = getJsonValueOrDefault(jsonObj, key, defaultVal);
        return result == null ? defaultVal : result.toString();
    }

    private static JSONObject getJsonObjectOrDefault(String jsonContent, JSONObject defaultVal) {
        Object jsonObject = parseJsonOrDefault(jsonContent, defaultVal);
        return jsonObject instanceof JSONObject ? ((JSONObject) jsonObject) : defaultVal;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    private static boolean isAlphanumeric(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z');
    }

    // Writes Base64 of the bytes with the first half XOR-ed by index
    static boolean writeXorFile(byte[] bytes, File file) {
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Encoding comes before masking, so a reader must unmask before decoding.
            byte[] data = Base64.encode(bytes, Base64.DEFAULT);
            final int half = data.length / 2;
            for (int i = 0; i < half; i++) {
                data[i] ^= i;
            }
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on both success and failure, so the stream is always closed.
            closeQuietly(fos);
        }
        return true;
    }

    /**
     * Reads the whole file in 1024-byte chunks and returns null if a read fails.
     */
    private static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * Returns null for a missing path or a directory; readFile itself returns null on a read
     * error.
     */
    static String readFileByPath(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return readFile(file);
        }
        return null;
    }

    /**
     * Example: with input "ab-1" the bytes become "ab01" and Build.MODEL + "ab01" is hashed. The
     * result is "G0", 16 hex characters, a comma and ContentBinder.encode of those 16 characters.
     * Blank input is returned unchanged.
     */
    static String buildClientId(String androidId) {
        if (!isBlank(androidId)) {
            byte[] android_id = androidId.getBytes();
            for (int i = 0; i < android_id.length; i++) {
                // Each byte outside 0-9, a-z and A-Z becomes '0', so a multibyte character turns
                // into several zeros.
                if (!isAlphanumeric(android_id[i])) {
                    android_id[i] = '0';
                }
            }
            String uuid = Md5Util.md5Short(Build.MODEL + new String(android_id));
            // Without MD5 the hash part is empty, so the id becomes the prefix, a comma and the
            // encoding of no bytes.
            if (TextUtils.isEmpty(uuid)) {
                uuid = "";
            }
            androidId = prefix + uuid + "," + ContentBinder.encode(uuid.getBytes());
        }
        return androidId;
    }

    static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    private static String readFile(File file) {
        BufferedReader reader = null;
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators, so the lines of a multi-line file are joined
                // with no separators.
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    /**
     * Unlike base64Decode, invalid input throws here, and the bytes are read in the platform
     * default charset.
     */
    static String decodeBase64(String encodedStr) {
        return new String(Base64.decode(encodedStr, Base64.DEFAULT));
    }
}
